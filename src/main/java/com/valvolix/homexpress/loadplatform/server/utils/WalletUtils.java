/*
 * Fetches explanatory text for a wallet info code and delivers it to a WalletExplainFace.
 * getWalletExplain shows the progress dialog and sends an asynchronous request. processOriginData
 * parses the reply into a string and fills a per-call event. onRequestFinish dismisses the dialog,
 * then passes the text to the face on success or posts the event to EventCenter on failure.
 * Network failures are toasted through RequestExceptionHandler.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.WalletBaseInfoFace;
import com.valvolix.homexpress.loadplatform.server.face.WalletExplainFace;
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
 * Description：钱包相关说明获取
 */

public class WalletUtils implements IComponentContainer {
    private Context context;
    private CustomProgressDialog progressDialog;
    private WalletExplainFace walletExplainFace;
    private WalletBaseInfoFace walletBaseInfoFace;

    /**
     * Leaves walletBaseInfoFace null; only the explain callback is set.
     */
    public WalletUtils(Context context, CustomProgressDialog progressDialog, WalletExplainFace walletExplainFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.walletExplainFace = walletExplainFace;
    }

    /**
     * Sets both callbacks; getWalletExplain delivers its text through walletExplainFace.
     */
    public WalletUtils(Context context, CustomProgressDialog progressDialog, WalletBaseInfoFace walletBaseInfoFace, WalletExplainFace walletExplainFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.walletBaseInfoFace = walletBaseInfoFace;
        this.walletExplainFace = walletExplainFace;
    }


    public void getWalletExplain(String InfoCode) {
        Log.d("==DataMODEL=", "开始获取钱包相关说明 ");

        // Each call has its own event, so overlapping calls never read each other's.
        final RequestJsonDataEvent<String> eventGetWalletExplain = new RequestJsonDataEvent<String>();
        RequestHandler<String> handler = new RequestHandler<String>() {

            @Override
            public void onRequestFinish(String info) {
                // Dismissed before either branch, so the dialog closes whether the text goes to
                // the face or the event is posted.
                progressDialog.dismiss();
                if (eventGetWalletExplain.success) {
                    // On success, info is the same string stored in the event, which is empty when
                    // the server sent no data.
                    walletExplainFace.handWalletExplain(info);
                } else {
                    // A server-side failure is not toasted here; it is published through
                    // EventCenter so subscribers receive the event along with its message.
                    EventCenter.getInstance().post(eventGetWalletExplain);
                }
            }

            @Override
            public String processOriginData(JsonData originData) {
                super.processOriginData(originData);

                LogUtils.d("获取钱包相关说明 中", originData.toString());
                // Defaults to an empty string, so the finish callback gets a non-null string from
                // this method even when the result is null or carries no data.
                String data = "";
                Gson gson = new Gson();
                LoadResult<String> result = gson.fromJson(originData.toString(), new TypeToken<LoadResult<String>>() {
                }.getType());

                if (result != null && result.isSuccess() && result != null && result.getData() != null) {//获取的内容
                    data = result.getData();
                }
                // With a null result, the event fields stay unchanged, so the branch taken in
                // onRequestFinish depends on the event's initial success value.
                if (result != null) {
                    eventGetWalletExplain.data = data;
                    eventGetWalletExplain.success = result.isSuccess();
                    eventGetWalletExplain.message = result.getMessage();
                }

                return data;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(context);
                requestExceptionHandler.handlerException(failData);
                // Dismissed after the toast so the dialog does not stay open when no reply
                // arrives.
                progressDialog.dismiss();
            }
        };
        progressDialog.show();
        SimpleRequest simpleRequest = new SimpleRequest<String>(handler);
        RequestData requestData = simpleRequest.getRequestData();
        requestData.setRequestUrl(HttpUrls.Get_Explain_Text());

        requestData.addQueryData("infoCode", InfoCode);

        simpleRequest.send();
    }

    /**
     * Empty, so components passed in are not kept.
     */
    @Override
    public void addComponent(LifeCycleComponent lifeCycleComponent) {

    }
}
