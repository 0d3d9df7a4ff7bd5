/*
 * Five click handlers, one per bottom menu entry, each returning a boolean to whoever calls it.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 底部菜单栏事件
 */

public interface BottomMenuFace {
    boolean orderCourseClickEvent();
    boolean homeClickEvent();
    boolean viePriceMarketClickEvent();
    boolean assessClickEvent();
    boolean exceptionOrderClickEvent();
}
