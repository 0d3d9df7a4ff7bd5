/*
 * Paged list model for OrderTask rows that fetches one page at a time from
 * HttpUrls.ABOUT_ORDER_NEW through a SimpleRequest. doQueryData loads the next page and
 * refreshData reloads from the top; both go through queryData, which sends start and pageSize.
 * processOriginData parses the response into the shared event and count fields. onRequestFinish
 * then either passes the rows to setRequestResult and posts a success event, or shows a toast with
 * the message, marks the list failed and posts the failed event.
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

import java.util.ArrayList;
import java.util.List;

public class GrabOrderDataModel extends PagedListDataModel<OrderTask> {
    private int count;
    private Context context;
    private RequestJsonDataEvent<List<OrderTask>> event;

    public GrabOrderDataModel(Context context) {
        super();
        // Sets the page size to 20; refreshData also uses 20 as its minimum reload size.
        this.mListPageInfo = new ListPageInfo<>(20);
        this.context = context;
    }

    @Override
    protected void doQueryData() {
        queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
    }

    @Override
    protected void refreshData() {
        // Reloads from the start and asks for at least 20 rows, or the current list length if that
        // is longer, so rows already shown are fetched again. For example, with 45 rows loaded,
        // end becomes 45 and the request asks for start 0 and pageSize 45.
        int start = 0;
        int end = 20;
        if (mListPageInfo.getListLength() >= end) {
            end = mListPageInfo.getListLength();
        }
        queryData(start, end);
    }

    public void queryData(int start, int end) {
        // Created fresh for each query; processOriginData fills it and onRequestFinish reads it,
        // so both rely on this field still referring to this request's event.
        event = new RequestJsonDataEvent<>();
        RequestHandler<List<OrderTask>> requestHandler = new RequestHandler<List<OrderTask>>() {
            @Override
            public void onRequestFinish(List<OrderTask> datas) {
                if (event.success) {
                    setRequestResult(datas, count);
                    EventCenter.getInstance().post(new RequestJsonDataEvent<List<OrderTask>>().setSuccessData(0, datas));
                } else {
                    ToastUtils.toast(context, event.message);
                    setRequestFail();
                    EventCenter.getInstance().post(event);
                }
            }

            @Override
            public List<OrderTask> processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                List<OrderTask> orderTasks = new ArrayList<>();
                LoadResult<PagerModel<List<OrderTask>>> result = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<PagerModel<List<OrderTask>>>>() {
                }.getType());
                // Rows and count are taken only on success with data and its list present;
                // otherwise orderTasks stays empty and count keeps its earlier value.
                if (result != null && result.isSuccess() &&
                        result != null && result.getData() != null && result.getData().getDatas() != null) {
                    count = result.getData().getCount();
                    orderTasks = result.getData().getDatas();
                }
                // Filled whenever the JSON parses to an object, failures included, so
                // onRequestFinish can read the success flag and message.
                if (result != null) {
                    event.data = orderTasks;
                    event.success = result.isSuccess();
                    event.message = result.getMessage();
                }
                return orderTasks;
            }

            @Override
            public void onRequestFail(FailData failData) {
                // On a failed request the list is marked failed and the error goes to
                // RequestExceptionHandler; unlike the finish path, no event is posted here.
                super.onRequestFail(failData);
                setRequestFail();
                RequestExceptionHandler handler = new RequestExceptionHandler(context);
                handler.handlerException(failData);
            }
        };
        SimpleRequest<List<OrderTask>> simpleRequest = new SimpleRequest<>(requestHandler);
        RequestData requestData = simpleRequest.getRequestData();
        requestData.setRequestUrl(HttpUrls.ABOUT_ORDER_NEW());
        requestData.addQueryData("start", start);
        // The second argument of queryData is sent as pageSize, a row count, not an end index.
        requestData.addQueryData("pageSize", end);
        simpleRequest.send();
    }
}
