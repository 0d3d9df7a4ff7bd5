/*
 * Loads the income and expense list page by page for a paged list view, filtered by the enterType
 * passed to the constructor. doQueryData asks for the next page, refreshData reloads everything
 * shown, and both go through queryData, which sends one request with enterType, start and
 * pageSize. processOriginData parses the reply with Gson into the shared event field and count.
 * onRequestFinish then reads them: it either hands rows and total to the base model and posts a
 * success event, or marks the load failed and posts the filled event. Transport failures go to
 * RequestExceptionHandler instead.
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

public class IncomeAndExpensesListData extends PagedListDataModel<IncomeAndExpensesListInfo> {

    /**
     * Total row count reported by the server, set only when a reply parses as successful with
     * data; after a failed reply it keeps the previous total.
     */
    private int count;

    /**
     * Replaced at the start of each queryData. The handler reads this field rather than a local
     * copy, so it carries what processOriginData found over to onRequestFinish.
     */
    private RequestJsonDataEvent<List<IncomeAndExpensesListInfo>> event;

    private int entertype;
    private Context context;

    public IncomeAndExpensesListData(int entertype, Context context) {
        this.entertype = entertype;
        this.context = context;
        // Page size of 20, which doQueryData sends as pageSize and refreshData uses as its
        // minimum.
        this.mListPageInfo = new ListPageInfo<IncomeAndExpensesListInfo>(20);
    }

    @Override
    protected void doQueryData() {
        queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
    }

    @Override
    protected void refreshData() {
        // A refresh reloads every shown row in one request from offset 0, and at least one page.
        // For example, after three pages of 20 it asks for start 0 and pageSize 60.
        queryData(0, Math.max(mListPageInfo.getListLength(), mListPageInfo.getNumPerPage()));
    }

    public void queryData(int start, int size) {
        Log.d("开始获取收支列表", "********");
        event = new RequestJsonDataEvent<>();
        RequestHandler<List<IncomeAndExpensesListInfo>> handler = new RequestHandler<List<IncomeAndExpensesListInfo>>() {
            @Override
            public void onRequestFinish(List<IncomeAndExpensesListInfo> data) {
                // event.success is set only in processOriginData, so this branch relies on that
                // method having run for the same reply. If the JSON parsed to null, the fresh
                // event's own value decides the branch.
                if (event.success) {
                    setRequestResult(data, count);
                    // A new event tagged with entertype is posted here; the failure path below
                    // posts the shared event instead, so its server message reaches listeners.
                    EventCenter.getInstance().post(new RequestJsonDataEvent<List<IncomeAndExpensesListInfo>>().setSuccessData(entertype, data));
                } else {
                    setRequestFail();
                    EventCenter.getInstance().post(event);
                }
            }

            @Override
            public List<IncomeAndExpensesListInfo> processOriginData(JsonData data) {
                super.processOriginData(data);
                Log.d("获取收支列表中", data.toString());
                List<IncomeAndExpensesListInfo> IncomeAndExpensesListInfos = new ArrayList<>();
                String json = data.toString();
                Type type = new TypeToken<LoadResult<PagerModel<List<IncomeAndExpensesListInfo>>>>() {
                }.getType();
                // The expected shape is a LoadResult wrapping a PagerModel, whose datas holds the
                // rows and whose count holds the total. Gson returns null for empty input, which
                // skips both blocks below and yields an empty list.
                LoadResult<PagerModel<List<IncomeAndExpensesListInfo>>> r = new Gson().fromJson(json, type);

                if (r != null && r.isSuccess() && r != null && r.getData() != null && r.getData().getDatas() != null) {
                    count = r.getData().getCount();
                    IncomeAndExpensesListInfos = r.getData().getDatas();
                }

                if (r != null) {
                    // Filled whenever something parsed, even when success is false, so a rejected
                    // reply still carries the server message.
                    event.data = IncomeAndExpensesListInfos;
                    event.success = r.isSuccess();
                    event.message = r.getMessage();
                }

                return IncomeAndExpensesListInfos;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                setRequestFail();

                // Transport failures only mark the model failed and hand FailData to
                // RequestExceptionHandler; nothing is posted to EventCenter on this path.
                RequestExceptionHandler handler = new RequestExceptionHandler(context);
                handler.handlerException(failData);
            }
        };

        SimpleRequest<List<IncomeAndExpensesListInfo>> request = new SimpleRequest<List<IncomeAndExpensesListInfo>>(handler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.INCOME_EXPENSES_INFO());
        requestData.addQueryData("enterType", entertype);
        requestData.addQueryData("start", start);
        requestData.addQueryData("pageSize", size);
        request.send();
    }

}
