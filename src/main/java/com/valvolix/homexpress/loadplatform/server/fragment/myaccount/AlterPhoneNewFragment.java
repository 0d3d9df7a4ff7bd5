/*
 * Lets the user enter a new phone number, request a verification code for it and then submit
 * number and code to change the account's bound phone. One text watcher recomputes both buttons
 * from the two fields' lengths. A get-code click first asks the server whether the number is
 * taken; only when it is free does a 60-second countdown start and the code get requested. The
 * countdown runs through the Runnable and the Handler, which share countdown and alreadyGet with
 * the button logic. A successful change stores the new number on the client and navigates back to
 * MyAccountFragment.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.myaccount;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MyAccountActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.db.AreaInfo;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.utils.VertifyCodeUtils;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改绑定手机
 * Alter Bind Phone
 */
public class AlterPhoneNewFragment extends CubeFragment implements TextWatcher, View.OnClickListener, Runnable {

	/**
	 * Set in onAttach by casting the host, so the host must be a MyAccountActivity; it supplies
	 * the header, progress dialog and navigation used throughout.
	 */
	private MyAccountActivity myAccount;
	private EditText newPhone, vertifyCode;
	private TextView getVertifyCode, ok;
	private LinearLayout vertifyTip;
	private VertifyCodeUtils vertifyCodeUtils; // 获取验证码及验证
	/**
	 * True from the start of a countdown until the handler's end message; while true,
	 * canGetAuthCode does nothing, so typing cannot re-enable the button mid-countdown.
	 */
	private boolean alreadyGet; 	  // 是否已获取了验证码
	/**
	 * Seconds left on the countdown; telExistVerify sets it to 60 and each tick decrements it
	 * before the label shows it.
	 */
	private int countdown; 			 // 验证码倒计时
	private TextView vertifyPhone;    // 接收验证码的手机号
	/**
	 * Each request creates a fresh event; processOriginData fills it and onRequestFinish reads it,
	 * posting it to EventCenter when the server reports no success.
	 */
	private RequestJsonDataEvent<Boolean> eventTelExistVerify;
	private RequestJsonDataEvent<Integer> eventAlterBindPhone;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myAccount = (MyAccountActivity) activity;
	}

	/**
	 * Returns nothing because onCreateView is overridden below to inflate the layout directly.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alter_phone_new_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		myAccount.setHeaderTitle("修改绑定手机");
		// Built here rather than in a field initializer because it needs the activity and its
		// dialog, which exist only after onAttach.
		vertifyCodeUtils = new VertifyCodeUtils(myAccount, myAccount.progressDialog);
		init(view);
	}

	private void init(View view) {
		newPhone = (EditText) findView(view, R.id.newPhone_alterPhoneNew);
		vertifyCode = (EditText) findView(view, R.id.vertifyCode_alterPhoneNew);
		getVertifyCode = (TextView) findView(view, R.id.getVertifyCode_alterPhoneNew);
		ok = (TextView) findView(view, R.id.ok_alterPhoneNew);
		vertifyTip = (LinearLayout) findView(view, R.id.vertifyTip_alterPhoneNew);
		vertifyPhone = (TextView) findView(view, R.id.vertifyPhone_alterPhoneNew);

		newPhone.addTextChangedListener(this);
		vertifyCode.addTextChangedListener(this);
		getVertifyCode.setOnClickListener(this);
		ok.setOnClickListener(this);

		// Both buttons start disabled; only onTextChanged enables them.
		cannotGetAuthCode();
		cannotOk();
	}
	
	private void canGetAuthCode() {
		if (!alreadyGet) {
			getVertifyCode.setEnabled(true);
			getVertifyCode.setText("获取验证码");
			getVertifyCode.setTextColor(Color.parseColor("#523225"));
			getVertifyCode.setBackgroundResource(R.drawable.get_validate_text);
		}
	}

	private void cannotGetAuthCode() {
		getVertifyCode.setEnabled(false);
		getVertifyCode.setTextColor(Color.parseColor("#a59f8d"));
		getVertifyCode.setBackgroundResource(R.drawable.get_validate_text1);
	}

	private void canOk() {
		ok.setEnabled(true);
		ok.setTextColor(Color.parseColor("#ffffff"));
		ok.setBackgroundResource(R.drawable.authentication_next_shape);
	}

	private void cannotOk() {
		ok.setEnabled(false);
		ok.setTextColor(Color.parseColor("#a59f8d"));
		ok.setBackgroundResource(R.drawable.get_validate_text1);
	}
	/**
	 * 验证码倒计时
	 */
	private void vertifyTime() {
		// With countdown at 60 the first call shows 59s at once and reschedules itself; the call
		// that sees 0 sends message 1 instead, so the label runs 59s down to 0s and then resets.
		if (countdown > 0) {
			countdown--;
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void run() {
		vertifyTime();
	}

	// The countdown stops with the screen.
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token clears both the posted Runnable and any queued 0/1 messages, so no tick
		// touches the views afterwards.
		handler.removeCallbacksAndMessages(null);
	}

	private void telExistVerify(final String cellPhone) {
		Log.d("==DataMODEL=", "开始手机号存在与否验证");
		eventTelExistVerify = new RequestJsonDataEvent<>();
		RequestHandler<Boolean> requestHandler = new RequestHandler<Boolean>() {
			@Override
			public void onRequestFinish(Boolean data) {
				myAccount.progressDialog.dismiss();
				// success is copied from the parsed result in processOriginData, which runs before
				// this; if parsing gave null it keeps the event's initial value.
				if (eventTelExistVerify.success) {
					// True means the number is already registered, so no countdown starts and no
					// code is sent.
					if (data) {
						ToastUtils.toast(myAccount, "手机号已存在");
					} else {
						// The button is disabled and the countdown started before the code request
						// goes out, so a second tap cannot send a duplicate request.
						vertifyTip.setVisibility(View.VISIBLE);
						cannotGetAuthCode();
						countdown = 60;
						vertifyTime();
						alreadyGet = true;
						vertifyPhone.setText(newPhone.getText().toString());
						vertifyCodeUtils.getAuthCode(cellPhone);
					}
				} else {
					EventCenter.getInstance().post(eventTelExistVerify);
				}
			}
			@Override
			public Boolean processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				Log.d("手机号存在与否验证中", jsonData.toString());
				// Defaults to false so an unsuccessful or data-less result still returns a
				// non-null Boolean that onRequestFinish can unbox.
				Boolean boo = false;
				// The TypeToken keeps the generic Boolean type so Gson fills getData() with a
				// Boolean.
				LoadResult<Boolean> r = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<Boolean>>() {}.getType());
				if (r != null && r.isSuccess()) {
					if (r != null && r.getData() != null) {
						boo = r.getData();
					}
				}
				if (r != null) {
					eventTelExistVerify.data =  boo;
					eventTelExistVerify.success = r.isSuccess();
					eventTelExistVerify.message = r.getMessage();
				}
				return boo;
			}
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				// On a network failure no countdown starts and alreadyGet stays false, so the user
				// can tap again.
				RequestExceptionHandler handler = new RequestExceptionHandler(myAccount);
				handler.handlerException(failData);
				myAccount.progressDialog.dismiss();
			}
		};

		// Shown before sending; the finish and fail callbacks each dismiss it.
		myAccount.progressDialog.show();
		SimpleRequest<Boolean> request = new SimpleRequest<>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.TEL_EXIST_VERIFT());
		requestData.addQueryData("tel", cellPhone);
		request.send();
	}

	private void alterBindPhone(final String newTel, String code) {
		Log.d("==DataMODEL=", "开始修改绑定手机");
		eventAlterBindPhone = new RequestJsonDataEvent<>();
		RequestHandler<Integer> requestHandler = new RequestHandler<Integer>() {
			@Override
			public void onRequestFinish(Integer info) {
				myAccount.progressDialog.dismiss();
				if (eventAlterBindPhone.success) {
					// The server signals a completed change with 1; any other value, including the
					// default 0, counts as failure.
					if (info == 1) {
						ToastUtils.toast(myAccount, "修改绑定手机成功");
						// The cached client number is updated before leaving, so MyAccountFragment
						// shows the new phone; an empty area list is passed along.
						LoadPlatFormApplication.instance.getClient().setTel(newTel);
						List<AreaInfo> chckedArea = new ArrayList<AreaInfo>();
						myAccount.goToFragment(MyAccountFragment.class, chckedArea);
					} else {
						ToastUtils.toast(myAccount, "修改绑定手机失败");
					}
				} else {
					EventCenter.getInstance().post(eventAlterBindPhone);
				}
			}
			@Override
			public Integer processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("修改绑定手机中", jsonData.toString());
				// Starts at 0 so a failed or data-less response maps to the failure branch.
				Integer info = new Integer("0");
				LoadResult<Integer> r = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<Integer>>() {}.getType());
				if (r != null && r.isSuccess()) {
					if (r != null && r.getData() != null) {
						info = r.getData();
					}
				}
				if (r != null) {
					eventAlterBindPhone.data =  info;
					eventAlterBindPhone.success = r.isSuccess();
					eventAlterBindPhone.message = r.getMessage();
				}
				return info;
			}
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler handler = new RequestExceptionHandler(myAccount);
				handler.handlerException(failData);
				myAccount.progressDialog.dismiss();
			}
		};

		myAccount.progressDialog.show();
		SimpleRequest<Integer> request = new SimpleRequest<>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ALTER_BIND_PHONE());
		requestData.addQueryData("tel", newTel);
		requestData.addQueryData("code", code);     // 验证码
		request.send();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields share this watcher, so both buttons are recomputed from both lengths
		// whatever field changed; only length is checked, not content. Example: 11 characters and
		// a 5-character code enable get-code (unless alreadyGet) but keep OK disabled; a sixth
		// character enables OK.
		if (newPhone.getText().toString().length() == 11) {
			canGetAuthCode();
		} else {
			cannotGetAuthCode();
		}
		if (newPhone.getText().toString().length() == 11 && vertifyCode.getText().toString().length() == 6) {
			canOk();
		} else {
			cannotOk();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		// The same listener serves both buttons, so the view id selects the request; each request
		// reads the field text at click time.
		switch (v.getId()) {
		case R.id.getVertifyCode_alterPhoneNew:
			telExistVerify(newPhone.getText().toString());
			break;
		case R.id.ok_alterPhoneNew:
			alterBindPhone(newPhone.getText().toString(), vertifyCode.getText().toString());
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment; message
	 * 0 refreshes the countdown label, message 1 ends the countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getVertifyCode.setText(countdown + "s后重获取");
				break;
			case 1:
				vertifyTip.setVisibility(View.GONE);
				// Must be cleared before canGetAuthCode is called, whose guard would otherwise
				// skip re-enabling the button.
				alreadyGet = false;
				// The button is enabled again only while the field holds 11 characters.
				getVertifyCode.setText("获取验证码");
				if (newPhone.getText().toString().length() == 11) {
					canGetAuthCode();
				}
				break;
			}
		}
	};
}
