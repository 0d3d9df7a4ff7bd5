/*
 * Collects a cardholder name, card number, SMS verification code and bank choice, then binds the
 * card through a server request. Each edit in the three inputs decides whether the code and bind
 * buttons are enabled. After a code request, a Handler-driven 60-second countdown keeps the code
 * button locked. Tapping the bank row fetches the supported-bank list and pushes the choice
 * screen, whose pick comes back through onBackWithData. Both network calls parse the response into
 * an event field in processOriginData, then either navigate on success or post that event so a
 * registered handler toasts the server message.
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
import com.valvolix.homexpress.loadplatform.server.model.BankListInfo;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 绑定银行卡界面
 */
public class BindBankcardFragment extends TitleBaseFragment implements TextWatcher,View.OnClickListener, Runnable{
	/**
	 * Set in onAttach; the cast means this fragment must be hosted by WalletActivity, whose
	 * walletBaseInfo and navigation methods are used below.
	 */
	private WalletActivity mintsBase; //父容器对象
	/**
	 * Created in init and also handed to VertifyCodeUtils; shown before each request here and
	 * dismissed in both the finish and fail callbacks.
	 */
	private CustomProgressDialog progressDialog; //进度条对话框
	private VertifyCodeUtils vertifyCodeUtils; //验证码工具类

	private ImageView scanCard;
	private TextView getVertifyCode;
	private TextView bind;
	private EditText cardHolder;
	private EditText cardNumber;
	private EditText vertifyCode;
	private LinearLayout bank;
	private TextView bankEmpty;
	private ImageView bankIcon;
	private TextView bankText;
	/**
	 * Seconds left before the code button is restored; set to 60 on click and decremented by
	 * vertifyTime.
	 */
	private int countdown; //获取验证码倒计时
	/**
	 * True while a countdown runs; canGetAuthCode does nothing while it is set, so typing cannot
	 * reset the button text mid-countdown.
	 */
	private boolean alreadyGet; //是否已经获取过验证码
	/**
	 * Set from onEnter; compared with two literal tags after a successful bind to choose the next
	 * screen.
	 */
	private String sTag;	//上个界面传递过来的标识

	/**
	 * Recreated on each request, filled in processOriginData and read in onRequestFinish of the
	 * same request.
	 */
	private RequestJsonDataEvent<List<Map<String,Object>>> eventSupportBank; //查询支持的银行事件
	private RequestJsonDataEvent<List<BankListInfo>> eventBindBankcard; //绑定银行卡事件


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bind_bankcard, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mintsBase = (WalletActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("银行卡绑定");
		init(view);
	}

	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
		//处理从银行卡选择界面返回的页面跳转
		Map<String, Object> bankInfo = (Map<String, Object>) data;
		bankEmpty.setVisibility(View.GONE);
		bankIcon.setVisibility(View.VISIBLE);
		bankIcon.setImageResource((Integer)bankInfo.get("bankIcon"));
		bankText.setText((String)bankInfo.get("bankName"));
		bankText.setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * 初始化
	 * @param view
	 */
	private void init(View view){
		// The dialog is created first because VertifyCodeUtils receives it.
		progressDialog = new CustomProgressDialog(mintsBase,"正在加载中",R.anim.frame);
		vertifyCodeUtils = new VertifyCodeUtils(mintsBase,progressDialog);

		//实例化
		scanCard = (ImageView) findView(view, R.id.scanCard_bindBankcard);
		getVertifyCode = (TextView) findView(view, R.id.getVertifyCode_bindBankcard);
		bind = (TextView) findView(view, R.id.bind_bindBankcard);
		cardHolder = (EditText) findView(view, R.id.cardHolder_bindBankcard);
		cardNumber = (EditText) findView(view, R.id.cardNumber_bindBankcard);
		vertifyCode = (EditText) findView(view, R.id.vertifyCode_bindBankcard);
		bank = (LinearLayout) findView(view, R.id.bank_bindBankcard);
		bankEmpty = (TextView) findView(view, R.id.bankEmpty_bindBankcard);
		bankIcon = (ImageView) findView(view, R.id.bankIcon_bindBankcard);
		bankText = (TextView) findView(view, R.id.bankText_bindBankcard);

		//添加监听
		cardHolder.addTextChangedListener(this);
		cardNumber.addTextChangedListener(this);
		vertifyCode.addTextChangedListener(this);
		scanCard.setOnClickListener(this);
		getVertifyCode.setOnClickListener(this);
		bind.setOnClickListener(this);
		bank.setOnClickListener(this);

		//初始化按钮状态:都不能点击,未给点击按钮涂色
		cannotGetAuthCode();
		cannotBind();

	}

