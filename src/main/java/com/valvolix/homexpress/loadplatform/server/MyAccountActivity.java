/*
 * Account screen. With an AccountInfo extra it pushes MyAccountFragment at once. Otherwise it
 * needs a logged-in client: without one it opens login with a prompt. With one it marks any
 * messageid read and fetches account info by telephone, and handAccountInfo pushes the same
 * fragment when the result arrives. A registered event handler toasts request messages. Mark-read
 * results with state 2 are broadcast to MainActivity.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.AccountInfoFace;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.fragment.myaccount.MyAccountFragment;
import com.valvolix.homexpress.loadplatform.server.model.AccountInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoginInfo;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.utils.MessageUtils;
import com.valvolix.homexpress.loadplatform.server.utils.MyAccountUtils;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 我的账户activity
 */
public class MyAccountActivity extends TitleBaseActivity implements
		AccountInfoFace, MarkReadFace {
	/**
	 * Public so the helpers and fragments built with this activity share one loading dialog.
	 */
	public CustomProgressDialog progressDialog;
	/**
	 * Any bitmap placed here is recycled in onDestroy, so nothing may draw it after this screen is
	 * destroyed.
	 */
	public Bitmap iconBitmap = null;
	private MessageUtils messageUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		setHeaderTitle("我的账户");
		getTitleHeaderBar().getLeftViewContainer().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back();
					}
				});
		progressDialog = new CustomProgressDialog(MyAccountActivity.this,
				"正在加载中", R.anim.frame);
		messageUtils = new MessageUtils(MyAccountActivity.this,
				progressDialog, this);
		Intent i = getIntent();
		// getExtras() is used without a null check, so this screen must be started with extras.
		Bundle bundle = i.getExtras();
		AccountInfo aInfo = (AccountInfo) bundle.getSerializable("AccountInfo");
		if (aInfo == null) {
			if (LoadPlatFormApplication.instance.getClient() == null) {
				Intent mIntent = new Intent(this, LoginActivity.class);
				Bundle mbundle = new Bundle();
				mbundle.putString("crashInfo", "请先登录");
				mIntent.putExtras(mbundle);
				startActivity(mIntent);
				switchAnim();
				finish();
				// Returning here also skips the event handler registration below.
				return;
			}
			if (bundle.getString("messageid") != null) {
				messageUtils.messageMarkRead(bundle.getString("messageid"));
			}
			MyAccountUtils myAccountUtils = new MyAccountUtils(
					MyAccountActivity.this, progressDialog, this);
			// The reply arrives through handAccountInfo, which pushes the fragment.
			myAccountUtils.getAccountInfo(LoadPlatFormApplication.instance
					.getClient().getTel());
		} else {
			pushFragmentToBackStack(MyAccountFragment.class, aInfo);
		}
		SimpleEventHandler eventHandler = new SimpleEventHandler() {

			public void onEvent(RequestJsonDataEvent<LoginInfo> event) {
				// Falls back to a fixed message when the event carries an empty or null message.
				ToastUtils
						.toast(MyAccountActivity.this, TextUtils
								.isEmpty(event.message) ? "请求异常"
								: event.message);
			}

			public void onEvent(ErrorMessageDataEvent event) {

			}
		};
		// Registration happens only if this container is not already registered.
		EventCenter.bindContainerAndHandler(this, eventHandler)
				.tryToRegisterIfNot();
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.container_MyAccount;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iconBitmap != null)
			iconBitmap.recycle();
	}

	/**
	 * Unlike onCreate, this path checks for missing extras before reading messageid.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getString("messageid") != null) {
			messageUtils.messageMarkRead(bundle.getString("messageid"));
		}
	}

	@Override
	public void handAccountInfo(AccountInfo aInfo) {
		pushFragmentToBackStack(MyAccountFragment.class, aInfo);
	}

	@Override
	public void handMarkRead(PushMessage rs) {
		// Only state 2 triggers the ACTION_INTENT_MARKREAD broadcast; other states are ignored.
		if (rs.getState() == 2) {
			Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
			sendBroadcast(mIntent);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 返回
	 */

	private void back() {
		// For example, with one fragment on the stack and this task's root, it calls isMainRunning
		// and closes. With two fragments, doReturnBack pops the top one.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1
				&& isTaskRoot()) {
			messageUtils.isMainRunning();
			finish();
		} else {
			doReturnBack();
		}
	}
}
