/*
 * Shows the personal profile by pushing PersonProfileFragment into the container layout as the
 * first page.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.PersonProfileFragment;

import in.srain.cube.mints.base.MintsBaseActivity;

/**
 * 个人资料 PersonProfileActivity
 */
public class PersonProfileActivity extends MintsBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);

		pushFragmentToBackStack(PersonProfileFragment.class, null); // 设置第一页

	}

	/**
	 * Tells the base activity which view holds the fragments pushed by pushFragmentToBackStack.
	 */
	@Override
	protected int getFragmentContainerId() {
		return R.id.container;
	}
}
