/*
 * Single no-argument toggle callback with no input and no result value.
 */
package com.valvolix.homexpress.loadplatform.server.face;

public interface MainFace {
    void toggle();
}
