/*
 * Loads the platform's activity messages page by page for a cube paged list model. doQueryData and
 * refreshData both go through queryData, which sends one request with start and pageSize. The
 * handler's processOriginData parses the JSON into a LoadResult wrapping a PagerModel, records the
 * total in count and fills the shared event. onRequestFinish then hands the items and count to
 * setRequestResult and posts an event on EventCenter. Network failures go to setRequestFail and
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

import java.util.ArrayList;
import java.util.List;

public class PlatformActivityListData extends PagedListDataModel<ActivityMessage> {

	/**
	 * Rebuilt on every queryData call; processOriginData writes the parse outcome into it and
	 * onRequestFinish reads success from it, so both callbacks of one request share it.
	 */
	private RequestJsonDataEvent<List<ActivityMessage>> event;
	
	private Context context;
	
	/**
	 * Total item count reported by the server, passed to setRequestResult with each page; it is
	 * overwritten only when a successful response carries data.
	 */
	private int count;
	
	public PlatformActivityListData(Context context) {
		// Pages hold 20 items, so the first doQueryData asks for start 0 and size 20.
		mListPageInfo = new ListPageInfo<ActivityMessage>(20);
		this.context = context;
	}

	@Override
	protected void doQueryData() {
		queryData(mListPageInfo.getStart(), mListPageInfo.getNumPerPage());
	}

	@Override
	protected void refreshData() {
		// Reloads from offset 0 with the current list length as size, so a list showing 60 items
		// is refetched as queryData(0, 60) in one request.
		queryData(0, mListPageInfo.getListLength());
	}
	
	public void queryData(int start, int size) {
		Log.d("开始获取平台活动列表", "********");
		event = new RequestJsonDataEvent<List<ActivityMessage>>();
		RequestHandler<List<ActivityMessage>> requestHandler = new RequestHandler<List<ActivityMessage>>() {

			@Override
			public void onRequestFinish(List<ActivityMessage> datas) {
				if (event.success) {
					setRequestResult(datas,count);
					// On success a new event carrying the parsed list is posted instead of the
					// shared one.
					EventCenter.getInstance().post(
						new RequestJsonDataEvent<List<ActivityMessage>>().setSuccessData(0, datas));
				} else {
					setRequestFail();
					EventCenter.getInstance().post(event);
				}
			}

			@Override
			public List<ActivityMessage> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				Log.d("获取平台活动列表中", jsonData.toString());
				List<ActivityMessage> infos = new ArrayList<ActivityMessage>();
				LoadResult<PagerModel<List<ActivityMessage>>> result = new Gson()
						.fromJson(jsonData.toString(),new TypeToken<LoadResult<PagerModel<List<ActivityMessage>>>>() {}.getType());
				
				// Items are taken only when the result reports success and both the data and its
				// list are present; otherwise infos stays an empty list, so the model never
				// receives null.
				if(result!=null && result.isSuccess()){
					if(result!=null && result.getData()!=null && result.getData().getDatas()!=null){
						count = result.getData().getCount();
						infos = result.getData().getDatas();
					}
				}
				
				// With a null parse result the event is left untouched.
				if(result!=null){
					event.data = infos;
					event.success = result.isSuccess();
					event.message=result.getMessage();
				}
				
				return infos;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				setRequestFail();
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(context);
				requestExceptionHandler.handlerException(failData);
			}

		};
		SimpleRequest<List<ActivityMessage>> request = new SimpleRequest<List<ActivityMessage>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.PLATFORM_ACTIVITY());
		requestData.addQueryData("start", start);
		requestData.addQueryData("pageSize", size);
		request.send();
	}

}
