/*
 * Single no-argument callback, invoked when a dialog is confirmed, passing no data.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 通用dialog
 */

public interface CommonDialogFace {
    void confirm();
}
