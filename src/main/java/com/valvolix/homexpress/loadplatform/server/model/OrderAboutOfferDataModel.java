/*
 * Loads a paged list of OrderTask rows from the ABOUT_ORDER_Offer endpoint, 20 per page.
 * doQueryData fetches the next page and refreshData refetches all shown rows from offset 0, both
 * through queryData. processOriginData turns the Gson-parsed reply into the shared event and the
 * total count. onRequestFinish then either passes rows and count to the base model and posts a
 * success event, or toasts the server message, marks the load failed and posts the event.
 * Transport failures are routed to RequestExceptionHandler.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;
import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderAboutOfferDataModel extends PagedListDataModel<OrderTask> {

    /**
     * Server total, set only from a successful reply with data; otherwise it keeps the previous
     * value.
     */
    private int count;
    /**
     * New for each request; processOriginData fills it and onRequestFinish reads it to pick
     * success or failure.
     */
    private RequestJsonDataEvent<List<OrderTask>> event;
    private Context context;

    public OrderAboutOfferDataModel(Context context) {
        this.context = context;
        this.mListPageInfo = new ListPageInfo<OrderTask>(20);
    }

    @Override
    protected void doQueryData() {
        queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
    }

    @Override
    protected void refreshData() {
        // Asks for as many rows as the list now holds, starting at 0. With 40 rows loaded, that is
        // start 0 and pageSize 40.
        queryData(0, mListPageInfo.getListLength());
    }

    public void queryData(int start, int size) {
        event = new RequestJsonDataEvent<>();
        RequestHandler<List<OrderTask>> handler = new RequestHandler<List<OrderTask>>() {
            @Override
            public void onRequestFinish(List<OrderTask> data) {
                if (event.success) {
                    setRequestResult(data, count);
                    EventCenter.getInstance().post(new RequestJsonDataEvent<List<OrderTask>>().setSuccessData(0, data));
                } else {
                    // Shows the message from the reply's getMessage before marking failure. If the
                    // reply parsed to null, the message is whatever the fresh event holds.
                    ToastUtils.toast(context, event.message);
                    setRequestFail();
                    EventCenter.getInstance().post(event);
                }
            }

            @Override
            public List<OrderTask> processOriginData(JsonData data) {
                super.processOriginData(data);
                List<OrderTask> orderTasks = new ArrayList<>();
                String json = data.toString();
                Type type = new TypeToken<LoadResult<PagerModel<List<OrderTask>>>>() {
                }.getType();
                LoadResult<PagerModel<List<OrderTask>>> r = new Gson().fromJson(json, type);

                // r is checked for null before any getter, so a null parse skips straight to
                // returning the empty list.
                if (r != null && r.isSuccess() && r != null && r.getData() != null && r.getData().getDatas() != null) {
                    count = r.getData().getCount();
                    orderTasks = r.getData().getDatas();
                }

                if (r != null) {
                    event.data = orderTasks;
                    event.success = r.isSuccess();
                    event.message = r.getMessage();
                }

                return orderTasks;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                // Unlike a rejected reply, a transport failure shows no toast here and posts no
                // event.
                setRequestFail();
                RequestExceptionHandler handler = new RequestExceptionHandler(context);
                handler.handlerException(failData);
            }
        };

        SimpleRequest<List<OrderTask>> request = new SimpleRequest<List<OrderTask>>(handler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.ABOUT_ORDER_Offer());
        requestData.addQueryData("start", start);
        requestData.addQueryData("pageSize", size);
        request.send();
    }

}
