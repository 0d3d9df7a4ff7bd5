/*
 * Requests a verification code for a phone number. getAuthCode shows the progress dialog and sends
 * an asynchronous request with fixed query values plus the phone number. Its handler's
 * processOriginData parses the reply and records success and message in a per-call event.
 * onRequestFinish then dismisses the dialog and toasts success or failure based on that event.
 * Transport failures are toasted by RequestExceptionHandler and also dismiss the dialog.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：获取验证码
 */

public class VertifyCodeUtils implements IComponentContainer {
    private Context context;
    /**
     * Dialog shown when a request starts; both the finish and the failure callbacks dismiss it.
     */
    private CustomProgressDialog progressDialog;

    public VertifyCodeUtils(Context context, CustomProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }


    public void getAuthCode(String cellPhone) {
        Log.d("==DataMODEL=", "开始获取验证码");

        // A fresh event is created for each call and kept by its own callbacks, so a second call
        // cannot replace it. processOriginData fills it before onRequestFinish reads success.
        final RequestJsonDataEvent<Map<String, Object>> eventGetAutgCode = new RequestJsonDataEvent<Map<String, Object>>();
        RequestHandler<Map<String, Object>> handler = new RequestHandler<Map<String, Object>>() {

            @Override
            public void onRequestFinish(Map<String, Object> info) {
                progressDialog.dismiss();
                // Reads the flag set in processOriginData rather than the returned map, because an
                // empty map is returned both for failures and for successes without data.
                if (eventGetAutgCode.success) {
                    ToastUtils.toast(context, "验证码获取成功");
                } else {
                    ToastUtils.toast(context, "验证码获取失败");
                }

            }

            @Override
            public Map<String, Object> processOriginData(JsonData originData) {
                super.processOriginData(originData);

                LogUtils.d("获取验证码中", originData.toString());
                Map<String, Object> data = new HashMap<>();
                Gson gson = new Gson();
                LoadResult<Map<String, Object>> result = gson.fromJson(originData.toString(), new TypeToken<LoadResult<Map<String, Object>>>() {
                }.getType());

                // The map is replaced only when the reply is successful and carries data;
                // otherwise the empty map is returned.
                if (result != null && result.isSuccess() && result != null && result.getData() != null) {//获取的内容
                    data = result.getData();
                }
                // If the reply parses to null, the event keeps its initial values, so the success
                // branch taken later depends on the flag's starting value.
                if (result != null) {
                    eventGetAutgCode.data = data;
                    eventGetAutgCode.success = result.isSuccess();
                    eventGetAutgCode.message = result.getMessage();
                }

                return data;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(context);
                requestExceptionHandler.handlerException(failData);
                progressDialog.dismiss();
            }
        };
        // Shown before sending so that whichever callback ends the request has a dialog to
        // dismiss.
        progressDialog.show();
        SimpleRequest simpleRequest = new SimpleRequest<Map<String, Object>>(handler);
        RequestData requestData = simpleRequest.getRequestData();
        requestData.setRequestUrl(HttpUrls.GET_AUTHCODE());

        // The actionId, type, founder and empty code fields are sent unchanged on every call; only
        // phonenumber varies.
        requestData.addQueryData("actionId", "syscode");
        requestData.addQueryData("type", 1 + "");
        requestData.addQueryData("founder", "android");
        requestData.addQueryData("code", "");
        requestData.addQueryData("phonenumber", cellPhone);

        simpleRequest.send();
    }

    /**
     * Left empty, so lifecycle components passed here are not kept.
     */
    @Override
    public void addComponent(LifeCycleComponent lifeCycleComponent) {

    }
}
