/*
 * Shows a damage-report screen for one order task, choosing a before-pickup or after-pickup
 * fragment from the "beforOrBack" extra and handing it the task from the "task" extra.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.res.Configuration;
import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.OrderBackDeliveryExceptionFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderBeforeDeliveryExceptionFragment;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;

import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 提货前/提货后货损
 */
public class OrderBeforeDeliveryExceptionActivity extends TitleBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		OrderTask orderTask = (OrderTask) getIntent().getSerializableExtra("task");
		// A missing "task" extra is replaced by an empty OrderTask so the pushed fragment always
		// receives a non-null argument.
		if(orderTask == null){
			orderTask = new OrderTask();
		}
		Bundle bundle=getIntent().getExtras();
		// 1: 提货前, 2: 提货后
		if(bundle.getInt("beforOrBack")==1){
			setHeaderTitle("提货前货损");
			pushFragmentToBackStack(OrderBeforeDeliveryExceptionFragment.class, orderTask);
		}else if(bundle.getInt("beforOrBack")==2){
			setHeaderTitle("提货后货损");
			pushFragmentToBackStack(OrderBackDeliveryExceptionFragment.class, orderTask);
		}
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
		return R.id.container;
	}
}
