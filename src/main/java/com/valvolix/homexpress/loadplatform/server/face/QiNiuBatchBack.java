/*
 * Completion callback for Qiniu cloud uploads that receives all result URLs in one list.
 */
package com.valvolix.homexpress.loadplatform.server.face;

import java.util.List;

/**
 * 七牛云的回调
 */

public interface QiNiuBatchBack {
    void complete(List<String> urls);
}
