package com.valvolix.homexpress.loadplatform.server.face;

/**
 *  钱包基本信息
 */

public interface WalletBaseInfoFace {
}
