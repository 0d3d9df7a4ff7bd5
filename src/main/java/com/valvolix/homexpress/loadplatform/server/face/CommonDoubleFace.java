/*
 * Callback pair with one method for the OK choice and one for cancel.
 */
package com.valvolix.homexpress.loadplatform.server.face;

public interface CommonDoubleFace {
    void handCommonDoubleOk();
    void handCommonDoubleCancel();
}
