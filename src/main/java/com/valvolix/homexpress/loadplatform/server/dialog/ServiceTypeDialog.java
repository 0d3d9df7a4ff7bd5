/*
 * Loads the list of service types from the server and shows them in a full-width list dialog
 * anchored to the bottom of the screen. Tapping a row passes its name, number and position to the
 * ServiceTypeFace callback and closes the dialog. Building the dialog is enough to start the
 * request. A progress dialog covers the load. processOriginData parses the response into an event
 * object, and onRequestFinish reads that event to decide whether to show the list or toast an
 * error.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.ServiceTypeFace;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceTypeDialog extends Dialog implements View.OnClickListener,IComponentContainer{
	
	private LinearLayout cancel;
	private ListView list;
	private BaseAdapter adapter;
	/**
	 * Each successful load replaces this list; it is not filled in place. The adapter reads the
	 * field on every call, so it sees the new list. Each row is a map: "serversName" is the text
	 * shown and "serversNo" is the number sent back on a tap.
	 */
	private List<Map<String, Object>> serviceTypeList = new ArrayList<Map<String, Object>>();
	private LinearLayout allLayout;
	private ServiceTypeFace face;
	private Context context;
	/**
	 * A new event is made for each request. processOriginData writes success, message and data
	 * into it, and onRequestFinish reads them back.
	 */
	private RequestJsonDataEvent<List<Map<String, Object>>> eventGetServiceType;
	private CustomProgressDialog progressDialog;

	public ServiceTypeDialog(Context context,ServiceTypeFace face) {
		super(context);
		this.face = face;
		this.context = context;
		progressDialog = new CustomProgressDialog(context, "正在加载中", R.anim.frame);
		// The request starts before the dialog is ever shown, and the dialog appears only after a
		// successful response.
		getServiceType();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicetype_dialog_layout);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Removing the decor padding lets the bottom-anchored, full-width, content-height window
		// reach the screen edges.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		list = (ListView)findViewById(R.id.list_serviceTypeDialog);
		allLayout = (LinearLayout)findViewById(R.id.allLayout_serviceTypeDialog);
		cancel = (LinearLayout)findViewById(R.id.cancel_serviceTypeDialog);
		cancel.setOnClickListener(this);
		
		adapter = getBaseAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Gson stores JSON numbers in Object-typed map values as Double, so a numeric
				// serversNo of 3 arrives here as "3.0".
				face.checkedType(serviceTypeList.get(position).get("serversName").toString(), serviceTypeList.get(position).get("serversNo").toString(),  position);
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_serviceTypeDialog:
			this.dismiss();
			break;
		}
	}
	
	private BaseAdapter getBaseAdapter(){
		BaseAdapter adapter = new BaseAdapter(){

			@Override
			public int getCount() {
				return serviceTypeList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Row views are reused when the list hands one back, so the item layout is
				// inflated only for new rows.
				if(convertView == null){
					LayoutInflater inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.servicetype_text_item, null);
				}
				TextView tvServiceType = ((TextView)convertView.findViewById(R.id.tv_serviceTypeItem));
				tvServiceType.setText(serviceTypeList.get(position).get("serversName").toString());
				return convertView;
			}
			
		};
		return adapter;
	}
	
	@Override
	public void addComponent(LifeCycleComponent component) {}

	public void getServiceType() {
		Log.d("==DataMODEL=", "开始获取服务类型");
		eventGetServiceType = new RequestJsonDataEvent<List<Map<String,Object>>>();
		RequestHandler<List<Map<String,Object>>> mapHandler = new RequestHandler<List<Map<String,Object>>>(){
			@Override
			public void onRequestFinish(List<Map<String, Object>> data) {
				progressDialog.dismiss();
				// If the response could not be parsed, processOriginData leaves this event's
				// fields as they were built.
				if(eventGetServiceType.success){
					// show() must run first: the dialog's first show triggers onCreate, which
					// creates the adapter that the next lines use.
					show();
					serviceTypeList = data;
					adapter.notifyDataSetChanged();
					allLayout.setVisibility(View.VISIBLE);
				}else{
					// An empty server message falls back to a generic failure text.
					ToastUtils.toast(context, "".equals(eventGetServiceType.message)?"获取服务类型失败":eventGetServiceType.message);
				}
			}
			
			@Override
			public List<Map<String, Object>> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				Log.d("获取服务类型中", jsonData.toString());
				List<Map<String, Object>> returnValue = new ArrayList<Map<String, Object>>();
				// The TypeToken asks Gson for an ArrayList, so the parsed data fits the List
				// field.
				LoadResult<List<Map<String, Object>>> result = new Gson().fromJson(jsonData.toString(),
		                new TypeToken<LoadResult<ArrayList<Map<String, Object>>>>(){}.getType());
				// The method returns an empty list unless the result is successful and carries
				// data.
				if(result!=null && result.isSuccess()){
					if(result!=null && result.getData()!=null){
						returnValue = result.getData();
					}
				}
				if(result!=null){
					eventGetServiceType.data = returnValue;
					eventGetServiceType.success = result.isSuccess();
					eventGetServiceType.message = result.getMessage();
				}
				return returnValue;
			}
			
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(context);
				exceptionHandler.handlerException(failData);
				// After a transport failure the dialog is never shown; only the progress dialog is
				// closed.
				progressDialog.dismiss();
			}
		};
		progressDialog.show();
		SimpleRequest<List<Map<String, Object>>> request = new SimpleRequest<List<Map<String, Object>>>(mapHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.GET_SERVICETYPE());
		request.send();
	}

}
