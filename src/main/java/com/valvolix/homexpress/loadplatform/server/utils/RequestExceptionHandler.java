/*
 * Turns a failed request into a toast in the given context: a null failure gets a data-error
 * message, a network error gets a connection message, and other error types show nothing.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;

import in.srain.cube.request.FailData;

/**
 * Description：请求异常处理器。
 */
public class RequestExceptionHandler {

    private Context context;

    public RequestExceptionHandler(Context context) {
        this.context = context;
    }

    public void handlerException(FailData failData) {
        if (null == failData) {
            ToastUtils.toast(context, "数据错误");
            return;
        }

        int errorType = failData.mErrorType;
        if (errorType == FailData.ERROR_NETWORK) {
            ToastUtils.toast(context, "无法连接到服务器，请检查网络");
        }
    }
}
