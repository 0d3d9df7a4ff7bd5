/*
 * Displays the wallet agreement, an HTML string passed in through onEnter, as styled text in a
 * single TextView. onEnter has to run before the view is created so that init renders the text; if
 * it does not, the initial empty string is shown.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;

import in.srain.cube.mints.base.TitleBaseFragment;

/**
 * 钱包协议 Fragment
 * 
 */
public class WalletAgreementFragment extends TitleBaseFragment {
	private WalletActivity mintsBase;
	/**
	 * 协议
	 */
	private TextView userAgreement;
	/**
	 * 协议内容
	 */
	private String content = "";

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallet_agreement, container,
				false);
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

		setHeaderTitle("钱包协议");

		init(view);
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 */
	private void init(View view) {
		userAgreement = (TextView) findView(view, R.id.userAgreement_walletAgreement);
		// Html.fromHtml turns the markup into styled text for the TextView.
		userAgreement.setText(Html.fromHtml(content));
	}

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// The navigation data must be a String, or this cast throws ClassCastException.
		content = (String) data;
		Log.d("传递过来的数据", content + "");
	}
}
