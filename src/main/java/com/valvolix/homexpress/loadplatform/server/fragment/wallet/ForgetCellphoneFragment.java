/*
 * Runs the phone-verification step of password recovery. The tag passed to onEnter picks the flow:
 * in the login-password flow the user types a number, and in the wallet-password flow the
 * signed-in client's stored number is used and shown masked. Tapping the code button first asks
 * the server whether the number exists, then checks the Geetest server in a background task and
 * shows its dialog. A passed second verification starts a countdown that a Handler and this
 * class's own run method drive. Tapping next sends the number with the typed code and, on success,
 * pushes ForgetSetCodeFragment; server rejections are posted to EventCenter and toasted by the
 * handler registered here.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geetest.android.sdk.Geetest;
import com.geetest.android.sdk.GtDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.ForgetCodeActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.utils.VertifyCodeUtils;

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetCellphoneFragment extends TitleBaseFragment implements TextWatcher, View.OnClickListener, Runnable{
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forget_cellphone, container, false);
		
		return view;
	}
	
	private ForgetCodeActivity fCodeActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Hosting this fragment in any other activity fails here with a ClassCastException; the
		// reference is used for toasts, dialogs, running work on the UI thread and pushing the
		// next fragment.
		fCodeActivity = (ForgetCodeActivity) activity;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// forgetCodeTag must already have been set by onEnter, because the title, init, the click
		// handler and the text watcher all call methods on it.
		setHeaderTitle(forgetCodeTag);
		
		// Handles the events that the request handlers post when a reply came back unsuccessful,
		// and shows the server's message or a generic fallback when that message is empty.
		SimpleEventHandler simpleEventHandler = new SimpleEventHandler(){
			public void onEvent(RequestJsonDataEvent<Boolean> event) {
				String errorMessage = TextUtils.isEmpty(event.message)? "请求异常": event.message;
				ToastUtils.toast(fCodeActivity, errorMessage);
			}
			
			public void onEvent(ErrorMessageDataEvent event) {
				String errorMessage = TextUtils.isEmpty(event.message)? "请求异常": event.message;
				ToastUtils.toast(fCodeActivity, errorMessage);
			}
		};
		EventCenter.bindContainerAndHandler(this, simpleEventHandler).tryToRegisterIfNot();

		init(view);
		// Five-second limit for the Geetest calls; on a read timeout the listener cancels the
		// server-check task and hides the loading dialog.
		captcha.setTimeout(5000);
		captcha.setGeetestListener(new Geetest.GeetestListener() {
			@Override
			public void readContentTimeout() {
				mGtAppDlgTask.cancel(true);
				progress.dismiss();
				// Called on the server check's worker thread, so the toast goes to the UI thread.
				fCodeActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.toast(getContext(), "获取验证码超时");
					}
				});
			}

			@Override
			public void submitPostDataTimeout() {

			}

		});
	}
	
	private LinearLayout vertifyTip;//已发送图标
	private TextView vertifyPhone;//已发送手机
	private TextView next;//下一步
	private TextView getVertifyCode;//获取验证码
	private EditText cellphone, vertifyCode;
	private VertifyCodeUtils vertifyCodeUtils;
	private CustomProgressDialog progressDialog;
	/**
	 * Builds the shared loading dialog, looks up the views and wires one watcher and one click
	 * listener for both fields and both buttons, which the later methods rely on being non-null.
	 */
	private void init(View view){
		progressDialog = new CustomProgressDialog(fCodeActivity, "正在加载中", R.anim.frame);
		vertifyCodeUtils = new VertifyCodeUtils(fCodeActivity, progressDialog);
		
		cellphone = findView(view, R.id.cellphone_forgetCellphone);
		getVertifyCode = findView(view, R.id.getVertifyCode_forgetCellphone);
		vertifyPhone = findView(view, R.id.vertifyPhone_forgetCellphone);
		next = findView(view, R.id.next_forgetCellphone);
		vertifyCode = findView(view, R.id.vertifyCode_forgetCellphone);
		vertifyTip = findView(view, R.id.vertifyTip_forgetCellphone);
		
		cellphone.addTextChangedListener(this);
		vertifyCode.addTextChangedListener(this);
		getVertifyCode.setOnClickListener(this);
		next.setOnClickListener(this);
		
		// Both buttons start disabled; only the wallet flow re-enables the code button at once,
		// since its number is already known.
		cannotGetAuthCode();
		cannotNext();
		
		if(forgetCodeTag.equals("找回钱包密码")){
			canGetAuthCode();
			
			String tel = LoadPlatFormApplication.instance.getClient().getTel();
			// Masks the middle digits, so "13800001234" becomes "138****1234"; this needs a stored
			// number of at least seven characters.
			String telStr = tel.substring(0,3) + "****" + tel.substring(7, tel.length());
			
			this.cellphone.setText(telStr);
			// The field now holds masked text, so it cannot be edited, and every request in this
			// flow reads the stored number instead.
			this.cellphone.setFocusable(false);	
		}
		
	}
	
	/**
	 * True from a successful send until the countdown ends; while it is set, canGetAuthCode does
	 * nothing, so typing an 11-digit number cannot re-enable the button mid-countdown.
	 */
	private boolean alreadyGet;
	private void canGetAuthCode(){//可以获取验证码
		if(!alreadyGet){
			getVertifyCode.setEnabled(true);
			getVertifyCode.setText("获取验证码");
			getVertifyCode.setTextColor(Color.parseColor("#523225"));
			getVertifyCode.setBackgroundResource(R.drawable.get_validate_text);
		}
	}
	
	private void cannotGetAuthCode(){//不能获取验证码
		getVertifyCode.setEnabled(false);
		getVertifyCode.setTextColor(Color.parseColor("#a59f8d"));
		getVertifyCode.setBackgroundResource(R.drawable.get_validate_text1);
	}

	private void canNext(){//可以点击下一步
		next.setEnabled(true);
		next.setTextColor(Color.parseColor("#ffffff"));
		next.setBackgroundResource(R.drawable.authentication_next_shape);
	}
	
	private void cannotNext(){//不能点击下一步
		next.setEnabled(false);
		next.setTextColor(Color.parseColor("#a59f8d"));
		next.setBackgroundResource(R.drawable.get_validate_text1);
	}
	
	private int countdown;
	/**
	 * Each tick lowers the counter, shows it and posts this fragment's run again one second later.
	 * Starting from 60 the label shows 59 down to 0, and the tick after that sends message 1 to
	 * reset, so the button returns after about 61 seconds.
	 */
	private void vertifyTime(){
		if(countdown > 0){
			countdown--;
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}else{//倒计时结束
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Message 0 updates the countdown label, 1 ends the countdown and re-enables the button, and 2
	 * marks a code as sent. The messages run on the looper of the thread that constructed the
	 * fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getVertifyCode.setText(countdown + "s后重获取");
				break;
			case 1:
				vertifyTip.setVisibility(View.GONE);
				alreadyGet = false;
				canGetAuthCode();
				
				break;
			case 2:
				vertifyTip.setVisibility(View.VISIBLE);
				cannotGetAuthCode();
				
				alreadyGet = true;
				vertifyPhone.setText(cellphone.getText().toString());
				break;
			}
		}
	};
	
	
	/**
	 * Set from onEnter's data; its value is compared with the two literal titles to choose the
	 * flow.
	 */
	private String forgetCodeTag;//需要修改密码类型 找回登录密码  找回钱包密码
	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		forgetCodeTag = (String)data;
		Log.d("传递过来的数据", String.valueOf(forgetCodeTag));
	}
	
	private void telExistVerify(String cellPhone){//手机存在与否	验证
		Log.d("==DataMODEL=", "开始手机号存在与否验证");
		// A fresh event for each call keeps the previous request's success flag and message from
		// carrying over.
		eventTelExistVerify = new RequestJsonDataEvent<Boolean>();
		
		class TelExistVerifyHandler extends RequestHandler<Boolean> {
			@Override
			public void onRequestFinish(Boolean data) {
				progressDialog.dismiss();
				
				if(eventTelExistVerify.success){
					// Only an existing number moves on to the Geetest check; a missing one just
					// shows a toast.
					if(data){
						//验证极验
						mGtAppDlgTask = new GtAppDlgTask();
						mGtAppDlgTask.execute();
				        // The loading dialog is cancelable, and cancelling it stops both the
				        // server-check task and the captcha's read connection.
				        progress = ProgressDialog.show(getContext(), null, "Loading", true, true);
				        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				            @Override
				            public void onCancel(DialogInterface dialog) {
				                mGtAppDlgTask.cancel(true);
				                captcha.cancelReadConnection();
				            }
						});
						
					}else{
						ToastUtils.toast(fCodeActivity, "账号不存在");
					}
				}else{
					// Unsuccessful replies go through EventCenter, so the handler registered in
					// onViewCreated shows the message.
					EventCenter.getInstance().post(eventTelExistVerify);
				}
			}
			@Override
			public Boolean processOriginData(JsonData originData) {
				super.processOriginData(originData);
				
				Log.d("手机号存在与否验证中", originData.toString());
				
				// Defaults to false, so a reply that is unsuccessful or has null data counts as
				// "number not found". The event fields are filled only when Gson produced a
				// result.
				Boolean modelData = false;
				
				LoadResult<Boolean> loadResult = new Gson().fromJson(originData.toString(), new TypeToken<LoadResult<Boolean>>() { }.getType());
				if(loadResult != null && loadResult.isSuccess() ){
					if(loadResult != null && loadResult.getData() != null){
						modelData = loadResult.getData();
					}
				}
				if(loadResult != null){
					eventTelExistVerify.data = modelData;
					eventTelExistVerify.success = loadResult.isSuccess();
					eventTelExistVerify.message = loadResult.getMessage();
				}
				return modelData;
			}
			
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				
				// Network or request failures are handed to RequestExceptionHandler, and the
				// loading dialog shown before send is closed.
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(fCodeActivity);
				requestExceptionHandler.handlerException(failData);
				
				progressDialog.dismiss();
			}
		};
		
		progressDialog.show();
		SimpleRequest<Boolean> request = new SimpleRequest<Boolean>(new TelExistVerifyHandler()) ;
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.TEL_EXIST_VERIFT());
		requestData.addQueryData("tel", cellPhone);
		request.send();
	}
	
	private void fTelVertify(String phone){//手机验证
		Log.d("==DataMODEL=", "开始手机验证");
		eventFTelVertify = new RequestJsonDataEvent<String>();
		
		class FTelVertifyHandler extends RequestHandler<String> {
			@Override
			public void onRequestFinish(String info) {
				progressDialog.dismiss();
				
				if(eventFTelVertify.success){
					ToastUtils.toast(fCodeActivity, "手机验证成功");
					
					// The next fragment receives the flow tag and the full number, never the
					// masked text, because in the wallet flow phone is the client's stored number.
					Map<String, Object> map = new HashMap<>();
					map.put("forgetCodeTag", forgetCodeTag);
					map.put("phone", phone);
					
					fCodeActivity.pushFragmentToBackStack(ForgetSetCodeFragment.class,map);
				}else{
					EventCenter.getInstance().post(eventFTelVertify);
				}
			}
			@Override
			public String processOriginData(JsonData originData) {
				super.processOriginData(originData);
				
				LogUtils.d("手机验证中", originData.toString());
				
				String modelData = "";
				LoadResult<String> loadResult = new Gson().fromJson(originData.toString(), new TypeToken<LoadResult<String>>() { }.getType());
				if(loadResult != null && loadResult.isSuccess() ){
					if(loadResult != null && loadResult.getData() != null){
						modelData = loadResult.getData();
					}
				}
				if(loadResult != null){
					eventFTelVertify.data = modelData;
					eventFTelVertify.success = loadResult.isSuccess();
					eventFTelVertify.message = loadResult.getMessage();
				}
				return modelData;
			}
			
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(fCodeActivity);
				requestExceptionHandler.handlerException(failData);
				
				progressDialog.dismiss();
			}
		};
		
		progressDialog.show();
		SimpleRequest<String> request = new SimpleRequest<String>(new FTelVertifyHandler()) ;
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.F_TEL_VERTIFY());
		requestData.addQueryData("phone", phone);
		// The typed code is read when the request is built; the next button is enabled only when
		// it has exactly 6 characters.
		requestData.addQueryData("cercode", vertifyCode.getText().toString());
		request.send();
	}

	@Override
	public void onClick(View v) {
		// In the wallet flow both buttons use the client's stored number, because the field shows
		// only the masked form.
		switch (v.getId()) {
		case R.id.getVertifyCode_forgetCellphone://验证手机号
			if(forgetCodeTag.equals("找回钱包密码")){
				String tel = LoadPlatFormApplication.instance.getClient().getTel();
				telExistVerify(tel);
			}else{
				telExistVerify(cellphone.getText().toString());
			}
			
			break;
		case R.id.next_forgetCellphone://下一步
			if(forgetCodeTag.equals("找回钱包密码")){//获取实名验证中的手机号
				String tel = LoadPlatFormApplication.instance.getClient().getTel();
				fTelVertify(tel);
			}else{//输入的手机号
				fTelVertify(cellphone.getText().toString());
			}
			
			break;
		}
	}
	private RequestJsonDataEvent<String> eventFTelVertify;
	private RequestJsonDataEvent<Boolean> eventTelExistVerify;	

	@Override
	public void run() {
		vertifyTime();
	}

	// The countdown stops with the screen.
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes everything queued on this handler, both the pending tick Runnables
		// and any unhandled 0, 1 or 2 messages.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields share this watcher, and it rereads both on each change. The phone length
		// gates the code button only in the login flow, while a 6-character code gates next in
		// both flows.
		if(forgetCodeTag.equals("找回登录密码")){
			if(cellphone.getText().toString().length() == 11){
				canGetAuthCode();
			}else{
				cannotGetAuthCode();
			}
		}
		
		if(vertifyCode.getText().toString().length() == 6){
			canNext();
		}else{
			cannotNext();
		}
	}
	
	private GtAppDlgTask mGtAppDlgTask;
	/**
	 * Built with the first- and second-verification URLs; the same instance keeps the gt,
	 * challenge and success values from checkServer for openGtTest.
	 */
	private Geetest captcha = new Geetest(HttpUrls.FIRST_VERIFY(), HttpUrls.SECOND_VERIFY());
	private ProgressDialog progress;
	
	/**
	 * The Geetest server check runs in doInBackground, and onPostExecute either opens the dialog
	 * with the fetched values or dismisses the loading dialog and reports the server as down.
	 */
	class GtAppDlgTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {	
			return captcha.checkServer();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {				
				openGtTest(getContext(), captcha.getGt(), captcha.getChallenge(), captcha.getSuccess());
			} else {
				progress.dismiss();
				Toast.makeText(getContext(), "Geetest Server is Down.", Toast.LENGTH_LONG).show();
			}

		}
	}
	public void openGtTest(Context ctx, String gt, String challenge,
			boolean success) {
		GtDialog dialog = new GtDialog(ctx, gt, challenge, success);

		// Setting countdown to 0 makes any pending tick take the reset branch instead of counting
		// on.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				ToastUtils.toast(getContext(), "验证取消");
				countdown = 0;
			}
		});
		dialog.setGtListener(new GtDialog.GtListener() {
			// 用户完成验证后的回调
			@Override
			public void gtResult(boolean success, String result) {
				if (success) {// 验证通过
					try {
						JSONObject res_json = new JSONObject(result);
						Map<String, String> validateParams = new HashMap<String, String>();
						// The three Geetest fields from the dialog result are sent back unchanged
						// with the second verification.
						validateParams.put("geetest_challenge", res_json.getString("geetest_challenge"));
						validateParams.put("geetest_validate", res_json.getString("geetest_validate"));
						validateParams.put("geetest_seccode", res_json.getString("geetest_seccode"));
						
						if(forgetCodeTag.equals("找回钱包密码")){//获取实名验证中的手机号
							String tel = LoadPlatFormApplication.instance.getClient().getTel();
							validateParams.put("phonenumber", tel);
						}else{//输入的手机号
							validateParams.put("phonenumber", cellphone.getText().toString());
						}
						// submitPostData sends the second verification with the Geetest fields,
						// the phone number and actionId. The "success" value in its JSON reply
						// decides whether the countdown starts. A reply that does not parse is
						// reported as a failed request.
						validateParams.put("actionId", "AndroidRegister");
						
						String validateResult = captcha.submitPostData(validateParams,
								"utf-8");// 请求二次验证并获取返回值
						Log.d("server captcha ------:", validateResult);
						JSONObject validate_json = new JSONObject(validateResult);
						boolean vRes = validate_json.getBoolean("success");
						if (vRes) {
							ToastUtils.toast(getContext(), "验证码获取成功");
							handler.sendEmptyMessage(2);//开始计时
							// The counter is set after message 2 is queued but before the first
							// tick, so that tick decrements from 60.
							countdown = 60;
							vertifyTime();
							
						} else {
							ToastUtils.toast(getContext(), "验证码获取失败，请重试");
							countdown = 0;
						}
								
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.toast(getContext(), "验证码获取失败，请重试");
						countdown = 0;
					}

				} else {
					ToastUtils.toast(getContext(), "验证码获取失败，请重试");
					countdown = 0;
				}
			}
			
			//验证面板关闭
			@Override
			public void gtCallClose() {
				
			}
			
			//验证准备就绪通知
			@Override
			public void gtCallReady(Boolean status) {
				// The loading dialog stays up from the start of the existence check until the
				// Geetest panel reports ready.
				progress.dismiss();
			}
		});
		
	}
}
