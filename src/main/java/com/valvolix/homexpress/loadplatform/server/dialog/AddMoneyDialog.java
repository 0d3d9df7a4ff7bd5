/*
 * Lets the user pick an extra service from a server-provided list or type a custom one, enter an
 * amount, and submit both against the order identified by doccode. The service list is requested
 * in the constructor; when it arrives, initServiceList adds one styled RadioButton per entry and
 * DialogShow is told loading finished. Selection state lives in costname and costcode: checking a
 * button copies them from serviceList at the same index, while typing a custom service rebuilds
 * the buttons so none is checked and sets costcode to 0. Confirm checks the amount and costname,
 * then sends the save request and reports success through AddMoneyDialogFace.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.AddMoneyDialogFace;
import com.valvolix.homexpress.loadplatform.server.model.AdditionalList;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.RadioGroupEx;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

public class AddMoneyDialog extends Dialog implements TextWatcher,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Context context;
	private RadioGroupEx rge_addService;
	private EditText et_otherService;
	private EditText et_money;
	private TextView confirm;
	private ImageView iv_cancel;
	/**
	 * Starts empty so loops and lookups work before the response arrives; the server response
	 * replaces the whole list.
	 */
	private List<AdditionalList> serviceList = new ArrayList<AdditionalList>();
	private AddMoneyDialogFace face;
	private DialogShow dialogShow;
	private String doccode;
	/**
	 * Holds the current choice. A listed service sets both name and code, a typed service sets the
	 * name and code 0, and confirm treats 0 as no code.
	 */
	private String costname;
	private int costcode;

	public AddMoneyDialog(Context context, AddMoneyDialogFace face,
			DialogShow dialogShow, String doccode) {
		super(context);
		this.context = context;
		this.face = face;
		this.dialogShow = dialogShow;
		this.doccode = doccode;
		// The request starts before onCreate, so the response may arrive before or after the views
		// exist.
		getAddService();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// 10-pixel left and right decor padding leaves a small margin around the otherwise
		// full-width content.
		window.getDecorView().setPadding(10, 0, 10, 0);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setContentView(R.layout.add_money_dialog);
		initView();
	}

	/*
	 * 界面初始化
	 */
	private void initView() {
		rge_addService = (RadioGroupEx) findViewById(R.id.rge_addService);
		et_otherService = (EditText) findViewById(R.id.et_otherService);
		et_money = (EditText) findViewById(R.id.et_money);
		confirm = (TextView) findViewById(R.id.confirm);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		rge_addService.setOnCheckedChangeListener(this);
		et_otherService.addTextChangedListener(this);
		iv_cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	/*
	 * 添加服务菜单
	 */
	@SuppressLint("NewApi")
	private void initServiceList() {
		RadioButton rb;
		RadioGroup.LayoutParams rb_paramase;
		// Buttons are added in serviceList order, which lets onCheckedChanged map child index i
		// straight back to serviceList.get(i).
		for (int i = 0; i < serviceList.size(); i++) {
			rb = new RadioButton(context);
			rb.setText(serviceList.get(i).getCostname());
			// A transparent button drawable hides the radio circle, so only the add_service
			// background shows the checked state.
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setBackgroundResource(R.drawable.add_service);
			rb.setPadding(15, 5, 15, 5);
			rb.setTextColor(context.getResources().getColor(R.color.gray_text));
			rb.setTextSize(15);
			rb.setGravity(Gravity.CENTER);
			rb_paramase = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
			rb_paramase.leftMargin = 10;
			rb_paramase.bottomMargin = 5;
			// Guards the case where the response arrives before initView has looked up the group;
			// then no buttons are added.
			if (rge_addService != null) {
				rge_addService.addView(rb, rb_paramase);
			}
		}
	}

	/*
	 * 单选框选择操作事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every child is recoloured: the checked one gets the highlight colour and all others go
		// back to grey.
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			if (rb.isChecked()) {
				rb.setTextColor(getContext().getResources().getColor(
						R.color.common_content_text_color));
				// Child index i matches the serviceList index because initServiceList adds exactly
				// one child per entry, in order.
				costname = serviceList.get(i).getCostname();
				costcode = serviceList.get(i).getCostcode();
			} else {
				rb.setTextColor(getContext().getResources().getColor(R.color.gray_text));
			}
		}
		// Clearing the custom text lets a list choice replace any typed service; the resulting
		// onTextChanged sees empty text and leaves this selection alone.
		et_otherService.setText(null);
	}

	/*
	 * 其它服务文本框修改操作
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String string = et_otherService.getText().toString();
		if (!TextUtils.isEmpty(string)) {
			// Removing and re-adding the buttons clears the checked state, because the newly
			// created RadioButtons start unchecked.
			rge_addService.removeAllViews();
			initServiceList();
			costname = string;
			// Code 0 marks a typed service, so confirm will not send a costcode parameter.
			costcode = 0;
		}
	}

	/*
	 * 绑定点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// The amount is only checked for being non-empty here; the service check comes second,
			// so a missing amount is reported first.
			if (TextUtils.isEmpty(et_money.getText().toString())) {
				ToastUtils.toast(context, "请输入金额！");
			} else if (TextUtils.isEmpty(costname)) {
				ToastUtils.toast(context, "请选择追加服务");
			} else {
				confirm(costname, et_money.getText().toString(), costcode);
			}
			break;
		case R.id.iv_cancel:
			dismiss();
			break;
		}
	}

	/*
	 * 获取追加服务请求
	 */
	private void getAddService() {
		Log.d("==DataMODEL=", "获取追加服务项");
		// processOriginData turns the raw JSON into a LoadResult holding the list, and
		// onRequestFinish then receives that parsed object.
		RequestHandler<LoadResult<List<AdditionalList>>> handler = new RequestHandler<LoadResult<List<AdditionalList>>>() {

			@Override
			public void onRequestFinish(LoadResult<List<AdditionalList>> data) {
				if (data.isSuccess()) {
					// Tells the caller the list loaded; on an unsuccessful result only a toast
					// with the server message is shown.
					dialogShow.isFinish(true);
					List<AdditionalList> additionalList = data.getData();
					serviceList = additionalList;
					initServiceList();
				} else {
					ToastUtils.toast(context, data.getMessage());
				}
			}

			@Override
			public LoadResult<List<AdditionalList>> processOriginData(
					JsonData originData) {
				super.processOriginData(originData);
				Log.d("获取追加服务项中...", originData.toString());
				Gson gson = new Gson();
				// The TypeToken keeps the full generic type, so Gson builds AdditionalList objects
				// inside the list instead of generic maps.
				LoadResult<List<AdditionalList>> loadResult = gson.fromJson(
						originData.toString(),
						new TypeToken<LoadResult<List<AdditionalList>>>() {
						}.getType());
				return loadResult;
			}

			@Override
			public void onRequestFail(FailData data) {
				super.onRequestFail(data);
				// Request failures go to RequestExceptionHandler rather than through the isSuccess
				// check above.
				RequestExceptionHandler handler = new RequestExceptionHandler(
						context);
				handler.handlerException(data);
			}
		};
		SimpleRequest<LoadResult<List<AdditionalList>>> request = new SimpleRequest<LoadResult<List<AdditionalList>>>(
				handler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ADDITIONAL_LIST());
		request.send();
	}

	/*
	 * 确认追加服务项操作
	 */
	private void confirm(final String costname, final String money,
			final int costcode) {
		// The dialog closes before the request is sent, so the outcome reaches the user only by
		// toast and, on success, through face.rasultData with the name and amount.
		dismiss();
		Log.d("==DataMODEL=", "提交追加服务项");
		RequestHandler<LoadResult<Integer>> handler = new RequestHandler<LoadResult<Integer>>() {

			@Override
			public void onRequestFinish(LoadResult<Integer> data) {
				if (data.isSuccess()) {
					dismiss();
					face.rasultData(costname, money);
					ToastUtils.toast(context, "追加成功！");
				} else {
					ToastUtils.toast(context, data.getMessage());
				}

			}

			@Override
			public LoadResult<Integer> processOriginData(JsonData originData) {
				super.processOriginData(originData);
				Log.d("提交追加服务项中...", originData.toString());
				Gson gson = new Gson();
				LoadResult<Integer> loadResult = gson.fromJson(
						originData.toString(),
						new TypeToken<LoadResult<Integer>>() {
						}.getType());
				return loadResult;
			}

			@Override
			public void onRequestFail(FailData data) {
				super.onRequestFail(data);
				RequestExceptionHandler handler = new RequestExceptionHandler(
						context);
				handler.handlerException(data);
			}

		};
		SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<LoadResult<Integer>>(
				handler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.SAVE_ADDITIONAL());
		// costname, money and doccode are always sent as query data; costcode is added only when a
		// listed service supplied a non-zero code.
		requestData.addQueryData("costname", costname);
		requestData.addQueryData("money", money);
		requestData.addQueryData("doccode", doccode);
		if (costcode != 0)
			requestData.addQueryData("costcode", costcode);
		request.send();
	}

	/**
	 * Implemented by the caller to learn when the service list has loaded; this dialog calls it
	 * only with true.
	 */
	public interface DialogShow {
		void isFinish(boolean isFinish);
	}

}
