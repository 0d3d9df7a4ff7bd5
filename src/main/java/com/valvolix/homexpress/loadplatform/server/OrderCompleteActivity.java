/*
 * Lists completed orders in a single fragment. When opened with a "messageid" extra, it marks that
 * message read through MessageUtils, which calls back handMarkRead on this activity. A launch with
 * extras but no logged-in client goes to the login screen instead. Back navigation pops fragments
 * until the last one, then finishes the activity.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderCompleteFragment;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.utils.MessageUtils;

import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 已完成订单
 */
public class OrderCompleteActivity extends TitleBaseActivity implements MarkReadFace {

	private MessageUtils messageUtils;
	public CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		setHeaderTitle("已完成列表");
		// The header's left button shares back() with the hardware back key, so both follow the
		// same pop-or-finish rule.
		getTitleHeaderBar().getLeftViewContainer().setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				back();
			}
		});
		progressDialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);
		this.messageUtils = new MessageUtils(this,progressDialog,this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// Only checked when extras exist; the activity finishes and returns before any
			// fragment is pushed.
			if(LoadPlatFormApplication.instance.getClient() == null){
				Intent mIntent = new Intent(this, LoginActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("crashInfo", "请先登录");
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				switchAnim();
				finish();
				return;
			}
			if(bundle.getString("messageid") != null){
				messageUtils.messageMarkRead(bundle.getString("messageid"));
			}
			
		}
		pushFragmentToBackStack(OrderCompleteFragment.class, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			if(bundle.getString("messageid") != null){
				messageUtils.messageMarkRead(bundle.getString("messageid"));
			}
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.container;
	}

	@Override
	public void handMarkRead(PushMessage msg) {
		// Only a message whose state is 2 triggers the broadcast to MainActivity.
		if(msg.getState() == 2){
			Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
			sendBroadcast(mIntent);	
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// When this activity is alone in its task and shows its last fragment,
		// messageUtils.isMainRunning() is called before finishing; otherwise the top fragment is
		// popped.
		if(getSupportFragmentManager().getBackStackEntryCount() <= 1 && isTaskRoot()){
			messageUtils.isMainRunning();
			finish();
		}else{
			doReturnBack();
		}
	}
}
