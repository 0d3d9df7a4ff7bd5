/*
 * No-argument callback fired for a delete action, passing no data at all.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 删除回调
 */

public interface DelFace {
    void del();
}
