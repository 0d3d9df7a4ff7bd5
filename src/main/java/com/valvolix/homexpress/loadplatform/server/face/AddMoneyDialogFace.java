package com.valvolix.homexpress.loadplatform.server.face;

/**
 * order
 */

public interface AddMoneyDialogFace {
    /**
     * Delivers the chosen extra service's name and its amount together, both as plain strings.
     */
    void rasultData(String costname, String money);
}
