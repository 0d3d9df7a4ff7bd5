package com.valvolix.homexpress.loadplatform.server.face;

/**
 * order
 */

public interface AddMoneyDialogFace {
    /**
     * Delivers the order id and the chosen payment type together, both as plain strings.
     */
    void rasultData(String orderId, String paymentType);
}
