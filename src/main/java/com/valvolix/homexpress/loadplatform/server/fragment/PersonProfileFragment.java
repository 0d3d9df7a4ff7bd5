/*
 * Shows the current user's avatar, name and phone number, read from the application's client
 * object under a titled header. Everything is filled once in onViewCreated, so later changes to
 * the client show only when the view is created again.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.mints.base.TitleBaseFragment;

/**
 * 个人资料：当前登录师傅的头像、姓名和手机号
 */
public class PersonProfileFragment extends TitleBaseFragment {

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.person_profile, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.person_profile);
		// Read without a null check, so this screen expects a client to be set already.
		CommonUserClient client = LoadPlatFormApplication.instance.getClient();
		CircleImageView headIcon = findView(view, R.id.persion_icon);
		// The loader is bound to this fragment, and the avatar URL is used as stored.
		headIcon.loadImage(ImageLoaderFactory.create(getContext()).attachToCubeFragment(this), client.getHeadphoto());
		((TextView) findView(view, R.id.name)).setText(client.getUserName());
		((TextView) findView(view, R.id.mobile)).setText(client.getTel());
	}
}
