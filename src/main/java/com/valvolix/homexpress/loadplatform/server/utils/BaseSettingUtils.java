/*
 * Requests an explanation text from the server by info code and hands it to BaseSetExplainFace.
 * getBaseSetExplain shows the progress dialog and sends infoCode. processOriginData parses the
 * reply into a string and fills the event. onRequestFinish then posts the event to EventCenter
 * when success is not set, or passes the text to the callback.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.BaseSetExplainFace;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

/**
 * 获取基础设置相关说明文本工具类
 */
public class BaseSettingUtils implements IComponentContainer {
    private Context context;
    private CustomProgressDialog progressDialog;
    private BaseSetExplainFace baseSetExplainFace;
    private RequestJsonDataEvent<String> eventGetBaseSetExplain;

    public BaseSettingUtils(Context context, CustomProgressDialog progressDialog, BaseSetExplainFace baseSetExplainFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.baseSetExplainFace = baseSetExplainFace;
    }

    /* 获取基础设置相关说明 */
    public void getBaseSetExplain(String InfoCode){
        Log.d("==DataMODEL=", "开始获取基础设置相关说明");

        // A new event for each call; processOriginData fills it and onRequestFinish checks its
        // success flag.
        eventGetBaseSetExplain = new RequestJsonDataEvent<String>();
        RequestHandler<String> requestHandler = new RequestHandler<String>() {
            @Override
            public void onRequestFinish(String text) {
                progressDialog.dismiss();

                // On failure the callback is skipped and only the event is posted.
                if (!eventGetBaseSetExplain.success) {
                    EventCenter.getInstance().post(eventGetBaseSetExplain);
                } else {
                    baseSetExplainFace.handBaseSetExplain(text);
                }
            }

            @Override
            public String processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("获取基础设置相关说明中", jsonData.toString());

                // A non-null default, returned when the reply failed or had no data, so the
                // callback never receives null from here.
                String text = "";
                // The TypeToken keeps LoadResult's String type argument so that Gson can type the
                // data field.
                LoadResult<String> result = new Gson().fromJson(jsonData.toString(),
                        new TypeToken<LoadResult<String>>() {
                        }.getType());
                if(result != null && result.isSuccess()){
                    if(result != null && result.getData() != null){
                        text = result.getData();
                    }
                }

                // A null parse leaves the event untouched, so its success flag keeps the value the
                // event was created with.
                if(result != null){
                    eventGetBaseSetExplain.data = text;
                    eventGetBaseSetExplain.success = result.isSuccess();
                    eventGetBaseSetExplain.message = result.getMessage();
                }

                return text;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);

                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(context);
                requestExceptionHandler.handlerException(failData);

                progressDialog.dismiss();
            }
        };


        // 发送请求
        progressDialog.show();
        SimpleRequest<String> mSimpleRequest = new SimpleRequest<String>(requestHandler);
        RequestData mRequestData = mSimpleRequest.getRequestData();
        mRequestData.setRequestUrl(HttpUrls.Get_Explain_Text());
        // The caller's code is sent as given under the parameter name infoCode.
        mRequestData.addQueryData("infoCode", InfoCode);

        mSimpleRequest.send();
    }

    @Override
    public void addComponent(LifeCycleComponent component) {

    }
}
