/*
 * Fetches account info and sends account edits, each through a cube SimpleRequest. Each handler
 * parses the LoadResult JSON in processOriginData and stores data, success and message on that
 * call's event field. onRequestFinish then either calls the face callback or posts the event to
 * EventCenter. After a successful fetch, the check status is copied into the application's client
 * object, which is saved as JSON through Config before the in-memory client is cleared.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.AccountInfoFace;
import com.valvolix.homexpress.loadplatform.server.face.AlterAccountInfoFace;
import com.valvolix.homexpress.loadplatform.server.model.AccountInfo;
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
 * addComponent is empty, so nothing is registered for lifecycle handling.
 */
public class MyAccountUtils implements IComponentContainer {
    /**
     * Set fresh by getAccountInfo; its handler writes it during parsing and reads it at finish.
     */
    private RequestJsonDataEvent<AccountInfo> eventGetAccountInfo;
    /**
     * Set fresh by alterAccountInfo; it carries the integer result and the server message.
     */
    private RequestJsonDataEvent<Integer> eventAlterAccountInfo;
    private Context context;
    private CustomProgressDialog progressDialog;
    private AccountInfoFace accountInfoFace;
    private AlterAccountInfoFace alterAccountInfoFace;

    @Override
    public void addComponent(LifeCycleComponent component) {
    }

    /**
     * Sets only accountInfoFace, so an instance built here is for getAccountInfo.
     */
    public MyAccountUtils(Context context, CustomProgressDialog progressDialog, AccountInfoFace accountInfoFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.accountInfoFace = accountInfoFace;
    }

    /**
     * Sets only alterAccountInfoFace, so an instance built here is for alterAccountInfo.
     */
    public MyAccountUtils(Context context, CustomProgressDialog progressDialog, AlterAccountInfoFace alterAccountInfoFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.alterAccountInfoFace = alterAccountInfoFace;
    }

    /**
     * sTag 0 to 3 picks the log text for avatar, service type, range or time. Any other value logs
     * nothing but is still sent and returned to the callback. The caller's requestData must
     * already hold the URL and parameters.
     */
    public void alterAccountInfo(final int sTag, RequestData requestData) {
        switch (sTag) {
            case 0:
                Log.d("==DataMODEL=", "开始修改头像");
                break;
            case 1:
                Log.d("==DataMODEL=", "开始修改服务类型");
                break;
            case 2:
                Log.d("==DataMODEL=", "开始修改服务范围");
                break;
            case 3:
                Log.d("==DataMODEL=", "开始修改服务时间");
                break;
        }
        eventAlterAccountInfo = new RequestJsonDataEvent<Integer>();
        RequestHandler<Integer> requestHandler = new RequestHandler<Integer>() {
            @Override
            public void onRequestFinish(final Integer info) {
                progressDialog.dismiss();
                // success comes from the server result parsed in processOriginData.
                if (eventAlterAccountInfo.success) {
                    Integer integer = info;
                    // A null result is passed on as 0, so the callback always receives a non-null
                    // Integer.
                    if (info == null) {
                        integer = 0;
                    }
                    alterAccountInfoFace.handAlterAccountInfo(sTag,integer);
                } else {
                    EventCenter.getInstance().post(eventAlterAccountInfo);
                }
            }

            @Override
            public Integer processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                switch (sTag) {
                    case 0:
                        LogUtils.d("修改头像中", jsonData.toString());
                        break;
                    case 1:
                        LogUtils.d("修改服务类型中", jsonData.toString());
                        break;
                    case 2:
                        LogUtils.d("修改服务范围中", jsonData.toString());
                        break;
                    case 3:
                        LogUtils.d("修改服务时间中", jsonData.toString());
                        break;
                }
                Gson gson = new Gson();
                // Starts at 0 and stays 0 unless the result is successful and carries data.
                Integer integer = new Integer("0");
                LoadResult<Integer> r = gson.fromJson(jsonData.toString(),
                        new TypeToken<LoadResult<Integer>>() {
                        }.getType());
                if (r != null && r.isSuccess()) {
                    if (r != null && r.getData() != null) {
                        integer = r.getData();
                    }
                }
                // When Gson yields null, the event fields are left as constructed.
                if (r != null) {
                    eventAlterAccountInfo.data = integer;
                    eventAlterAccountInfo.success = r.isSuccess();
                    eventAlterAccountInfo.message = r.getMessage();
                }
                return integer;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);

                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
                        context);
                requestExceptionHandler.handlerException(failData);
                // The dialog is dismissed after the exception handler runs; neither callback is
                // called on this path.
                progressDialog.dismiss();
            }
        };
        progressDialog.show();
        SimpleRequest<Integer> request = new SimpleRequest<Integer>(
                requestHandler);
        // Replaces the request's own RequestData with the caller's, unlike getAccountInfo, which
        // fills in the URL itself.
        request.setRequestData(requestData);
        request.send();
    }

    // 获取账户信息
    public void getAccountInfo(String tel) {
        // The phone number is sent as the tel query parameter of the account-info URL.
        Log.d("==DataMODEL=", "开始获取账户信息");
        eventGetAccountInfo = new RequestJsonDataEvent<AccountInfo>();
        RequestHandler<AccountInfo> requestHandler = new RequestHandler<AccountInfo>() {
            @Override
            public void onRequestFinish(final AccountInfo info) {
                progressDialog.dismiss();
                if (eventGetAccountInfo.success) {
                    // Copies the check status onto the application's client as a string, for
                    // example 2 becomes "2". The whole client is then saved as JSON under
                    // commonUserClient.
                    LoadPlatFormApplication.instance.getClient().setCheckStatus(info.getCheckStatus() + "");
                    String clientData = new Gson()
                            .toJson(LoadPlatFormApplication.instance.getClient());
                    Config.setCommonUserClient(context, clientData);
                    // The in-memory client is cleared only after its JSON has been saved, and
                    // before the callback runs.
                    LoadPlatFormApplication.instance.setClient(null);
                    accountInfoFace.handAccountInfo(info);
                } else {
                    EventCenter.getInstance().post(eventGetAccountInfo);
                }
            }

            @Override
            public AccountInfo processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("获取账户信息中", jsonData.toString());
                Gson gson = new Gson();
                // Returned as is when the result is unsuccessful or has no data, so info in
                // onRequestFinish is never null.
                AccountInfo aInfo = new AccountInfo();
                LoadResult<AccountInfo> r = gson.fromJson(jsonData.toString(),
                        new TypeToken<LoadResult<AccountInfo>>() {
                        }.getType());
                if (r != null && r.isSuccess()) {
                    if (r != null && r.getData() != null) {
                        aInfo = r.getData();
                    }
                }
                if (r != null) {
                    eventGetAccountInfo.data = aInfo;
                    eventGetAccountInfo.success = r.isSuccess();
                    eventGetAccountInfo.message = r.getMessage();
                }
                return aInfo;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);

                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
                        context);
                requestExceptionHandler.handlerException(failData);
                progressDialog.dismiss();
            }
        };
        // Shown before sending; it is dismissed on both the finish and the failure path.
        progressDialog.show();
        SimpleRequest<AccountInfo> request = new SimpleRequest<AccountInfo>(
                requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.Get_ACCOUNT_INFO());
        requestData.addQueryData("tel", tel);
        request.send();
    }
}
