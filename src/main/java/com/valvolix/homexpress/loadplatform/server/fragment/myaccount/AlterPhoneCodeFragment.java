/*
 * Runs the first step of changing the bound phone number by checking the user's wallet password.
 * It shows the current number masked and enables Next only when exactly six characters are
 * entered. Holding the eye icon reveals the password. Next sends the phone number and password to
 * the verification URL while the host's progress dialog is shown. A successful response whose data
 * is 1 pushes AlterPhoneNewFragment, any other value shows a toast, and a failed response is
 * posted to the event bus. The host must be a MyAccountActivity, because its title, progressDialog
 * and back stack are used throughout.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.myaccount;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MyAccountActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

public class AlterPhoneCodeFragment extends CubeFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener{
	private TextView phone;
	private EditText walletPwd;
	private ImageView showPassword;
	private TextView next;
	private RequestJsonDataEvent<Integer> eventVerifyWalletPwd;
	private MyAccountActivity myAccount;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast throws ClassCastException if the fragment is hosted by any other activity.
		myAccount = (MyAccountActivity)activity;
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alter_phone_code_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		myAccount.setHeaderTitle("修改绑定手机");
		init(view);
	}
	
	private void init(View view){
		phone = (TextView) findView(view, R.id.phone_altelPhoneCode);
		walletPwd = (EditText) findView(view, R.id.walletPwd_altelPhoneCode);
		showPassword = (ImageView) findView(view, R.id.showPassword_altelPhoneCode);
		next = (TextView) findView(view, R.id.next_altelPhoneCode);
		walletPwd.addTextChangedListener(this);
		showPassword.setOnTouchListener(this);
		next.setOnClickListener(this);
		String tel = LoadPlatFormApplication.instance.getClient().getTel();
		// Keeps the first three digits and everything from index 7 on, so "13812345678" becomes
		// "138****5678". A number shorter than 7 characters makes substring throw.
		String telStr = tel.substring(0, 3) + "****" + tel.substring(7, tel.length());
		phone.setText(telStr);
		// Next starts disabled because the password field is empty.
		cannotNext();
	}
	
	private void canNext(){
		next.setEnabled(true);
		next.setTextColor(Color.parseColor("#ffffff"));
		next.setBackgroundResource(R.drawable.authentication_next_shape);
	}
	
	private void cannotNext(){
		next.setEnabled(false);
		next.setTextColor(Color.parseColor("#a59f8d"));
		next.setBackgroundResource(R.drawable.get_validate_text1);
	}

	@Override
	public void onClick(View v) {
		// Only the Next button has this listener. It reads the phone number from the client again
		// rather than from the masked label.
		verifyWalletPwd(LoadPlatFormApplication.instance.getClient().getTel());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing the icon shows the password and releasing it masks it again. The selection is
		// reset to the end because switching the transformation would otherwise move the cursor.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			walletPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			walletPwd.setSelection(walletPwd.getText().toString().length());
			showPassword.setImageResource(R.drawable.show_password);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			walletPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			walletPwd.setSelection(walletPwd.getText().toString().length());
			showPassword.setImageResource(R.drawable.show_password_active);
		}
		// Returning true consumes the gesture so that ACTION_UP is still delivered after
		// ACTION_DOWN.
		return true;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Exactly six characters are required, so both 5 and 7 disable Next.
		if(walletPwd.getText().toString().length() == 6){
			canNext();
		} else {
			cannotNext();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * Sends the tel as query data and the entered password as post data. processOriginData fills
	 * the event fields before onRequestFinish reads them.
	 */
	private void verifyWalletPwd(String tel) {
		Log.d("==DataMODEL=", "开始验证钱包密码");
		// A new event object is made per request and shared by the callbacks: processOriginData
		// fills it and onRequestFinish reads it.
		eventVerifyWalletPwd = new RequestJsonDataEvent<Integer>();
		RequestHandler<Integer> requestHandler = new RequestHandler<Integer>() {

			@Override
			public void onRequestFinish(Integer info) {
				// The dialog is dismissed first, whatever the outcome.
				myAccount.progressDialog.dismiss();
				if (eventVerifyWalletPwd.success) {
					// Only a data value of 1 counts as verified. The default 0 or any other
					// integer shows the failure toast.
					if (info == 1) {
						myAccount.pushFragmentToBackStack(AlterPhoneNewFragment.class, null);
					} else {
						ToastUtils.toast(myAccount, "验证支付密码失败");
					}
				} else {
					// A response the server marks unsuccessful is forwarded on the event bus
					// carrying the server's message.
					EventCenter.getInstance().post(eventVerifyWalletPwd);
				}
			}

			@Override
			public Integer processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("验证钱包密码中", jsonData.toString());
				// Defaults to 0, so a successful response with null data is still treated as not
				// verified.
				Integer info = new Integer("0");
				LoadResult<Integer> loadResult = new Gson().fromJson(
						jsonData.toString(),
						new TypeToken<LoadResult<Integer>>() {
						}.getType());
				if (loadResult != null && loadResult.isSuccess()) {
					if (loadResult != null && loadResult.getData() != null) {
						info = loadResult.getData();
					}
				}
				// If Gson yields null, for example from empty input, the event fields are left
				// untouched and 0 is returned.
				if (loadResult != null) {
					eventVerifyWalletPwd.data = info;
					eventVerifyWalletPwd.success = loadResult.isSuccess();
					eventVerifyWalletPwd.message = loadResult.getMessage();
				}
				return info;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				// Transport failures are handed to RequestExceptionHandler instead of the success
				// path, and the dialog is closed afterwards.
				RequestExceptionHandler handler = new RequestExceptionHandler(myAccount);
				handler.handlerException(failData);
				myAccount.progressDialog.dismiss();
			}
		};
		// The dialog is shown before sending, and each callback path dismisses it.
		myAccount.progressDialog.show();
		SimpleRequest<Integer> request = new SimpleRequest<Integer>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.VERIFY_WALLET_PWD());
		requestData.addQueryData("tel", tel);
		// The password is read at send time, so it is the same six characters that enabled Next.
		requestData.addPostData("pocketPw", walletPwd.getText().toString());
		request.send();
	}
}
