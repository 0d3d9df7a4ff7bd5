/*
 * Callback receiving a chosen time range as two strings plus an int flag.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 选择服务的时间范围
 */

public interface ServiceTimeFace {
    void checkedTime(String timeLeft, String timeRight, int flag);
}
