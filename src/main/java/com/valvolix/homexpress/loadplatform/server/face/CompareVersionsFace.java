/*
 * No-argument callback for a version comparison step that carries no result.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 比较版本管理
 */

public interface CompareVersionsFace {

    void handCompareVersionsFace();
}
