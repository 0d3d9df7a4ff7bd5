package com.valvolix.homexpress.loadplatform.server;

import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.register.RegisterInfoFragment;

import in.srain.cube.mints.base.TitleBaseActivity;

public class CompleteInfoActivity extends TitleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		// Opens with the registration info fragment and no extra data.
		pushFragmentToBackStack(RegisterInfoFragment.class,null);
	}
	
	@Override
	protected int getFragmentContainerId() {
        super.getFragmentContainerId();
        return R.id.container;
    }
}
