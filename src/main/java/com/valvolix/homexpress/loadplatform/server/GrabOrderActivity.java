package com.valvolix.homexpress.loadplatform.server;

import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.GrabOrderFragment;

import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 定价抢单页
 */
public class GrabOrderActivity extends TitleBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		// Opens with the grab-order fragment, which needs no extra data.
		pushFragmentToBackStack(GrabOrderFragment.class, null);
		setHeaderTitle("定价抢单");
	}
	
	@Override
	protected int getFragmentContainerId(){
		return R.id.container;
	}
}
