/*
 * Feedback form. A submit click reads the EditText, okSumbit checks the length, and
 * sumbitSuggestion sends the text with the user's code. A progress dialog stays up until the
 * request finishes or fails. On success the server's message is shown and the host activity goes
 * back.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.basesetting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.BaseSettingActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

/**
 * 意见反馈
 */
public class UserSuggestionFragment extends TitleBaseFragment implements
		View.OnClickListener {
	private EditText suggestion;
	private TextView sumbit;
	private BaseSettingActivity baseSetting;
	private CustomProgressDialog progressDialog;

	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.user_suggestion, container, false);
		return view;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseSetting=(BaseSettingActivity) activity;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("意见反馈");
		init(view);
	}

	private void init(View view) {
		progressDialog = new CustomProgressDialog(baseSetting, "正在加载中",
				R.anim.frame);
		suggestion = (EditText) findView(view, R.id.suggestion_userSuggestion);
		sumbit = (TextView) findView(view, R.id.sumbit_userSuggestion);
		sumbit.setOnClickListener(this);
	}
	private void okSumbit(String suggestion){
		// Length counts characters with no trimming, so spaces count too: 9 characters are
		// rejected, 10 through 500 are sent, and 501 are rejected.
		if(suggestion.length()<10){
			ToastUtils.toast(baseSetting, "字数少于10，请重新输入！");
		}else if(suggestion.length()>500){
			ToastUtils.toast(baseSetting, "字数多于500，请重新输入！");
		}else {
			sumbitSuggestion(suggestion);
		}
	}
	
	private void sumbitSuggestion(String suggestion) {
		// The raw JSON is parsed with Gson; the TypeToken subclass keeps the generic
		// LoadResult<Object> type, which a plain class literal would lose.
		RequestHandler<LoadResult<Object>> handler = new RequestHandler<LoadResult<Object>>() {
			@Override
			public LoadResult<Object> processOriginData(JsonData jsonData) {
				// The superclass call runs first, but its return value is discarded in favour of
				// the Gson result.
				super.processOriginData(jsonData);
				return new Gson().fromJson(jsonData.toString(),
						new TypeToken<LoadResult<Object>>() {
						}.getType());
			}

			// Shows the server's message; on success goes back to the settings page.
			@Override
			public void onRequestFinish(LoadResult<Object> result) {
				progressDialog.dismiss();
				ToastUtils.toast(baseSetting,
						result == null || TextUtils.isEmpty(result.getMessage()) ? "请求异常"
								: result.getMessage());
				if (result != null && result.isSuccess()) {
					baseSetting.doReturnBack();
				}
			}

			@Override
			public void onRequestFail(FailData failData) {
				// Error reporting is delegated to RequestExceptionHandler; the dialog is dismissed
				// on this path too, so it never stays up after a failure.
				super.onRequestFail(failData);
				RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(
						baseSetting);
				exceptionHandler.handlerException(failData);
				progressDialog.dismiss();
			}
		};
		// Shown before sending, and both onRequestFinish and onRequestFail dismiss it.
		progressDialog.show();
		SimpleRequest<LoadResult<Object>> request = new SimpleRequest<LoadResult<Object>>(handler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.USER_SUGGESTION());
		// The user code comes from the application-wide client and goes as query data together
		// with the suggestion text.
		requestData.addQueryData("userCode", LoadPlatFormApplication.instance.getClient().getUserCode());
		requestData.addQueryData("suggestion", suggestion);
		request.send();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sumbit_userSuggestion:
			// The raw text goes to validation as typed, with no trimming.
			okSumbit(suggestion.getText().toString());
			break;
		}

	}
}
