/*
 * Sends the "mark message read" request and checks whether MainActivity is on top of the task
 * stack. The request handler first parses the JSON reply into a PushMessage and records success
 * and message on a shared event field. The finish callback then reads that field and either hands
 * the message to the MarkReadFace callback or posts the event to EventCenter. The progress dialog
 * is shown before sending and dismissed on both the finish and the failure path.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.List;

/**
 * addComponent ignores what it is given, so no lifecycle component is tracked for the requests
 * sent here.
 */
public class MessageUtils implements IComponentContainer{
    private RequestJsonDataEvent<PushMessage> eventMarkRead;
    private Context context;
    private CustomProgressDialog progressDialog;
    private MarkReadFace markReadFace;

    @Override
    public void addComponent(LifeCycleComponent component) {
    }

    /**
     * All three arguments are used unchecked by messageMarkRead and its handler, so they must be
     * non-null.
     */
    public MessageUtils(Context context,CustomProgressDialog progressDialog,MarkReadFace markReadFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.markReadFace = markReadFace;
    }

    // 消息已读标记
    public void messageMarkRead(String messageid) {
        Log.d("==DataMODEL=", "开始标记消息已读");
        // Replaced on every call. processOriginData fills it and onRequestFinish reads it, so it
        // links the two handler steps.
        eventMarkRead = new RequestJsonDataEvent<PushMessage>();
        RequestHandler<PushMessage> requestHandler = new RequestHandler<PushMessage>() {
            @Override
            public void onRequestFinish(final PushMessage rs) {
                // Dismissed before branching, so the dialog closes on both outcomes.
                progressDialog.dismiss();
                // Reads the success flag that processOriginData copied from the server result.
                if (eventMarkRead.success) {
                    markReadFace.handMarkRead(rs);
                } else {
                    // On a server-side failure, the event carries the server's message to
                    // EventCenter subscribers, and markReadFace is not called.
                    EventCenter.getInstance().post(eventMarkRead);
                }
            }

            @Override
            public PushMessage processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("标记消息已读中", jsonData.toString());
                PushMessage rs = new PushMessage();
                Gson gson = new Gson();

                LoadResult<PushMessage> r = gson.fromJson(jsonData.toString(),
                        new TypeToken<LoadResult<PushMessage>>() {
                        }.getType());
                if (r != null && r.isSuccess()) {
                    if (r != null && r.getData() != null) {
                        rs = r.getData();
                    }
                }
                // If Gson returns null for the body, the event keeps its freshly constructed
                // fields.
                if (r != null) {
                    eventMarkRead.data = rs;
                    eventMarkRead.success = r.isSuccess();
                    eventMarkRead.message = r.getMessage();
                }
                return rs;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);

                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
                        context);
                // Network or request failures go to RequestExceptionHandler, and markReadFace is
                // never called on this path.
                requestExceptionHandler.handlerException(failData);
                progressDialog.dismiss();
            }
        };
        // Shown before send() so the dialog covers the whole round trip.
        progressDialog.show();
        SimpleRequest<PushMessage> request = new SimpleRequest<PushMessage>(
                requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.MARK_READ());
        // The id is sent as the messageid query parameter of the MARK_READ URL.
        requestData.addQueryData("messageid",messageid);
        request.send();
    }

    /**
     * Looks only at the top activity of the first running task. Nothing happens when it is
     * MainActivity; otherwise MainActivity is started from the stored context.
     */
    public void isMainRunning() {
        String className = MainActivity.class.getName(); // 检查的Activity完整类名
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);// 获取当前正在运行的Activity信息
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
        if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
            ComponentName cpn = runningTaskInfoList.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return;
            }
        }
        Intent intent = new Intent(context,MainActivity.class);
        context.startActivity(intent);
    }
}
