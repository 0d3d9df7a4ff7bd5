/*
 * Shows the account-security menu, whose two entries open the wallet-password and login-password
 * change screens. The activity kept in onAttach does the navigation: onClick matches the id of the
 * tapped view and asks the activity to push the matching fragment class onto its back stack with
 * no arguments.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.basesetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvolix.homexpress.loadplatform.server.BaseSettingActivity;
import com.valvolix.homexpress.loadplatform.server.R;

import in.srain.cube.mints.base.TitleBaseFragment;

/**
 * <账户安全>
 * 
 */
public class AccountSecurityFragment extends TitleBaseFragment implements
		View.OnClickListener {

	/**
	 * The navigator for onClick; it is only valid after onAttach has run.
	 */
	private BaseSettingActivity baseSetting;
	
	private LinearLayout updateWalletCode;// 修改钱包密码
	private LinearLayout updateLoginCode;// 修改登录密码

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_security, container,
				false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails for any host that is not a BaseSettingActivity.
		baseSetting = (BaseSettingActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("账户安全");
		init(view);
	}

	private void init(View view) {
		updateWalletCode = findView(view,
				R.id.updateWalletCode_accountSecurity);
		updateLoginCode = findView(view, R.id.updateLoginCode_accountSecurity);
		updateWalletCode.setOnClickListener(this);
		updateLoginCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the two registered ids are matched; any other id falls through the switch and
		// nothing happens.
		switch (view.getId()) {
		case R.id.updateWalletCode_accountSecurity:// 修改钱包密码
			baseSetting.pushFragmentToBackStack(
					AlterWalletCodeFragment.class, null);
			break;
		case R.id.updateLoginCode_accountSecurity:// 修改登录密码
			baseSetting.pushFragmentToBackStack(
					AlterLoginCodeFragment.class, null);
			break;
		}
	}
}
