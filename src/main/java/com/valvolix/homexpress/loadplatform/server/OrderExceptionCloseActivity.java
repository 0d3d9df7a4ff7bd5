/*
 * Shows the close-exception screen for one order task, hosting the close fragment in the
 * exception_close container of its own layout and passing it the "task" extra.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.res.Configuration;
import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionCloseFragment;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;

import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 关闭异常
 */
public class OrderExceptionCloseActivity extends TitleBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_exception_close);
		OrderTask orderTask = (OrderTask) getIntent().getSerializableExtra("task");
		// An absent "task" extra falls back to an empty OrderTask, so the fragment always gets an
		// argument.
		if(orderTask == null){
			orderTask = new OrderTask();
		}
		pushFragmentToBackStack(OrderExceptionCloseFragment.class, orderTask);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed() {
    	doReturnBack();
	}
	

	@Override
	protected int getFragmentContainerId() {
		return R.id.exception_close;
	}
}
