/*
 * Callback that receives one explanatory text, passed as a single string.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 账户信息说明
 */

public interface BaseSetExplainFace {
    void handBaseSetExplain(String explain);
}
