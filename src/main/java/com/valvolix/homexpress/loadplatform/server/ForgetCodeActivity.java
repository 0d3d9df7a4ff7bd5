package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.wallet.ForgetCellphoneFragment;

import in.srain.cube.mints.base.MintsBaseActivity;

/**
 * 忘记钱包支付密码
 */
public class ForgetCodeActivity extends MintsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_wallet_code);
		// The launcher must supply extras with a String "forgetCodeTag"; it is passed on as the
		// fragment's data.
		pushFragmentToBackStack(ForgetCellphoneFragment.class, (String) getIntent().getExtras().getSerializable("forgetCodeTag"));
	}
	
	@Override
	protected int getFragmentContainerId() {
	    // Fragments pushed by this activity are placed in this container.
	    return R.id.container_forgetWalletCode;
	}
}
