package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 选择服务的时间点
 */

public interface ServiceTimeFaceDouble {
    /**
     * Only the time string is passed, unlike ServiceTimeFace, which passes both ends of a range and
     * a flag.
     */
    void checkedTime(String time);
}
