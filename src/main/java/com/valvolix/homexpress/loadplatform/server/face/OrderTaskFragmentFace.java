/*
 * No-argument callback that asks its implementer to refresh, passing no data.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * order
 */

public interface OrderTaskFragmentFace {
    void refresh();
}
