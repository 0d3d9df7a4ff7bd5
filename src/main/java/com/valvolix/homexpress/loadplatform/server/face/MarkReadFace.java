/*
 * Callback that receives the PushMessage that is to be marked as read.
 */
package com.valvolix.homexpress.loadplatform.server.face;

import com.valvolix.homexpress.loadplatform.server.model.PushMessage;

/**
 * 标注已读
 */

public interface MarkReadFace {
    void handMarkRead(PushMessage message);
}
