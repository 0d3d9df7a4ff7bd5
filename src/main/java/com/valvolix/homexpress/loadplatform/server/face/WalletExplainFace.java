/*
 * Callback that receives a single wallet explanation text as a plain string.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 钱包说明
 */

public interface WalletExplainFace {
    void handWalletExplain(String explain);
}
