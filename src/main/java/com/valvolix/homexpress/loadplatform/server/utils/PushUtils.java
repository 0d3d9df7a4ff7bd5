/*
 * Reports the device's push client id to the server. getInstance lazily creates one shared
 * PushUtils. updatePushClientId builds an asynchronous request whose handler parses the JSON reply
 * into a LoadResult and shows the server's message as a toast when the result is not a success.
 * Transport failures go to RequestExceptionHandler. The request carries a single query value,
 * pushclientid, read from the application object's cid field when the request is built.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

/**
 * @ClassName: PushUtils
 * @Description: 推送工具类：上传推送信息接口
 */
public class PushUtils {

    private static PushUtils instance;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static PushUtils getInstance() {
        if (instance == null) {
            instance = new PushUtils();
        }

        return instance;
    }

    public void updatePushClientId(final Context context, final String cid) {

        RequestHandler handler = new RequestHandler<LoadResult<Object>>() {

            @Override
            public void onRequestFinish(LoadResult<Object> datas) {
                // A successful reply needs no action; only a failed result is shown to the user,
                // using the message text returned by the server.
                if (!datas.isSuccess()) {
                    ToastUtils.toast(context, datas.getMessage());
                    return;
                }
            }

            @Override
            public LoadResult<Object> processOriginData(JsonData originData) {
                super.processOriginData(originData);
                Gson gson = new Gson();
                // TypeToken keeps the generic LoadResult<Object> type so Gson builds the wrapper
                // class rather than a raw map.
                LoadResult<Object>  result = gson.fromJson(originData.toString(), new TypeToken<LoadResult<Object>>(){}.getType());

                return result;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(context);
                requestExceptionHandler.handlerException(failData);
            }
        };
        SimpleRequest<LoadResult<Object>> request = new SimpleRequest<LoadResult<Object>>(handler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.UPDATE_PUSH_CLIENT_ID());

        requestData.addQueryData("pushclientid", LoadPlatFormApplication.instance.cid);
        request.send();
    }
}
