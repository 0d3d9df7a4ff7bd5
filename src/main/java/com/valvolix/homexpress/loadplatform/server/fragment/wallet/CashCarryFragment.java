/*
 * Runs a wallet withdrawal screen: the user enters an amount no larger than the wallet's
 * withdrawable balance, requests an SMS verification code, types the six-digit code and submits a
 * withdrawal to the currently chosen bank card. The card starts as the object handed to onEnter
 * and can be replaced by one passed to onBackWithData after the card list is opened through
 * BankUtils and handBankInfo. One text watcher recomputes whether the two buttons are enabled on
 * every edit. A Handler together with this class's own run method drives a 60-second resend
 * countdown. During a withdrawal, processOriginData fills a shared event object that
 * onRequestFinish then reads.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.BankListFace;
import com.valvolix.homexpress.loadplatform.server.model.BankListInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.BankUtils;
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
import java.util.List;
import java.util.Map;

//提现
public class CashCarryFragment extends TitleBaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, BankListFace, Runnable {
	private EditText cash, vertifyCode;
	private TextView bankName, bankNumber, cardType, canTurnMoney, getVertifyCode, okCarry, vertifyPhone, noEnough;
	private LinearLayout bankcardContainer, cashContainer, vertifyTip;
	private ImageView bankIcon, delCash;
	private BankUtils bankUtils;
	private WalletActivity mintsBase;
	/**
	 * True from the moment a code is requested until the countdown ends; while it is true
	 * canGetAuthCode does nothing, so typing a valid amount cannot re-enable the button
	 * mid-countdown.
	 */
	private boolean alreadyGet;
	/**
	 * Seconds left before another code may be requested; set to 60 on each request and decremented
	 * once per tick by vertifyTime.
	 */
	private int countdown;
	private VertifyCodeUtils vertifyCodeUtils;
	private CustomProgressDialog progressDialog;
	/**
	 * Written by processOriginData from the response and read by onRequestFinish; a fresh one is
	 * created per withdrawal so an earlier result never carries over.
	 */
	private RequestJsonDataEvent<String> eventCashCarry;
	/**
	 * Card used both for display and for the cardNumber request parameter; init reads it without a
	 * null check, so it must already be set when the view is created.
	 */
	private BankListInfo defaultBankInfo;
	/**
	 * Handles the two messages sent by vertifyTime: 0 redraws the remaining seconds on the button,
	 * 1 ends the countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
	
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getVertifyCode.setText(countdown + "s后重获取");
				break;
			case 1:
				vertifyTip.setVisibility(View.GONE);
				alreadyGet = false;
				// alreadyGet must be cleared first, because canGetAuthCode does nothing while it
				// is true.
				canGetAuthCode();
				break;

			default:
				break;
		}
		};
	};
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
		View view = inflater.inflate(R.layout.cashcarry_fragment, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// The cast ties this fragment to WalletActivity, and attaching it to any other activity
		// throws ClassCastException; the activity supplies the balance through walletBaseInfo and
		// handles navigation.
		mintsBase = (WalletActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("提现");
		init(view);
	}
	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
		// Replaces the card with the one passed back, so the next withdrawal request also uses its
		// card number, then redraws the name, masked number and icon.
		defaultBankInfo = (BankListInfo) data;
		bankName.setText(defaultBankInfo.getCardName());
		bankNumber.setText(replaceAsterisk(defaultBankInfo.getAccountId()));
		bankIcon.setImageResource(bankUtils.getBankIcon(1, 2, defaultBankInfo.getCardName()));
	}
	//初始化
	private void init(View view) {

		// BankUtils receives this fragment as its BankListFace, which is how a loaded bank list
		// reaches handBankInfo.
		progressDialog = new CustomProgressDialog(mintsBase, "正在加载中", R.anim.frame);
		bankUtils = new BankUtils(mintsBase, progressDialog, this);
		vertifyCodeUtils = new VertifyCodeUtils(mintsBase, progressDialog);
		bankName = (TextView) findView(view, R.id.bankName_cashCarry);
		cardType = (TextView) findView(view, R.id.cardType_cashCarry);
		bankNumber = (TextView) findView(view, R.id.bankNumber_cashCarry);
		bankIcon = (ImageView) findView(view, R.id.bankIcon_cashCarry);
		canTurnMoney = (TextView) findView(view, R.id.canTurnMoney_cashCarry);
		cash = (EditText) findView(view, R.id.cash_cashCarry);
		vertifyCode = (EditText) findView(view, R.id.vertifyCode_cashCarry);
		getVertifyCode = (TextView) findView(view, R.id.getVertifyCode_cashCarry);
		okCarry = (TextView) findView(view, R.id.okCarry_cashCarry);
		bankcardContainer = (LinearLayout) findView(view, R.id.bankcardContainer_cashCarry);
		cashContainer = (LinearLayout) findView(view, R.id.cashContainer_cashCarry);
		delCash = (ImageView) findView(view, R.id.delCash_cashCarry);
		noEnough = (TextView) findView(view, R.id.noEnough_cashCarry);
		vertifyPhone = (TextView) findView(view, R.id.vertifyPhone_cashCarry);
		vertifyTip = (LinearLayout) findView(view, R.id.vertifyTip_cashCarry);
		// 显示光标
		showEditTextCursor(mintsBase, cash);
		// 设置初始值
		bankName.setText(defaultBankInfo.getCardName());
		bankNumber.setText(replaceAsterisk(defaultBankInfo.getAccountId()));
		// The balance string is shown as received; onTextChanged strips its spaces before parsing
		// it.
		canTurnMoney.setText(mintsBase.walletBaseInfo.getShoudMoney());
		bankIcon.setImageResource(bankUtils.getBankIcon(1, 2, defaultBankInfo.getCardName()));
		// 文本框监听
		cash.addTextChangedListener(this);
		vertifyCode.addTextChangedListener(this);
		// 设置点击监听
		bankcardContainer.setOnClickListener(this);
		getVertifyCode.setOnClickListener(this);
		okCarry.setOnClickListener(this);
		delCash.setOnClickListener(this);
		cash.setOnClickListener(this);
		//设置焦点改变监听
		cash.setOnFocusChangeListener(this);
		vertifyCode.setOnFocusChangeListener(this);
		// 不可获取验证码
		cannotGetAuthCode();
		// 不可提现
		cannotOkCarry();
	}

	/**
	 * One countdown tick. After a request sets countdown to 60, the first call makes it 59 and
	 * shows "59s后重获取"; each run one second later repeats this, and once a call finds 0 it sends
	 * message 1 instead of scheduling another tick.
	 */
	private void vertifyTime() {
		if (countdown > 0) {
			countdown--;
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	//////////////////////// 设置显示的银行卡账号/////////////////////////////////////////////////////
	private String replaceAsterisk(String bankNumber) {
		// Keeps the last four characters and masks the rest with asterisks, adding a space after
		// the final asterisk. Example: a 16-digit number gives twelve asterisks, a space and the
		// last four digits, as in "************ 7890".
		String asterisks = "";
		for (int i = 0; i < bankNumber.length() - 4; i++) {
			asterisks += "*";
			if (i == bankNumber.length() - 5) {
				asterisks += " ";
			}
		}
		return asterisks + bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
	}

	//////////////////////// 设置获取验证码的背景和字体颜色//状态/////////////////////////////////////////////////////
	// 可获取验证码
	private void canGetAuthCode() {
		// The label reset here overwrites any countdown text, which is why the alreadyGet guard
		// matters.
		if (!alreadyGet) {
			getVertifyCode.setEnabled(true);
			getVertifyCode.setText("获取验证码");
			getVertifyCode.setTextColor(Color.parseColor("#523225"));
			getVertifyCode.setBackgroundResource(R.drawable.get_validate_text);
		}
	}

	// 不可获取验证码
	private void cannotGetAuthCode() {
		// Unlike canGetAuthCode this leaves the label untouched, so a countdown text stays visible
		// while the button is disabled.
		getVertifyCode.setEnabled(false);
		getVertifyCode.setTextColor(Color.parseColor("#a59f8d"));
		getVertifyCode.setBackgroundResource(R.drawable.get_validate_text1);
	}

	//////////////////////// 设置提现的背景和字体颜色//状态/////////////////////////////////////////////////////
	private void canOkCarry() {
		okCarry.setEnabled(true);
		okCarry.setTextColor(Color.parseColor("#ffffff"));
		okCarry.setBackgroundResource(R.drawable.authentication_next_shape);
	}

	private void cannotOkCarry() {
		okCarry.setEnabled(false);
		okCarry.setTextColor(Color.parseColor("#a59f8d"));
		okCarry.setBackgroundResource(R.drawable.get_validate_text1);
	}

	//提现网络请求
	private void cashCarry() {
		// 绑定事件
		final SimpleEventHandler simpleEventHandler = new SimpleEventHandler() {
			// 处理返回数据为字符串类型的事件
			public void onEvent(RequestJsonDataEvent<String> event) {
				// Shows the server message of a failed withdrawal posted from onRequestFinish, or
				// a generic text when the message is empty.
				ToastUtils.toast(mintsBase, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
			}

			// 处理 message 信息的事件
			public void onEvent(ErrorMessageDataEvent event) {
				ToastUtils.toast(mintsBase, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
				tryToUnregister();
			}
		};
		// Each withdrawal registers its own toast handler, and it is unregistered once the request
		// ends, so repeated withdrawals do not stack handlers.
		EventCenter.bindContainerAndHandler(this, simpleEventHandler).tryToRegisterIfNot();
		Log.d("==DataMODEL=", "开始提现");
		eventCashCarry = new RequestJsonDataEvent<String>();
		// 请求回调
		RequestHandler<String> requestHandler = new RequestHandler<String>() {
			// 请求结束
			@Override
			public void onRequestFinish(String data) {
				progressDialog.dismiss();
				// success and message here come from processOriginData; if the body did not parse
				// into a LoadResult, the event keeps the values it was created with.
				if (eventCashCarry.success) {
					ToastUtils.toast(mintsBase, "提现成功");
					mintsBase.goToFragment(WalletFragment.class, null);
				} else {
					// An insufficient-balance message is shown inline beside the amount box
					// instead of as a toast; every other failure goes through EventCenter to the
					// toast handler above.
					if ("余额不足".equals(eventCashCarry.message)) {
						delCash.setVisibility(View.GONE);
						cashContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						noEnough.setVisibility(View.VISIBLE);
					} else {
						EventCenter.getInstance().post(eventCashCarry);
					}
				}
				// Runs for both success and failure; a network failure goes to onRequestFail
				// instead and does not reach this line.
				simpleEventHandler.tryToUnregister();
			}

			// 处理返回的 JSON 数据转成 model
			@Override
			public String processOriginData(JsonData originData) {
				super.processOriginData(originData);
				LogUtils.d("提现中", originData.toString());
				// result stays empty unless the response reports success with non-null data, but
				// message and success are copied whenever the body parses, so a failure still
				// carries the server text.
				String result = "";
				Gson gson = new Gson();
				LoadResult<String> loadResult = gson.fromJson(originData.toString(), new TypeToken<LoadResult<String>>() {}.getType());
				if (loadResult != null && loadResult.isSuccess()) {
					if (loadResult != null && loadResult.getData() != null) {
						result = loadResult.getData();
					}
				}
				if (loadResult != null ) {
					eventCashCarry.data = result;
					eventCashCarry.success = loadResult.isSuccess();
					eventCashCarry.message = loadResult.getMessage();
				}
				return result;
			}

			// 处理错误信息
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(mintsBase);
				requestExceptionHandler.handlerException(failData);
				progressDialog.dismiss();
			}
		};

		// The dialog is dismissed again in onRequestFinish or onRequestFail.
		progressDialog.show();
		SimpleRequest<String> request = new SimpleRequest<String>(requestHandler);
		// 设置请求参数
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.CASH_CARRY());
		requestData.addQueryData("walletType", 2);
		// The amount goes as an integer parsed from the raw field text, and the code field's text
		// goes as cercode.
		requestData.addQueryData("walletMoney", Integer.parseInt(cash.getText().toString()));
		requestData.addQueryData("cardNumber", defaultBankInfo.getCardNumber());
		requestData.addQueryData("cercode", vertifyCode.getText().toString());
		request.send();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// 判断是否可以获取验证码
		if (!cash.getText().toString().isEmpty()) {
			if (Double.parseDouble(cash.getText().toString()) > 0
					&& Double.parseDouble(cash.getText().toString()) <= Double.parseDouble(mintsBase.walletBaseInfo.getShoudMoney().replace(" ", ""))) {
				canGetAuthCode();
			} else {
				cannotGetAuthCode();
			}
		} else {
			cannotGetAuthCode();
		}
		// 是否可以提现
		if (!cash.getText().toString().isEmpty()) {
			if (Double.parseDouble(cash.getText().toString()) > 0
					&& Double.parseDouble(cash.getText().toString()) <= Double.parseDouble(mintsBase.walletBaseInfo.getShoudMoney().replace(" ", ""))
					&& vertifyCode.getText().toString().length() == 6) {
				canOkCarry();
			} else {
				cannotOkCarry();
			}
		} else {
			cannotOkCarry();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.bankcardContainer_cashCarry:
			bankUtils.queryBankList(2);
			break;
		case R.id.cash_cashCarry:
			// Clicking an amount field that already has focus fires no focus change, so the
			// warning reset is repeated here.
			noEnough.setVisibility(View.GONE);
			cashContainer.setBackgroundResource(R.drawable.cashcarry_cash_shape);
			delCash.setVisibility(View.VISIBLE);
			break;
		case R.id.delCash_cashCarry:
			cash.setText("");
			break;
		case R.id.getVertifyCode_cashCarry:
			// Shows the phone number the code is sent to, disables the button and starts the
			// 60-second countdown. alreadyGet can be set after vertifyTime because that call only
			// queues its first message and tick, so nothing reads the flag in between.
			vertifyTip.setVisibility(View.VISIBLE);
			vertifyPhone.setText(LoadPlatFormApplication.instance.getClient().getTel());
			cannotGetAuthCode();
			countdown = 60;
			vertifyTime();
			alreadyGet = true;
			// 获取验证码
			vertifyCodeUtils.getAuthCode(LoadPlatFormApplication.instance.getClient().getTel());
			break;
		case R.id.okCarry_cashCarry:
			cashCarry();
			break;

		default:
			break;
	}
	}
	@Override
	public void onFocusChange(View view, boolean arg1) {
		// The focus flag is ignored, so each style is applied whenever the field gains or loses
		// focus.
		switch (view.getId()) {
		case R.id.cash_cashCarry:
			cashContainer.setBackgroundResource(R.drawable.cashcarry_cash_shape);
			delCash.setVisibility(View.VISIBLE);
			noEnough.setVisibility(View.GONE);
			break;
		case R.id.vertifyCode_cashCarry:
			// Focus on the code field drops the amount box styling and hides the delete icon and
			// the warning.
			cashContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			delCash.setVisibility(View.GONE);
			noEnough.setVisibility(View.GONE);
			break;
		default:
			break;
	}
	}

	@Override
	public void run() {

		// Invoked by the handler one second after each vertifyTime call posts this fragment as the
		// Runnable.
		vertifyTime();
	}

	// The countdown stops with the screen.
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes both the posted run callbacks and any queued messages 0 and 1, so
		// no tick touches the views afterwards.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// The only place the initial card is set; init, onBackWithData and cashCarry all
		// dereference it.
		defaultBankInfo = (BankListInfo) data;
		Log.d("传递过来的数据", "" + defaultBankInfo);
	}
	@Override
	public void handBankInfo(List<BankListInfo> bankInfo) {
		// Reached after a click on the card container calls queryBankList; the list and a title
		// are handed to the card list screen, which is pushed on top of this one.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sTag", "选择银行卡");
		map.put("bankInfo", bankInfo);
		mintsBase.pushFragmentToBackStack(BankcardListFragment.class, map);
	}
}
