/*
 * Loads the push message list page by page for a paged list view. doQueryData asks for the next
 * page, refreshData reloads from offset 0, and both call queryData, which sends start and pageSize
 * to the message endpoint. processOriginData parses the reply with Gson into the shared event and
 * count. onRequestFinish reads them to hand rows to the base model and post a success event, or to
 * mark the load failed and post the event with its message. Transport errors go to
 * RequestExceptionHandler and post no event.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;
import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessagePushListData extends PagedListDataModel<PushMessage> {

    /**
     * Total from the last successful reply; left unchanged when a reply fails or lacks data.
     */
    private int count;
    /**
     * Recreated for each request and shared between processOriginData, which fills it, and
     * onRequestFinish, which reads it.
     */
    private RequestJsonDataEvent<List<PushMessage>> event;
    private Context context;


    public MessagePushListData(Context context) {
        this.context = context;
        this.mListPageInfo = new ListPageInfo<PushMessage>(20);
    }

    @Override
    protected void doQueryData() {
        queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
    }

    @Override
    protected void refreshData() {
        // Reloads every row currently shown in one request. With three pages of 20 loaded, this
        // asks for start 0 and pageSize 60.
        queryData(0, mListPageInfo.getListLength());
    }

    public void queryData(int start, int size) {
        Log.d("开始获取消息推送列表", "********");
        event = new RequestJsonDataEvent<>();
        RequestHandler<List<PushMessage>> handler = new RequestHandler<List<PushMessage>>() {
            @Override
            public void onRequestFinish(List<PushMessage> data) {
                if (event.success) {
                    setRequestResult(data, count);
                    // Tagged with 0; the income list tags its success event with its enterType
                    // instead.
                    EventCenter.getInstance().post(new RequestJsonDataEvent<List<PushMessage>>().setSuccessData(0, data));
                } else {
                    setRequestFail();
                    EventCenter.getInstance().post(event);
                }
            }

            @Override
            public List<PushMessage> processOriginData(JsonData data) {
                super.processOriginData(data);
                Log.d("获取消息推送列表中", data.toString());
                List<PushMessage> infos = new ArrayList<>();
                String json = data.toString();
                Type type = new TypeToken<LoadResult<PagerModel<List<PushMessage>>>>() {
                }.getType();
                LoadResult<PagerModel<List<PushMessage>>> r = new Gson().fromJson(json, type);

                // Rows and count are taken only when the reply is marked successful and has both
                // data and datas; otherwise the empty list is returned.
                if (r != null && r.isSuccess() && r != null && r.getData() != null && r.getData().getDatas() != null) {
                    count = r.getData().getCount();
                    infos = r.getData().getDatas();
                }

                // A null parse leaves event untouched, so onRequestFinish then branches on the
                // fresh event's own success value.
                if (r != null) {
                    event.data = infos;
                    event.success = r.isSuccess();
                    event.message = r.getMessage();
                }

                return infos;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                // A transport failure posts nothing to EventCenter; only the base model's failure
                // state and RequestExceptionHandler are involved.
                setRequestFail();
                RequestExceptionHandler handler = new RequestExceptionHandler(context);
                handler.handlerException(failData);
            }
        };

        SimpleRequest<List<PushMessage>> request = new SimpleRequest<List<PushMessage>>(handler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.CORE_MESSAGE());
        requestData.addQueryData("start", start);
        requestData.addQueryData("pageSize", size);
        request.send();
    }
}
