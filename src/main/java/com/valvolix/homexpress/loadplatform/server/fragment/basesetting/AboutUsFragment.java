/*
 * Shows the about-us screen inside the hosting BaseSettingActivity. createView inflates the
 * layout, onAttach keeps the activity reference, and onViewCreated sets the header title and then
 * calls init. init fills the version label from the activity's appVersionUtils and makes this
 * fragment the click listener of four entries.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.basesetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.BaseSettingActivity;
import com.valvolix.homexpress.loadplatform.server.R;

import in.srain.cube.mints.base.TitleBaseFragment;

/**
 * <关于我们>
 * 
 */
public class AboutUsFragment extends TitleBaseFragment implements
		View.OnClickListener {

	/**
	 * Set in onAttach and read in init for the version info, so onAttach has to run before
	 * onViewCreated; the fragment lifecycle calls them in that order.
	 */
	private BaseSettingActivity baseSetting;
	private TextView appVersion;
	private TextView officialWebsite;
	private TextView microblog;
	private TextView officialMail;
	private LinearLayout newFeatures;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_us, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the host is a BaseSettingActivity; any other host throws
		// ClassCastException when the fragment attaches.
		baseSetting = (BaseSettingActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("关于我们");
		init(view);
	}

	private void init(View view) {
		appVersion = findView(view, R.id.appVersion_aboutUs);
		officialWebsite = findView(view, R.id.officialWebsite_aboutUs);
		microblog = findView(view, R.id.microblog_aboutUs);
		officialMail = findView(view, R.id.officialMail_aboutUs);
		newFeatures = findView(view, R.id.newFeatures_aboutUs);

		// The label is a fixed prefix, four spaces, then versionName, so a versionName of 1.2 ends
		// the label in 1.2.
		appVersion.setText("版本号    "
				+ baseSetting.appVersionUtils.getVersionInfo().versionName);
		officialWebsite.setOnClickListener(this);
		microblog.setOnClickListener(this);
		officialMail.setOnClickListener(this);
		newFeatures.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// No action is bound to these entries yet
		switch (view.getId()) {
		default:
			break;
		}
	}
}
