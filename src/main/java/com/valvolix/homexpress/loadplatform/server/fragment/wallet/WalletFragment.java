/*
 * Wallet home screen: it shows the balance, cumulative income, withdrawable amount and card count
 * read from the host's walletBaseInfo, and routes taps. The bank card and withdraw taps both query
 * the card list through BankUtils. The selected field records which tap started the query, so the
 * handBankInfo callback can open either the withdrawal screen or the card list. The
 * withdrawable-amount tap fetches explanation text through WalletUtils, and handWalletExplain
 * opens WalletAgreementFragment. A handler registered with EventCenter toasts request error
 * events.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.BankListFace;
import com.valvolix.homexpress.loadplatform.server.face.WalletBaseInfoFace;
import com.valvolix.homexpress.loadplatform.server.face.WalletExplainFace;
import com.valvolix.homexpress.loadplatform.server.model.BankListInfo;
import com.valvolix.homexpress.loadplatform.server.utils.BankUtils;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.utils.WalletUtils;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包 Fragment
 * 
 */
public class WalletFragment extends TitleBaseFragment implements View.OnClickListener, BankListFace, WalletBaseInfoFace, WalletExplainFace {
	/**
	 * Host activity: it supplies walletBaseInfo and performs all fragment navigation.
	 */
	private WalletActivity mintsBase;
	/**
	 * 余额
	 */
	private TextView surplusMoney;
	/**
	 * 累计收入
	 */
	private TextView totalMoneyText;
	/**
	 * 可提现金额
	 */
	private TextView canCarryText;
	/**
	 * 我的银行卡
	 */
	private TextView myBankcardText;
	/**
	 * 累计收入布局
	 */
	private LinearLayout totalMoney;
	/**
	 * 可提现金额布局
	 */
	private LinearLayout canCarry;
	/**
	 * 我的银行卡布局
	 */
	private LinearLayout myBankcard;
	/**
	 * 查看当前钱包所有收支记录
	 */
	private TextView seeMoreDetails;
	/**
	 * 提现
	 */
	private TextView carry;
	/**
	 * 加载进度框
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * 选择布局
	 */
	private int selected;
	/**
	 * 银行卡工具类
	 */
	private BankUtils bankUtils;
	/**
	 * 钱包工具类
	 */
	private WalletUtils walletUtils;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_wallet, container, false);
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

		setHeaderTitle(R.string.my_wallet);

		init(view);
	}

	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 */
	private void init(View view) {
		bindViewId(view);
		setMyViewClick();

		// The host must already hold walletBaseInfo when the view is created. Appending ""
		// converts a value to a String before setText.
		surplusMoney.setText(mintsBase.walletBaseInfo.getBalance());
		totalMoneyText.setText(mintsBase.walletBaseInfo.getInMoney() + "");
		canCarryText.setText(mintsBase.walletBaseInfo.getShoudMoney());
		myBankcardText.setText(mintsBase.walletBaseInfo.getCardSum() + "");

		// One progress dialog is shared by both helpers, which call back into this fragment
		// through its BankListFace, WalletBaseInfoFace and WalletExplainFace methods.
		progressDialog = new CustomProgressDialog(mintsBase, "正在加载中", R.anim.frame);
		bankUtils = new BankUtils(mintsBase, progressDialog, this);
		walletUtils = new WalletUtils(mintsBase, progressDialog, this, this);

		// 绑定该类到事件中心，管理该类的所有请求事件
		SimpleEventHandler eventHandler = new SimpleEventHandler() {
			// Dispatched by event type; each method toasts the server message, or a generic
			// fallback when it is empty.
			public void onEvent(RequestJsonDataEvent<String> event) {
				ToastUtils.toast(getActivity(), TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
			}

			public void onEvent(ErrorMessageDataEvent event) {
				ToastUtils.toast(getActivity(), TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
			}
		};
		EventCenter.bindContainerAndHandler(this, eventHandler).tryToRegisterIfNot();
	}

	/**
	 * 绑定控件ID
	 * 
	 * @param view
	 */
	private void bindViewId(View view) {
		surplusMoney = (TextView) findView(view, R.id.surplusMoney_myWallet);
		totalMoneyText = (TextView) findView(view, R.id.totalMoneyText_myWallet);
		canCarryText = (TextView) findView(view, R.id.canCarryText_myWallet);
		myBankcardText = (TextView) findView(view, R.id.myBankcardText_myWallet);

		totalMoney = (LinearLayout) findView(view, R.id.totalMoney_myWallet);
		canCarry = (LinearLayout) findView(view, R.id.canCarry_myWallet);
		myBankcard = (LinearLayout) findView(view, R.id.myBankcard_myWallet);

		seeMoreDetails = (TextView) findView(view, R.id.seeMoreDetails_myWallet);
		carry = (TextView) findView(view, R.id.carry_myWallet);
		
		// In the super build the withdraw button is removed from the layout and disabled, so the
		// listener attached later never fires.
		if (Config.isSuperApk()) {
			carry.setVisibility(View.GONE);
			carry.setEnabled(false);
		} else {
			carry.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置控件的点击事件
	 */
	private void setMyViewClick() {
		totalMoney.setOnClickListener(this);
		canCarry.setOnClickListener(this);
		myBankcard.setOnClickListener(this);
		seeMoreDetails.setOnClickListener(this);
		carry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.totalMoney_myWallet:
			// The income tile and the details link open the same list, with no data.
			mintsBase.pushFragmentToBackStack(IncomeAndExpensesListFragment.class, null);
			break;

		case R.id.canCarry_myWallet:
			// The explanation text for the "walletAgreement" key comes back through
			// handWalletExplain.
			walletUtils.getWalletExplain("walletAgreement");
			break;

		case R.id.myBankcard_myWallet:
			// selected must be set before the query, because handBankInfo reads it when the list
			// arrives: 2 means browse cards, 1 means withdraw.
			selected = 2;
			bankUtils.queryBankList(selected);
			break;

		case R.id.seeMoreDetails_myWallet:
			mintsBase.pushFragmentToBackStack(IncomeAndExpensesListFragment.class, null);
			break;

		case R.id.carry_myWallet:
			selected = 1;
			bankUtils.queryBankList(selected);
			break;
		default:
			break;
		}
	}

	@Override
	public void handBankInfo(List<BankListInfo> loadResult) {
		// Any other value, including the initial 0, does nothing.
		switch (selected) {
		case 1:
			// Only the exact text "0" blocks withdrawal. Otherwise an empty card list prompts the
			// user to add a card, and a non-empty list opens the withdrawal screen.
			if (mintsBase.walletBaseInfo.getShoudMoney().equals("0")) {
				ToastUtils.toast(mintsBase, "可提现金额为0元，不能提现");
			} else if (loadResult.isEmpty()) {
				ToastUtils.toast(mintsBase, "请先添加银行卡");
			} else {
				// The first card is used.
				BankListInfo bankListInfo = loadResult.get(0);
				// The first card in the list is passed to CashCarryFragment.
				mintsBase.pushFragmentToBackStack(CashCarryFragment.class, bankListInfo);
			}
			break;

		case 2:
			// The card list screen receives a tag under "sTag" and the full card list under
			// "bankInfo".
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sTag", "浏览银行卡");
			map.put("bankInfo", loadResult);
			mintsBase.pushFragmentToBackStack(BankcardListFragment.class, map);
			break;
		}
	}

	@Override
	public void handWalletExplain(String loadResult) {
		// The explanation text is passed as the navigation data, which
		// WalletAgreementFragment.onEnter casts to String.
		mintsBase.pushFragmentToBackStack(WalletAgreementFragment.class, loadResult);
	}
}
