/*
 * Wallet screen that reads the WalletBaseInfo passed under the "WalletBaseInfo" extra and then
 * shows WalletFragment in the container. SetWalletPasswordActivity supplies that extra after a
 * successful save.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.os.Bundle;

import com.valvolix.homexpress.loadplatform.server.fragment.wallet.WalletFragment;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;

import in.srain.cube.mints.base.MintsBaseActivity;

public class WalletActivity extends MintsBaseActivity {

    /**
     * Public field, so code holding this activity can read the wallet data.
     */
    public WalletBaseInfo walletBaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Read before the fragment is pushed, so the field is set by the time WalletFragment is
        // added.
        walletBaseInfo = (WalletBaseInfo) extras.getSerializable("WalletBaseInfo");


        pushFragmentToBackStack(WalletFragment.class, null); // 设置第一页


    }


    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }
}
