/*
 * Hosts the base settings screen. On creation it inflates the layout, builds an AppVersionUtils
 * bound to this activity, and pushes BaseSettingFragment as the first page into the container
 * named by getFragmentContainerId.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.basesetting.BaseSettingFragment;
import com.valvolix.homexpress.loadplatform.server.utils.AppVersionUtils;

import in.srain.cube.mints.base.MintsBaseActivity;

/**
 * 基础设置：承载设置页及其子页面
 */
public class BaseSettingActivity extends MintsBaseActivity {

	/**
	 * Assigned in onCreate, so it is null until the activity has been created.
	 */
	public AppVersionUtils appVersionUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_setting);
		appVersionUtils = new AppVersionUtils(this);
		pushFragmentToBackStack(BaseSettingFragment.class, null);
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.container_BaseSetting;
	}
}
