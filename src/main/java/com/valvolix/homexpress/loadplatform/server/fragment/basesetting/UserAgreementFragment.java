/*
 * Displays agreement text handed over as a map. onEnter must run before onViewCreated, because it
 * fills content and sTag, which are read there. A tag of "Register" hides the title header.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.basesetting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.util.Map;

/**
 * 用户协议(注册进来的不需要显示头部)
 */
public class UserAgreementFragment extends TitleBaseFragment {
	private TextView userAgreement;
	/**
	 * Defaults to empty, so the text view is blank if the map has no "explain" entry.
	 */
	private String content = "";
	private String sTag;

	protected View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_agreement, container, false);
		return view;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("用户协议");
		// Only the exact value "Register" hides the header; BaseSettingFragment passes
		// "BaseSetting", which keeps it.
		if(sTag.equals("Register")){
			getTitleHeaderBar().setVisibility(View.GONE);
		}
		init(view);
	}

	private void init(View view) {
		userAgreement = (TextView) findView(view, R.id.userAgreement_userAgreement);
		userAgreement.setText(content);
	}
	public void onEnter(Object data) {
		super.onEnter(data);
		// Expects the "explain" and "sTag" keys that the opening fragment puts in the map.
		Map<String,Object> map=(Map<String, Object>) data;
		content=(String) map.get("explain");
		sTag=(String) map.get("sTag");
		Log.d("传递过来的数据", ""+map);
		
	}
}
