/*
 * Order detail screen. It reads the task and an offer flag from the intent, with offer defaulting
 * to false, passes both in a map to OrderAboutInfoFragment, and logs a view event. Back always
 * pops the fragment stack.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderAboutInfoFragment;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;

import in.srain.cube.mints.base.TitleBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrderAboutInfoActivity extends TitleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		OrderTask task = (OrderTask) getIntent()
				.getSerializableExtra("task");
		boolean offer = getIntent().getBooleanExtra("offer", false);
		setHeaderTitle("订单详情");
		// The fragment receives the values under the keys task and offer.
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("task", task);
		map.put("offer", offer);
		pushFragmentToBackStack(OrderAboutInfoFragment.class, map);
		// The value is telephone, comma and time, followed directly by the doc code with no
		// separator. It needs a non-null task and a logged-in client.
		baidu_onEvent(
				OrderAboutInfoActivity.this,
				"about_order_info",
				LoadPlatFormApplication.instance.getClient().getTel()
						+ ","
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
								Locale.getDefault()).format(new Date())+task.getDocCode());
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
