/*
 * Shows the user's bank cards, which arrive in onEnter's map together with a mode string. In
 * "浏览银行卡" mode, tapping a card saves its position and asks WalletUtils for the "cashCarryTip"
 * text. WalletUtils answers through handWalletExplain, which opens UnbindBankcardFragment with
 * that text and the saved card. In "选择银行卡" mode, tapping sends the card number to the set-default
 * endpoint, and success opens CashCarryFragment with the first card returned. The add button opens
 * WalletCodeDialog, whose success callback, userWalletInfo, pushes BindBankcardFragment. Failed
 * results are posted on EventCenter and shown as toasts by the handler registered in
 * onViewCreated.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.WalletCodeDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.WalletCodeFace;
import com.valvolix.homexpress.loadplatform.server.face.WalletExplainFace;
import com.valvolix.homexpress.loadplatform.server.model.BankListInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.BankUtils;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.utils.WalletUtils;

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankcardListFragment extends TitleBaseFragment implements
		View.OnClickListener, WalletCodeFace, WalletExplainFace {
	private LinearLayout add;
	private CustomProgressDialog progressDialog;
	private ListView list;
	private List<BankListInfo> listInfo; // 银行列表数据源
	private BaseAdapter adapter;
	private BankUtils bankUtils;
	private WalletActivity mintsBase;
	private WalletCodeDialog walletCodeDialog; // 验证码弹窗
	private WalletUtils walletUtils;
	private String sTag; // 浏览或选择模式的标记
	private int index; // 获取银行卡的下标
	/**
	 * Replaced on each set-default call; processOriginData fills it and onRequestFinish then reads
	 * it from the same request.
	 */
	private RequestJsonDataEvent<List<BankListInfo>> eventSetDefaultBank;
	/**
	 * Rows alternate by position parity: rows 0 and 2 get the first bar color and background, and
	 * row 1 gets the second.
	 */
	private int[] barColor = {R.color.cube_mints_721618,
			R.color.cube_mints_ecbb8f };
	private int[] itemBack = {R.drawable.bankcardlist_item_back0_shape,
			R.drawable.bankcardlist_item_back1_shape };

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bankcardlist_fragment, container,
				false);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 用来管理fragment
		mintsBase = (WalletActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both overloads show the event's message, or "请求异常" when it is empty; posting
		// eventSetDefaultBank below reaches the first one.
		SimpleEventHandler handler = new SimpleEventHandler() {
			public void onEvent(
					RequestJsonDataEvent<List<BankListInfo>> requestJsonDataEvent) {
				ToastUtils.toast(getActivity(),
						TextUtils.isEmpty(requestJsonDataEvent.message) ? "请求异常"
								: requestJsonDataEvent.message);
			}

			public void onEvent(ErrorMessageDataEvent errorMessageDataEvent) {
				ToastUtils.toast(getActivity(),
						TextUtils.isEmpty(errorMessageDataEvent.message) ? "请求异常"
								: errorMessageDataEvent.message);
			}
		};
		EventCenter.bindContainerAndHandler(this, handler)
				.tryToRegisterIfNot();
		setHeaderTitle("银行卡列表");
		// Passing this as the WalletCodeFace routes a successful code check to userWalletInfo.
		walletCodeDialog = new WalletCodeDialog(mintsBase, this);
		init(view);
	}

	// 将修改卡的信息显示再列表里面
	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
		// The whole list is replaced by the returned one, and the adapter redraws from it.
		listInfo = (List<BankListInfo>) data;
		adapter.notifyDataSetChanged();
	}

	// 初始化数据
	private void init(View view) {
		progressDialog = new CustomProgressDialog(mintsBase, "正在加载中",
				R.anim.frame);
		bankUtils = new BankUtils();
		// Passing this as the WalletExplainFace routes the result of getWalletExplain to
		// handWalletExplain.
		walletUtils = new WalletUtils(mintsBase, progressDialog, this);
		list = (ListView) findView(view, R.id.list_bankcardList);
		add = (LinearLayout) findView(view, R.id.add_bankcardList);
		adapter = getBaseAdapter();
		list.setAdapter(adapter);
		add.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// sTag must already be set by onEnter; any value other than the two mode strings
				// makes a tap do nothing.
				if (sTag.equals("浏览银行卡")) {
					// Stored before the request because the tip arrives later in
					// handWalletExplain, which reads this index.
					index = position;
					walletUtils.getWalletExplain("cashCarryTip");
				} else if (sTag.equals("选择银行卡")) {
					setDefaultBank(listInfo.get(position).getCardNumber());
				}
			}
		});
	}

	// 银行卡号除后四位外用*屏蔽，每四位加空格
	private String replaceAsterisk(String bankNumber) {
		// All but the last four digits become '*', with two spaces after every fourth star and
		// after the last star. For 16 digits the stars are at i = 0..11, with spaces after i = 3,
		// 7 and 11, giving "****  ****  ****  1234". For 18 digits the stars are at i = 0..13 and
		// the final break is at i = 13 (len - 5), leaving a group of two stars. A 4-digit input
		// comes back unchanged.
		int len = bankNumber.length();
		String replaceDate = "";
		for (int i = 0; i < len - 4; i++) {
			replaceDate += "*";
			// The OR adds only one break when the star count is a multiple of four and both tests
			// hold on the same star.
			if ((i + 1) % 4 == 0 || i == len - 5) {
				replaceDate += "  ";
			}
		}
		replaceDate += bankNumber.substring(len - 4, len);
		return replaceDate;
	}

	// 设置默认银行卡
	private void setDefaultBank(String cardNumber) {
		Log.d("==DataMODEL=", "开始设置默认银行");
		// Each request gets a new event, so no success flag or message carries over from an
		// earlier attempt.
		eventSetDefaultBank = new RequestJsonDataEvent<List<BankListInfo>>();
		RequestHandler<List<BankListInfo>> requestHandler = new RequestHandler<List<BankListInfo>>() {
			@Override
			public void onRequestFinish(List<BankListInfo> data) {
				progressDialog.dismiss();
				if (eventSetDefaultBank.success && !data.isEmpty()) {
					// The card taken is the first in the returned list. A success with no data
					// goes to the failure toast below.
					BankListInfo info = data.get(0);
					mintsBase.goToFragment(CashCarryFragment.class, info);
				} else {
					// Posting sends the server message, or the fallback text, to the toast
					// handler.
					EventCenter.getInstance().post(eventSetDefaultBank);
				}
			}

			@Override
			public List<BankListInfo> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("设置默认银行中", jsonData.toString());
				List<BankListInfo> data = new ArrayList<BankListInfo>();
				// The whole response is parsed into LoadResult; data stays an empty list unless
				// the result reports success and carries a non-null list.
				LoadResult<List<BankListInfo>> result = new Gson()
						.fromJson(
								jsonData.toString(),
								new TypeToken<LoadResult<ArrayList<BankListInfo>>>() {
								}.getType());
				if (result != null && result.isSuccess() && result != null
						&& result.getData() != null) {
					data = result.getData();
				}
				// The event's fields are set only when parsing produced a result; the returned
				// list is the value onRequestFinish receives.
				if (result != null) {
					eventSetDefaultBank.data = data;
					eventSetDefaultBank.success = result.isSuccess();
					eventSetDefaultBank.message = result.getMessage();
				}
				return data;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				// On failure RequestExceptionHandler reports the error, and no event is posted, so
				// the toast handler is not used.
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
						mintsBase);
				requestExceptionHandler.handlerException(failData);
				progressDialog.dismiss();
			}
		};
		// Shown before sending; both onRequestFinish and onRequestFail dismiss it.
		progressDialog.show();
		SimpleRequest<List<BankListInfo>> simpleRequest = new SimpleRequest<List<BankListInfo>>(
				requestHandler);
		RequestData requestData = simpleRequest.getRequestData();
		requestData.setRequestUrl(HttpUrls.SET_DEFAULTBANK());
		// The card number travels as a query parameter, while the rows show the masked
		// getAccountId value.
		requestData.addQueryData("cardNumber", cardNumber);
		simpleRequest.send();
	}

	private BaseAdapter getBaseAdapter() {
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Reads listInfo as set by onEnter or onBackWithData.
				return listInfo.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@SuppressLint("NewApi")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mintsBase).inflate(
							R.layout.bankcardlist_item, null);
				}
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container_bankcardList_item);
				TextView bar = (TextView) convertView
						.findViewById(R.id.bar_bankcardList_item);
				TextView bankName = (TextView) convertView
						.findViewById(R.id.bankName_bankcardList_item);
				TextView defaultTip = (TextView) convertView
						.findViewById(R.id.defaultTip_bankcardList_item);
				TextView bankNumber = (TextView) convertView
						.findViewById(R.id.bankNumber_bankcardList_item);
				ImageView bankIcon = (ImageView) convertView
						.findViewById(R.id.bankIcon_bankcardList_item);
				ImageView defaultChecked = (ImageView) convertView
						.findViewById(R.id.defaultChecked_bankcardList_item);
				bankName.setText(listInfo.get(position).getCardName());
				bankNumber.setText(replaceAsterisk(listInfo.get(position)
						.getAccountId()));
				bankIcon.setImageResource(bankUtils.getBankIcon(0, 2, listInfo
						.get(position).getCardName()));
				container.setBackgroundResource(itemBack[position
						% itemBack.length]);
				bar.setBackgroundColor(getResources().getColor(
						barColor[position % barColor.length]));
				// Only a selected value of 1 marks the default card; INVISIBLE hides the tip but
				// keeps its space, so rows line up.
				if (listInfo.get(position).getSelected() == 1) {
					defaultTip.setVisibility(View.VISIBLE);
					defaultChecked.setImageResource(R.drawable.wallet_checked2x);
				} else {
					defaultTip.setVisibility(View.INVISIBLE);
					defaultChecked
							.setImageResource(R.drawable.wallet_unchecked2x);
				}
				// Browse mode hides the check mark, because tapping there leads to unbinding, not
				// to choosing a default.
				if (sTag.equals("浏览银行卡")) {
					defaultChecked.setVisibility(View.INVISIBLE);
				}
				return convertView;
			}

		};
		return adapter;
	}

	@Override
	public void onClick(View v) {
		// The add button is the only view registered with this listener.
		walletCodeDialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		Map<String, Object> map = (Map<String, Object>) data;
		// The caller must supply the "sTag" and "bankInfo" keys; a missing "bankInfo" leaves
		// listInfo null for the adapter.
		sTag = (String) map.get("sTag");
		listInfo = (List<BankListInfo>) map.get("bankInfo");
		Log.d("传递过来的数据", sTag + "");
	}

	// 验证码成功
	@Override
	public void userWalletInfo(WalletBaseInfo baseInfo) {
		// The mode string is passed on to the bind screen.
		mintsBase.pushFragmentToBackStack(BindBankcardFragment.class, sTag);
	}

	// 解绑卡的温馨提示
	@Override
	public void handWalletExplain(String cashCarryTip) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("explain", cashCarryTip);
		// Uses the position saved on the last browse-mode tap.
		map.put("bankInfo", listInfo.get(index));
		mintsBase.pushFragmentToBackStack(UnbindBankcardFragment.class, map);
	}
}