	/**
	 * 更新验证码按钮的倒计时文字及状态
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// What 0 repaints the remaining seconds; what 1 ends the countdown by clearing
			// alreadyGet first, since canGetAuthCode only restores the button when that flag is
			// false.
			switch (msg.what) {
				case 0:
					getVertifyCode.setText(countdown+"s后重获取");
					break;
				case 1:
					alreadyGet = false;
					canGetAuthCode();
					break;
			}
		}

	};

	/**
	 * 验证码倒计时,每秒递减一次,结束后恢复按钮
	 */
	private void vertifyTime(){
		// Each call decrements and reschedules this fragment's run one second later. Trace: the
		// click sets 60, the first call shows 59s, calls at one-second steps reach 0 after about
		// 59s, and the call after that sends message 1, so the button returns about 60 seconds
		// after the click.
		if(countdown>0){
			countdown--;
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}else{
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 获取验证码还可点击
	 */
	private void canGetAuthCode(){
		if (!alreadyGet) {
			getVertifyCode.setEnabled(true);
			getVertifyCode.setText("获取验证码");
			getVertifyCode.setTextColor(Color.parseColor("#523225"));
			getVertifyCode.setBackgroundResource(R.drawable.get_validate_text);
		}

	}

	/**
	 * 获取验证码不可点击
	 */
	private void cannotGetAuthCode(){
		getVertifyCode.setEnabled(false);
		getVertifyCode.setTextColor(Color.parseColor("#a59f8d"));
		getVertifyCode.setBackgroundResource(R.drawable.get_validate_text1);
	}

	/**
	 * 立即绑定还可点击
	 */
	private void canBind(){
		bind.setEnabled(true);
		bind.setTextColor(Color.parseColor("#ffffff"));
		bind.setBackgroundResource(R.drawable.authentication_next_shape);
	}

	/**
	 * 立即绑定不可点击
	 */
	private void cannotBind(){
		bind.setEnabled(false);
		bind.setTextColor(Color.parseColor("#a59f8d"));
		bind.setBackgroundResource(R.drawable.get_validate_text1);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bank_bindBankcard: //选择银行
				supportBank();
				break;
			case R.id.getVertifyCode_bindBankcard: //获取验证码
				// Order matters: the button is disabled and alreadyGet set before the countdown
				// starts, so a text change during the countdown cannot re-enable it. The code is
				// requested for the logged-in client's phone number, not for anything typed here.
				cannotGetAuthCode();
				alreadyGet =true;
				countdown = 60;
				vertifyTime();
				vertifyCodeUtils.getAuthCode(LoadPlatFormApplication.instance.getClient().getTel());
				break;
			case R.id.bind_bindBankcard: //绑定银行卡
				// Bank choice is not part of the text-change checks, so it is validated only here
				// by comparing the shown text with the placeholder.
				if(bankText.getText().toString().equals("请选择银行")){
					ToastUtils.toast(mintsBase,"请选择银行");
				}else {
					bindBankcard();
				}
				break;
			default:
				break;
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
		// Passing null drops both the pending run callback and any queued what-0 or what-1
		// messages.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//能否获取验证码，第一个条件是持卡人不为空，第二个条件是卡号位数>=16
		if(!cardHolder.getText().toString().isEmpty() && cardNumber.getText().toString().length()>=16){
			canGetAuthCode();
		}else{
			cannotGetAuthCode();
		}

		//能否绑定，第一个是持卡人姓名不为空，第二个是卡号>=16位数，第三个是验证码>=6位数
		if(!cardHolder.getText().toString().isEmpty() &&
				cardNumber.getText().toString().length()>=16 &&
				vertifyCode.getText().toString().length()>=6){
			canBind();
		}else{
			cannotBind();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {}

	/**
	 * 查询支持的银行
	 */
	private void supportBank() {
		//添加事件监听
		SimpleEventHandler supportBankEventHandler = new SimpleEventHandler() {
			// Overloads are picked by event type: the posted failure event and error-message
			// events both toast the server message, or a generic request-error text when it is
			// empty.
			public void onEvent(RequestJsonDataEvent<List<Map<String, Object>>> event) {
				ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message)?"请求异常":event.message);
			};

			public void onEvent(ErrorMessageDataEvent event) {
				ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message)?"请求异常":event.message);
			};
		};
		// Bound to this fragment as container; registration is attempted on each tap of the bank
		// row.
		EventCenter.bindContainerAndHandler(this, supportBankEventHandler).tryToRegisterIfNot();

		Log.d("==DataMODEL=","开始查询支持的银行");
		eventSupportBank = new RequestJsonDataEvent<List<Map<String, Object>>>();
		//添加请求对象
		RequestHandler<List<Map<String, Object>>> requestHandler = new RequestHandler<List<Map<String, Object>>>() {

			@Override
			public void onRequestFinish(List<Map<String, Object>> data) {
				progressDialog.dismiss();
				// success was copied from the parsed response in processOriginData, which runs
				// before this callback; on failure the event is posted so the handler above shows
				// its message.
				if(eventSupportBank.success){
					//将查询到的数据传递给下个界面
					mintsBase.pushFragmentToBackStack(BankChoiceFragment.class,data);
				}else{
					EventCenter.getInstance().post(eventSupportBank);
				}
			}

			@Override
			public List<Map<String, Object>> processOriginData(JsonData originData) {
				super.processOriginData(originData);
				LogUtils.d("查询支持的银行中",originData.toString());
				// Starts as an empty list so the method returns a list even when parsing yields
				// null or the response has no data.
				List<Map<String, Object>> application = new ArrayList<Map<String, Object>>();
				LoadResult<List<Map<String, Object>>> result = new Gson().fromJson(
						originData.toString(),
						new TypeToken<LoadResult<ArrayList<Map<String, Object>>>>() {
						}.getType());
				if (result != null && result.isSuccess() && result != null && result.getData() != null) {
					application = result.getData();
				}
				// The event's fields are written only when parsing produced a result.
				if (result != null) {
					eventSupportBank.data = application;
					eventSupportBank.success = result.isSuccess();
					eventSupportBank.message = result.getMessage();
				}
				return application;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				// Request failures go to RequestExceptionHandler rather than the event path, and
				// the dialog is dismissed here as well.
				RequestExceptionHandler exceptionHandler =new RequestExceptionHandler(mintsBase);
				exceptionHandler.handlerException(failData);
				progressDialog.dismiss();
			}
		};
		//显示进度条
		progressDialog.show();
		//数据请求发送
		SimpleRequest<List<Map<String, Object>>> r = new SimpleRequest<List<Map<String,Object>>>(requestHandler);
		RequestData requestData = r.getRequestData();
		requestData.setRequestUrl(HttpUrls.SUPPORT_BANK());
		r.send();
	}

