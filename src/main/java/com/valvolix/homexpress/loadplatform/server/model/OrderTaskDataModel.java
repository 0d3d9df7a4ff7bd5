/*
 * Loads service-order tasks page by page, filtered by the service status given at construction and
 * by the current user's branch. It follows the same request cycle as the exception list model.
 * doQueryData or refreshData calls queryData, and processOriginData parses the reply into the
 * shared event and count. onRequestFinish then hands the page to the paging base class and posts
 * an event keyed by the status.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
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

public class OrderTaskDataModel extends PagedListDataModel<OrderTask> {
	
	// 订单服务状态
	private int orderStatus;
	// 总记录数
	private int count;
	private Context context;
	private RequestJsonDataEvent<List<OrderTask>> event;

	public OrderTaskDataModel(int orderStatus,Context context) {
		super();
		// Page size is 20, and doQueryData requests that many records from the current offset.
		this.mListPageInfo = new ListPageInfo<OrderTask>(20);
		this.orderStatus = orderStatus;
		this.context = context;
	}

	@Override
	protected void doQueryData() {
		queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
	}

	@Override
	protected void refreshData() {
		// Re-requests everything loaded so far from offset 0, and at least one page. For example,
		// after two full pages it asks for 40 records.
		queryData(0, Math.max(mListPageInfo.getListLength(), mListPageInfo.getNumPerPage()));
	}

	public void queryData(int start, int size) {

		Log.e("==DataMODEL=", "开始");

		// Recreated for each request so that onRequestFinish reads the flags set by this request's
		// processOriginData.
		event = new RequestJsonDataEvent<List<OrderTask>>();

		RequestHandler<List<OrderTask>> requestHandler = new RequestHandler<List<OrderTask>>() {

			@Override
			public void onRequestFinish(List<OrderTask> datas) {
				if (event.success) {
					setRequestResult(datas, count);
					// The success event is keyed by the int status, so each listener can tell
					// which status list arrived.
					EventCenter.getInstance().post(new RequestJsonDataEvent<List<OrderTask>>().setSuccessData(orderStatus, datas));
				} else {
					ToastUtils.toast(context ,event.message);
					setRequestFail();
					EventCenter.getInstance().post(event);
				}

			}

			@Override
			public List<OrderTask> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);

				List<OrderTask> orderTasks = new ArrayList<OrderTask>();

				LoadResult<PagerModel<List<OrderTask>>> r = new Gson().fromJson(jsonData.toString(),
						new TypeToken<LoadResult<PagerModel<List<OrderTask>>>>() {
						}.getType());

				// count changes only for a successful reply that has data; on any other reply an
				// empty list is returned.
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
				super.onRequestFail(failData);
				// The base class is told the load failed before the error is passed to
				// RequestExceptionHandler.
				setRequestFail();
				
				RequestExceptionHandler handler = new RequestExceptionHandler(context);
				handler.handlerException(failData);
			}
		};

		SimpleRequest<List<OrderTask>> request = new SimpleRequest<List<OrderTask>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ORDER_LIST_ORDER());
		requestData.addQueryData("start", start);
		requestData.addQueryData("pageSize", size);
		// The model's orderStatus is sent under the key serviceStatus.
		requestData.addQueryData("serviceStatus", orderStatus);
		// The branch code is read from the application's client when the request is built, so
		// LoadPlatFormApplication.instance and its client must be set before any query.
		requestData.addQueryData("branchNo", LoadPlatFormApplication.instance.getClient().getUserCode());
		request.send();

	}

}
