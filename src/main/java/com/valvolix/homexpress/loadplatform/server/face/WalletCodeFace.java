/*
 * Callback that receives a WalletBaseInfo object for the user in one call.
 */
package com.valvolix.homexpress.loadplatform.server.face;

import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;

/**
 * 用户信息
 */

public interface WalletCodeFace {
    void userWalletInfo(WalletBaseInfo info);
}
