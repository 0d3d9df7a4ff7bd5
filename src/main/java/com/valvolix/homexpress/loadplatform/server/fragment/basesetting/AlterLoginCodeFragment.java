/*
 * Lets the user change the login password with three password fields, a hold-to-reveal icon and a
 * submit button, all wired in init. onClick checks that each field is filled, passwordFormat
 * checks the new password, and a matching confirmation leads to alterLoginCode. That method
 * registers a toast handler with EventCenter, shows the progress dialog and posts the old and new
 * passwords. processOriginData parses the response into eventAlterLoginCode, and onRequestFinish
 * reads it afterwards to finish the activity or to post the event so the handler toasts the server
 * message.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.basesetting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valvolix.homexpress.loadplatform.server.BaseSettingActivity;
import com.valvolix.homexpress.loadplatform.server.R;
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

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

/**
 * <修改登录密码>
 * 
 */
public class AlterLoginCodeFragment extends TitleBaseFragment implements
		View.OnClickListener, View.OnTouchListener {

	private BaseSettingActivity baseSetting;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText okPassword;
	private ImageView showPassword;
	private TextView okSumbit;
	private TextView errorTip;
	/**
	 * Written by processOriginData and read by onRequestFinish; a new instance is made on each
	 * submit, so the fields of an earlier request are not reused.
	 */
	private RequestJsonDataEvent<Integer> eventAlterLoginCode;
	/**
	 * Created once in init and shown before each send; the finish callback and the fail callback
	 * each dismiss it.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alter_login_code, container,
				false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseSetting = (BaseSettingActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("修改登录密码");
		init(view);
	}

	private void init(View view) {
		progressDialog = new CustomProgressDialog(baseSetting, "正在加载中",
				R.anim.frame);
		oldPassword = findView(view, R.id.oldPassword_alterLoginCode);
		newPassword = findView(view, R.id.newPassword_alterLoginCode);
		okPassword = findView(view, R.id.okPassword_alterLoginCode);
		showPassword = findView(view, R.id.showPassword_alterLoginCode);
		okSumbit = findView(view, R.id.okSumbit_alterLoginCode);
		errorTip = findView(view, R.id.errorTip_alterLoginCode);

		showPassword.setOnTouchListener(this);
		okSumbit.setOnClickListener(this);
	}

	/**
	 * 密码格式
	 * 
	 * @param password
	 *            密码
	 * @return
	 */
	private boolean passwordFormat(String password) {
		boolean isOk = false;
		// 密码长度小于6位，提示
		if (password.length() < 6) {
			// The length check runs before the regex, so a five-character password stops here and
			// gets a single toast.
			ToastUtils.toast(baseSetting, "密码不得少于6位");
			isOk = false;
		} else {
			// 密码必须包含字母和数字
			String regEx = "^(?=.*[a-zA-Z]+)(?=.*[0-9]+)[a-zA-Z0-9]+$";
			// Each lookahead needs at least one ASCII letter or one digit somewhere, and the body
			// allows only ASCII letters and digits: abc123 passes, abcdef fails for lacking a
			// digit, and abc_123 fails on the underscore.
			isOk = password.matches(regEx);
			if (!isOk) {
				ToastUtils.toast(baseSetting, "密码必须包含字母和数字");
			}
		}
		return isOk;
	}
	
	/**
	 * 修改登录密码
	 */
	private void alterLoginCode() {
		// Both overloads toast the event's message, or the generic request-error text when the
		// message is null or empty.
		SimpleEventHandler handler = new SimpleEventHandler() {
			public void onEvent(RequestJsonDataEvent<String> event) {
				ToastUtils.toast(baseSetting,
						TextUtils.isEmpty(event.message) ? "请求异常"
								: event.message);
			}

			public void onEvent(ErrorMessageDataEvent event) {
				ToastUtils.toast(baseSetting,
						TextUtils.isEmpty(event.message) ? "请求异常"
								: event.message);
			}
		};
		// Registration happens inside the submit path, so no handler is bound to this fragment
		// before the first valid submit.
		EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();

		Log.d("==DataMODEL=", "开始修改登录密码");
		eventAlterLoginCode = new RequestJsonDataEvent<Integer>();
		RequestHandler<Integer> requestHandler = new RequestHandler<Integer>() {
			@Override
			public Integer processOriginData(JsonData jsonData) {

				super.processOriginData(jsonData);
				LogUtils.d("修改登录密码中", jsonData.toString());
				// The default result, returned unless the body parses to a success that carries
				// data.
				Integer result = new Integer(0);

				Gson gson = new Gson();
				LoadResult<Integer> loadResult = gson.fromJson(
						jsonData.toString(),
						new TypeToken<LoadResult<Integer>>() {
						}.getType());
				// Data is copied only from a successful result with non-null data, so a success
				// without data still returns 0.
				if (loadResult != null && loadResult.isSuccess()) {
					if (loadResult != null && loadResult.getData() != null) {
						result = loadResult.getData();
					}
				}
				// The event fields are set whenever the body parsed, whether it succeeded or not,
				// so onRequestFinish can post the server's failure message.
				if (loadResult != null) {
					eventAlterLoginCode.data = result;
					eventAlterLoginCode.success = loadResult.isSuccess();
					eventAlterLoginCode.message = loadResult.getMessage();
				}
				return result;
			}

			// 请求完成时回调，一般是隐藏 loading dialog
			@Override
			public void onRequestFinish(Integer data) {
				// The dialog is dismissed before the outcome is checked, so it closes on both
				// branches.
				progressDialog.dismiss();
				if (eventAlterLoginCode.success) {
					ToastUtils.toast(baseSetting, "登录密码修改成功");
					// finish closes the whole hosting activity, not only this fragment.
					baseSetting.finish();
				} else {
					// Hands the failure to the handler registered in alterLoginCode, which toasts
					// event.message.
					EventCenter.getInstance().post(eventAlterLoginCode);
				}
			}

			// 请求出错时回调，一般是显示错误信息
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				// Transport and request errors go to RequestExceptionHandler; the event is not
				// posted on this path.
				RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(
						baseSetting);
				exceptionHandler.handlerException(failData);
				progressDialog.dismiss();
			}
		};
		progressDialog.show();
		SimpleRequest<Integer> request = new SimpleRequest<Integer>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ALTER_LOGIN_CODE());
		// The confirmation field is checked only on the device and is never sent; the new password
		// goes in the newpwd field.
		requestData.addPostData("oldpwd", oldPassword.getText().toString());
		requestData.addPostData("newpwd", newPassword.getText().toString());
		request.send();
	}

	/**
	 * 监听OnClick事件
	 */
	@Override
	public void onClick(View view) {
		// The mismatch tip is hidden on every tap, so it only shows for the current attempt.
		errorTip.setVisibility(View.GONE);
		// The checks run in order and stop at the first empty field, so at most one toast appears;
		// whitespace counts as content because isEmpty does not trim.
		if (oldPassword.getText().toString().isEmpty()) {
			ToastUtils.toast(baseSetting, "请输入登录密码");
		} else if (newPassword.getText().toString().isEmpty()) {
			ToastUtils.toast(baseSetting, "请输入钱包密码");
		} else if (okPassword.getText().toString().isEmpty()) {
			ToastUtils.toast(baseSetting, "请输入确认密码");
		} else if (passwordFormat(newPassword.getText().toString())) {
			// Reached only when passwordFormat accepted the new password, having already toasted
			// its reason if it refused; a confirmation that does not match shows the tip instead
			// of sending.
			if (!newPassword.getText().toString()
					.equals(okPassword.getText().toString())) {
				errorTip.setVisibility(View.VISIBLE);
			} else {
				alterLoginCode();
			}
		}
	}

	/**
	 * 监听OnTouch事件
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Releasing the icon masks all three fields again; each field's cursor is then put back at
		// the end of its text.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			oldPassword.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			oldPassword.setSelection(oldPassword.getText().toString().length());
			newPassword.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			newPassword.setSelection(newPassword.getText().toString().length());
			okPassword.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			okPassword.setSelection(okPassword.getText().toString().length());
			showPassword.setImageResource(R.drawable.show_password);
		}
		// Pressing the icon shows all three fields as plain text and switches to the active icon.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			oldPassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			oldPassword.setSelection(oldPassword.getText().toString().length());
			newPassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			newPassword.setSelection(newPassword.getText().toString().length());
			okPassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			okPassword.setSelection(okPassword.getText().toString().length());
			showPassword.setImageResource(R.drawable.show_password_active);
		}
		// Returning true consumes the gesture, so the view keeps receiving the ACTION_UP that
		// follows the ACTION_DOWN.
		return true;
	}
}
