/*
 * Loads exception records page by page for a list screen, filtered by the phase label of a
 * QuestionType. The paging base class calls doQueryData for the next page or refreshData for a
 * reload, and both go through queryData, which builds a handler and sends one request. The handler
 * parses the reply in processOriginData and stores the outcome in the shared event field and in
 * count. onRequestFinish then reports the page to the base class and posts an event to
 * EventCenter.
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
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;
import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.ArrayList;
import java.util.List;

public class OrderExceptionDataModel extends PagedListDataModel<OrderException> {
    // 总记录数
	private int count;
	private QuestionType questionType;
	private Context context;
	private RequestJsonDataEvent<List<OrderException>> event;

	public OrderExceptionDataModel(QuestionType questionType,Context context) {
		super();
		// Page size is 20, so doQueryData asks for 20 records starting at the offset the page info
		// holds.
		this.mListPageInfo = new ListPageInfo<OrderException>(20);
		this.questionType = questionType;
		this.context = context;
	}

	@Override
	protected void doQueryData() {
		queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
	}

	@Override
	protected void refreshData() {
		// Reloads everything loaded so far from offset 0 in one request, and at least one page. For
		// example, after three full pages it asks for 60 records.
		queryData(0, Math.max(mListPageInfo.getListLength(), mListPageInfo.getNumPerPage()));
	}

	public void queryData(int start, int size) {

		Log.e("==DataMODEL=", "开始");

		// A fresh event per call keeps an earlier reply's data, flag and message from being read
		// for this one.
		event = new RequestJsonDataEvent<List<OrderException>>();

		RequestHandler<List<OrderException>> requestHandler = new RequestHandler<List<OrderException>>() {

			@Override
			public void onRequestFinish(List<OrderException> datas) {
				if (event.success) {
				setRequestResult(datas, count);
				// On success a new event is posted, keyed by questionType.getValue(), so listeners
				// can tell which phase's list arrived.
				EventCenter.getInstance().post(new RequestJsonDataEvent<List<OrderException>>().setSuccessData(questionType.getValue(), datas));
				} else {
					// For a reply marked unsuccessful, the server message is shown and the filled
					// event itself is posted.
					ToastUtils.toast(context ,event.message);
					setRequestFail();
					EventCenter.getInstance().post(event);
				}

			}

			@Override
			public List<OrderException> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);

				List<OrderException> orderTasks = new ArrayList<OrderException>();

				// The TypeToken keeps the nested generic types, so Gson builds OrderException
				// objects rather than plain maps.
				LoadResult<PagerModel<List<OrderException>>> r = new Gson().fromJson(jsonData.toString(),
						new TypeToken<LoadResult<PagerModel<List<OrderException>>>>() {
						}.getType());

				// Only a successful reply that carries a data list updates count; otherwise an
				// empty list is returned and count keeps its last value.
				if (r != null  && r.isSuccess() && r!=null && r.getData()!=null && r.getData().getDatas()!=null) {
					// 记录总数
					count = r.getData().getCount();
					orderTasks = r.getData().getDatas();
				}

				if (r != null) {
					event.data = orderTasks;
					event.success = r.isSuccess();
					event.message = r.getMessage();
				}

				return  orderTasks;
			}

			@Override
			public void onRequestFail(FailData failData) {
				// The base class is told the load failed before the error is passed to
				// RequestExceptionHandler.
				super.onRequestFail(failData);
				setRequestFail();
				
				RequestExceptionHandler handler = new RequestExceptionHandler(context);
				handler.handlerException(failData);
			}
		};

		SimpleRequest<List<OrderException>> request = new SimpleRequest<List<OrderException>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.QUESTION_LIST());
		requestData.addQueryData("start", start);
		requestData.addQueryData("pageSize", size);
		// Type, merchant and founder are sent as empty strings, and the phase comes from
		// questionType.getLabel().
		requestData.addQueryData("questType",""); //异常类型
		requestData.addQueryData("questPhase", questionType.getLabel());
		requestData.addQueryData("merchantName",""); //商家
		requestData.addQueryData("founder","");   //发起人
		request.send();

	}

}
