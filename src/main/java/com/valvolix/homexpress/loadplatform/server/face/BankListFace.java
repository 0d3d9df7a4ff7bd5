/*
 * Callback that receives a whole list of BankListInfo entries in a single call.
 */
package com.valvolix.homexpress.loadplatform.server.face;

import com.valvolix.homexpress.loadplatform.server.model.BankListInfo;

import java.util.List;

/**
 * 开户行列表
 */

public interface BankListFace {
    void handBankInfo(List<BankListInfo> openBankInfos);
}
