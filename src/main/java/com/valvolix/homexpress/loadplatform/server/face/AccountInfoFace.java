/*
 * Callback interface that hands a single AccountInfo object to its implementer.
 */
package com.valvolix.homexpress.loadplatform.server.face;

import com.valvolix.homexpress.loadplatform.server.model.AccountInfo;

/**
 * 账户信息
 */

public interface AccountInfoFace {
    void handAccountInfo(AccountInfo accountInfo);
}