	/**
	 * 绑定银行卡
	 */
	private void bindBankcard() {
		//添加事件监听
		SimpleEventHandler bindBankcardEventHandler = new SimpleEventHandler() {
			public void onEvent(RequestJsonDataEvent<List<BankListInfo>> event) {
				ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message)?"请求异常":event.message);
			};

			public void onEvent(ErrorMessageDataEvent event) {
				ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message)?"请求异常":event.message);
			};
		};
		EventCenter.bindContainerAndHandler(this, bindBankcardEventHandler).tryToRegisterIfNot();

		Log.d("==DataMODEL=","开始绑定银行卡");
		eventBindBankcard = new RequestJsonDataEvent<List<BankListInfo>>();
		//添加请求对象
		RequestHandler<List<BankListInfo>> requestHandler = new RequestHandler<List<BankListInfo>>() {

			@Override
			public void onRequestFinish(List<BankListInfo> data) {
				progressDialog.dismiss();
				if(eventBindBankcard.success){
					ToastUtils.toast(mintsBase, "银行卡绑定成功");
					//银行卡数量自加
					mintsBase.walletBaseInfo.setCardSum(mintsBase.walletBaseInfo.getCardSum()+1);
					// Any tag other than these two leaves the user on this screen after the
					// success toast.
					if(sTag.equals("浏览银行卡")){ //浏览银行卡
						mintsBase.goToFragment(BankcardListFragment.class, data);
					}else if(sTag.equals("选择银行卡")){ //选择银行卡
						// Picks the first card with selected equal to 1, defaulting to index 0;
						// flags 0,1,0 give choice 1, and all zeros give the first card.
						int choice = 0;
						for (int i = 0; i < data.size(); i++) {
							if(data.get(i).getSelected() == 1){
								choice = i;
								break;
							}
						}
						BankListInfo bankListInfo = data.get(choice);
						mintsBase.goToFragment(CashCarryFragment.class, bankListInfo);
					}
				}else{
					EventCenter.getInstance().post(eventBindBankcard);
				}
			}

			@Override
			public List<BankListInfo> processOriginData(JsonData originData) {
				super.processOriginData(originData);
				LogUtils.d("绑定银行卡中",originData.toString());
				List<BankListInfo> application = new ArrayList<BankListInfo>();
				LoadResult<List<BankListInfo>> result = new Gson().fromJson(
						originData.toString(),
						new TypeToken<LoadResult<ArrayList<BankListInfo>>>() {
						}.getType());
				if (result != null && result.isSuccess() && result != null && result.getData() != null) {
					application = result.getData();
				}
				if (result != null) {
					eventBindBankcard.data = application;
					eventBindBankcard.success = result.isSuccess();
					eventBindBankcard.message = result.getMessage();
				}
				return application;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler exceptionHandler =new RequestExceptionHandler(mintsBase);
				exceptionHandler.handlerException(failData);
				progressDialog.dismiss();
			}
		};
		//显示进度条
		progressDialog.show();
		//数据请求发送
		SimpleRequest<List<BankListInfo>> r = new SimpleRequest<List<BankListInfo>>(requestHandler);
		RequestData requestData = r.getRequestData();
		requestData.setRequestUrl(HttpUrls.BIND_BANKCARD());
		// The bank is sent as its displayed name, and the card number and holder are sent as
		// typed.
		requestData.addQueryData("accountId", cardNumber.getText().toString());
		requestData.addQueryData("accountName", cardHolder.getText().toString());
		requestData.addQueryData("cardName", bankText.getText().toString());
		requestData.addQueryData("cercode", vertifyCode.getText().toString());
		r.send();
	}

	@Override
	public void onEnter(Object data) { //将上个界面传递过来的数据传递给本界面
		super.onEnter(data);
		// The previous screen passes a plain String tag.
		sTag = (String) data;
		Log.d("传递过来的数据", sTag+"");
	}

}
