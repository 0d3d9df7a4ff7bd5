/*
 * Callback that receives a confirmed selection as a single java.util.Date value.
 */
package com.valvolix.homexpress.loadplatform.server.face;

import java.util.Date;

/**
 * 服务时间
 */

public interface DateTimeSelectFace {
    void confirm(Date date);
}
