/*
 * Callback that receives the outcome of a version comparison as a boolean.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 比较版本
 */

public interface CompareVersionsBFace {

    void handCompareVersionsBFace(boolean result);
}
