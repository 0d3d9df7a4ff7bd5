/*
 * Opens the detail screen for one order. It builds an OrderTask from the intent extras and passes
 * it, together with a "show" flag, to the info fragment inside a map.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.res.Configuration;
import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.OrderInfoFragment;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.model.ServiceType;
import com.valvolix.homexpress.loadplatform.server.utils.OrderStatusUtils;

import in.srain.cube.mints.base.TitleBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情界面
 */
public class OrderInfoActivity extends TitleBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		String doccode = getIntent().getStringExtra("doccode");
		boolean show = getIntent().getBooleanExtra("show", false);
		// -1 marks a missing status, and the task receives that value in that case.
		int orderStatus = getIntent().getIntExtra("status", -1);
		String questInfoType = getIntent().getStringExtra("questInfoType");
		
		OrderTask orderTask = (OrderTask) getIntent().getSerializableExtra("task");
		
		if(orderTask == null){
			orderTask = new OrderTask();
		}
		// A missing questInfoType keeps the value already on the task, while doccode and status
		// always overwrite it, even when their extras are absent.
		if(questInfoType != null){
			orderTask.setQuestInfoType(questInfoType);
		}
		orderTask.setDocCode(doccode);
		orderTask.setServiceStatus(orderStatus);
		setHeaderTitle(OrderStatusUtils.getOrderStatusStepInfo(orderStatus));
		// Orders whose status is past the Send stage replace the step title with a fixed
		// completed-order title.
		if(orderStatus > ServiceType.Send.getValue()){
			setHeaderTitle("已完成订单");
		}
		
		// The fragment receives its data as a map with the keys "task" and "show".
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("task", orderTask);
		data.put("show", show);
		pushFragmentToBackStack(OrderInfoFragment.class, data);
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
