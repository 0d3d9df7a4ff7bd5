/*
 * Shows the details of one order exception passed in the "order" extra. The screen title is the
 * exception-type text that OrderStatusUtils derives from the exception's quest type, and the info
 * fragment is then pushed.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.res.Configuration;
import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionInfoFragment;
import com.valvolix.homexpress.loadplatform.server.model.OrderException;
import com.valvolix.homexpress.loadplatform.server.utils.OrderStatusUtils;

import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 异常详情
 */
public class OrderExceptionInfoActivity extends TitleBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		OrderException order = (OrderException) getIntent().getSerializableExtra("order");
		// Without the extra an empty OrderException is used, so the title is whatever
		// getOrderExceptionType returns for its default quest type.
		if(order == null){
			order = new OrderException();
		}
		setHeaderTitle(OrderStatusUtils.getOrderExceptionType(order.getQuestType()));
		pushFragmentToBackStack(OrderExceptionInfoFragment.class, order);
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
