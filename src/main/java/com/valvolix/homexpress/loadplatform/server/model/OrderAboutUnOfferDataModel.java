/*
 * Loads a paged list of OrderTask rows from the ABOUT_ORDER_NEW endpoint, limited to the city held
 * by the hosting OrderAboutActivity. Each queryData reads superCityNo from that activity and sends
 * it with start and pageSize, so a city change takes effect at the next page load or refresh. The
 * reply is parsed with Gson into the shared event and count. onRequestFinish uses them to feed the
 * base model and post a success event, or to toast the server message, mark failure and post the
 * event. Transport failures go to RequestExceptionHandler.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.OrderAboutActivity;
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

/**
 * 未抢单的数据加寻model类
 */
public class OrderAboutUnOfferDataModel extends PagedListDataModel<OrderTask> {

    private int count;
    /**
     * Copied from the activity on every request and only used to build the query.
     */
    private String superCityNo;
    private RequestJsonDataEvent<List<OrderTask>> event;
    private Context context;

    /**
     * context must be an OrderAboutActivity. queryData casts it, so any other Context throws
     * ClassCastException as soon as the first request is built.
     */
    public OrderAboutUnOfferDataModel(Context context) {
        this.context = context;
        this.mListPageInfo = new ListPageInfo<OrderTask>(20);
    }

    @Override
    protected void doQueryData() {
        queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
    }

    @Override
    protected void refreshData() {
        // A refresh always starts at 0 and asks for at least one page. With 7 rows shown it asks
        // for 20; with 45 rows it asks for 45.
        queryData(0, mListPageInfo.getListLength() >= 20 ? mListPageInfo.getListLength() : 20);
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
                    // Toasts the message taken from the reply before marking the load failed. A
                    // null parse leaves the fresh event's message in place.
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

                // Rows and total are used only when the reply is successful and carries both data
                // and datas; any other reply yields an empty list and keeps the old count.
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
                // A transport failure shows no toast and posts no event; it only marks failure and
                // hands FailData to RequestExceptionHandler.
                setRequestFail();
                RequestExceptionHandler handler = new RequestExceptionHandler(context);
                handler.handlerException(failData);
            }
        };

        SimpleRequest<List<OrderTask>> request = new SimpleRequest<List<OrderTask>>(handler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.ABOUT_ORDER_NEW());
        requestData.addQueryData("start", start);
        // Read when the request is built, so the value sent is whatever the activity holds when
        // this page is requested.
        superCityNo = ((OrderAboutActivity) context).getSuperCityNo();
        requestData.addQueryData("superCityNo",superCityNo);
        requestData.addQueryData("pageSize", size);
        request.send();
    }

}
