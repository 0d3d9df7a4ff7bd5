/*
 * Lets the user pick a service area by drilling from a national list to a province and a city,
 * then ticking districts in a grid, and hands the chosen areas back to whichever screen opened it.
 * Area rows come from a local database, which is refreshed from the server only when the server's
 * area version differs from the stored one. A row of removable chips records the path taken, and
 * its child count selects the level shown by updateShow. The fields areaInfoList, provinceAreano,
 * cityAreano and isAllChoose are shared by the list and grid click handlers, the grid adapter and
 * the save handler. onEnter must supply mapInfo before any request callback or save click reads
 * it.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.OrderAboutActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.adapter.AreaInfoAdapter;
import com.valvolix.homexpress.loadplatform.server.db.AreaInfo;
import com.valvolix.homexpress.loadplatform.server.db.DBAreaManager;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.fragment.myaccount.MyAccountFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.register.RegisterInfoFragment;
import com.valvolix.homexpress.loadplatform.server.model.BaseVersion;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.UserBusinesInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.SideBar;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.mints.base.TitleBaseActivity;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Implements Comparator on itself so the same compare method orders area lists at every level
 * before they reach the letter-indexed list adapter.
 */
public class AreaInfoFragment extends CubeFragment implements Comparator<AreaInfo> {
	
//定义为全局变量
	private ListView listView;//ListView 
	/**
	 * Replaced with a fresh database result at each level change, so the list adapter, the grid
	 * adapter and the selection helpers always work on whichever level is current.
	 */
	private List<AreaInfo> areaInfoList = new ArrayList<AreaInfo>();//地区信息
	private TextView tip;//中间显示数据库包含字母的悬浮提示
	private SideBar rightSidebar;//右侧字母栏
	private AreaInfoAdapter areaInfoAdapter;//ListView 字母栏适配器
	private BaseAdapter gridAdapter;//GridView 适配器
	private LinearLayout locationContainer;//位置显示容器
	private HorizontalScrollView hScroll;//选择轨迹条
	private GridView gridView;//区县选项列表
	/**
	 * Drives the label of grid cell 0; flipped by isChooseAlld and recomputed by isNotChooseAlld
	 * and by updateShow at district level.
	 */
	private boolean isAllChoose;//判断是否全选
	private TextView save; //确定保存
	private LinearLayout dShow; //区县选择
	private FrameLayout pcShow; //省市显示
	private DBAreaManager dbAreaManager;//查询数据库
	/**
	 * Grows on every save click and is passed whole to the next fragment; entries are copies
	 * holding only name and number.
	 */
	private List<AreaInfo> chckedArea;//保存的数据
	/**
	 * Set by setAreanoTag when a city chip is added; when "all" is false, updateShow replaces it
	 * with the user's own city number.
	 */
	private String cityAreano="";//市地区号
	private String provinceAreano="";//省地区号
	private String cityAreaname;//后退市地区名称
	private String provinceAreaname;//后退省地区名称
	/**
	 * Expected keys are "all" (Boolean), "Fragment" (String) and, when "all" is false,
	 * "UserBusines" (UserBusinesInfo); the casts and unboxing below fail if a key is missing or
	 * holds another type.
	 */
	private Map<String,Object> mapInfo; //传递过来的参数
	private TitleBaseActivity titleActivity;//TitleBaseActivity 对象
	private RequestJsonDataEvent<List<AreaInfo>> eventAreaInfo;//请求Area数据
	private RequestJsonDataEvent<BaseVersion> eventAreaVersion;//请求AreaVersion
	private SimpleEventHandler handler;//事件管理
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TitleBaseActivity, since the title, fragment navigation, result and
		// finish calls all go through it.
		titleActivity= (TitleBaseActivity) activity;
	}
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.area_info, container,false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleActivity.setHeaderTitle("服务范围");
		// Paired with onDataBacked, which the request callbacks call once area data has been
		// loaded and shown.
		onDataStart();
		init(view);
	}
		/**
		 * 初始化操作
		 */
		private void init(View view) {	
			//初始化数据
			chckedArea = new ArrayList<AreaInfo>();
			dbAreaManager =new DBAreaManager(titleActivity);
			//获取布局控件
			listView = (ListView)findView(view, R.id.listView_areaInfo);
			tip = (TextView) findView(view, R.id.tip_areaInfo);
			rightSidebar = (SideBar) findView(view, R.id.rightSidebar_areaInfo);
			locationContainer=(LinearLayout) findView(view, R.id.locationContainer_areaInfo);
			hScroll=(HorizontalScrollView)findView(view, R.id.scroll_areaInfo);
			gridView=(GridView)findView(view, R.id.gridView_areaInfo);
			save=(TextView)findView(view, R.id.save_areaInfo);
			dShow=(LinearLayout) findView(view, R.id.dShow_areaInfo);
			pcShow=(FrameLayout)findView(view, R.id.pcShow_areaInfo);
			
			// The sidebar writes the letter being touched into this floating TextView.
			rightSidebar.setTextView(tip);
			
			
		/**
		 * 实例化数据
		 */
		Collections.sort(areaInfoList, this);
		areaInfoAdapter = new AreaInfoAdapter(titleActivity, areaInfoList);
		listView.setAdapter(areaInfoAdapter);
		gridAdapter= getGridAdapter();
		gridView.setAdapter(gridAdapter);		
		
		//查询区域版本号
		queryAreaVersion();
		
		/**
		 * 设置监听事件
		 */
		//右侧字母栏滑动事件
		rightSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					
					@Override
					public void onTouchingLetterChanged(String s) {
						//该字母首次出现的位置
						int position = areaInfoAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							listView.setSelection(position);
						}
					}
		});			
		//ListView 地区选定监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override//点击地区后加入选择轨迹并进入下一级，删除轨迹中的地区时移除其后的所有地区
			@SuppressLint("InflateParams")
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				hScroll.setVisibility(View.VISIBLE);
				 // Each click adds one chip for the tapped row; the chip count then decides which
				 // level updateShow loads next.
				 final LinearLayout locationChild=(LinearLayout) LayoutInflater.from(titleActivity).inflate(R.layout.location_child_areainfo, null);
				final TextView areaInfoText=(TextView)locationChild.findViewById(R.id.areaInfoText_locationChild);
				ImageView del=(ImageView)locationChild.findViewById(R.id.del_locationChild);
				locationContainer.addView(locationChild);
				areaInfoText.setText(areaInfoList.get(position).getAreaname());
				del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing a chip also clears every chip after it; the loop goes from the
						// last child down to index so earlier indices stay valid. Example: with
						// children 0–2, deleting child 1 removes 2 then 1, leaving a count of 1.
						int index=locationContainer.indexOfChild(locationChild);
						int count=locationContainer.getChildCount();
						for(int i=count-1;i>=index;i--){
							locationContainer.removeViewAt(i);
						}
						updateShow(locationContainer.getChildCount());
					}
				});
				// Must run before updateShow, because updateShow reads provinceAreano and
				// cityAreano to choose which children to load.
				setAreanoTag(locationContainer.getChildCount(),position);
				updateShow(locationContainer.getChildCount());
			}
		});
		//地区点击子选项
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Cell 0 is the select-all toggle; every other cell maps to areaInfoList at
				// position-1.
				if(position==0){
					isChooseAlld();
				}else{
					areaInfoList.get(position-1).setSelected(!areaInfoList.get(position-1).getSelected());
					// Recomputes the toggle state after a single tick changes, e.g. unticking one
					// district turns the toggle label back to 全选.
					isNotChooseAlld();
				}
				gridAdapter.notifyDataSetChanged();
				setSaveButton();
			}
		});
		//确定保存地址信息
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In "all" mode the province and city picked on the trail are sent ahead of the
				// districts, so the receiver gets province, city, then districts in list order.
				if((Boolean) mapInfo.get("all")){
					AreaInfo aprovinfo=new AreaInfo();
					AreaInfo acityinfo=new AreaInfo();
					aprovinfo.setAreaname(provinceAreaname);
					aprovinfo.setAreano(provinceAreano);
					acityinfo.setAreaname(cityAreaname);
					acityinfo.setAreano(cityAreano);
					chckedArea.add(aprovinfo);
					chckedArea.add(acityinfo);
				}
				for(int i=0;i<areaInfoList.size();i++){
					if(areaInfoList.get(i).getSelected()){
						AreaInfo dinfo=new AreaInfo();
						dinfo.setAreaname(areaInfoList.get(i).getAreaname());
						dinfo.setAreano(areaInfoList.get(i).getAreano());
						chckedArea.add(dinfo);
					}
				}
				// The "Fragment" value picks the destination; any value other than the two named
				// strings falls through to MyAccountFragment.
				if(((String) mapInfo.get("Fragment")).equals("RegisterInfoFragment")){
					titleActivity.goToFragment(RegisterInfoFragment.class,chckedArea);
				}else if("orderAboutActivity".equals((String) mapInfo.get("Fragment"))){
					//返回OrderAboutActivity界面进行刷新操作
					Intent intent = new Intent(titleActivity,OrderAboutActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("provinceAreaname", provinceAreaname);
					bundle.putString("cityAreaname", cityAreaname);
					bundle.putString("cityAreano", cityAreano);
					intent.putExtras(bundle);
					// Only this branch returns a result to the calling activity and unregisters
					// the event handler before finishing.
					titleActivity.setResult(OrderAboutActivity.UN_OFFER_REFRESH, intent);
					EventCenter.getInstance().unregister(handler);
					titleActivity.finish();
				}else{
					titleActivity.goToFragment(MyAccountFragment.class,chckedArea);
				}
				//关闭数据库
				dbAreaManager.closeDB();
			}
		});
	}
	
	/**
	 * 地区选子选项数据
	 */
	private BaseAdapter getGridAdapter() {
		// Reads areaInfoList on every call instead of holding a copy, so notifyDataSetChanged
		// after a level change or selection change is enough to redraw it.
		BaseAdapter adapter =new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// One extra cell for the select-all toggle at position 0.
				return areaInfoList.size()+1;
			}

			@SuppressLint({ "InflateParams", "ResourceAsColor" })
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if(view==null){
					view= LayoutInflater.from(titleActivity).inflate(R.layout.area_info_gridview_item, null);
				}
				TextView dTextShow=(TextView)view.findViewById(R.id.dTextShow_areainfo);
				if(position==0){
					if(isAllChoose){
						dTextShow.setText("全不选");
						dTextShow.setBackgroundResource(R.drawable.gridtext1_areainfo_shape);
						dTextShow.setTextColor(Color.parseColor("#bb9471"));
					}else{
						dTextShow.setText("全选");
						dTextShow.setBackgroundResource(R.drawable.gridtext0_areainfo_shape);
						dTextShow.setTextColor(Color.parseColor("#999999"));
					}
				}else{
					// Names longer than four characters are cut to their first four plus "...",
					// e.g. a six-character name shows four characters and the ellipsis.
					if(areaInfoList.get(position-1).getAreaname().length()>4){
						String areaname = areaInfoList.get(position-1).getAreaname().substring(0, 4)+"...";
						dTextShow.setText(areaname);
					}else{
						dTextShow.setText(areaInfoList.get(position-1).getAreaname());
					}
					if(areaInfoList.get(position-1).getSelected()){
						dTextShow.setBackgroundResource(R.drawable.gridtext1_areainfo_shape);
						dTextShow.setTextColor(Color.parseColor("#bb9471"));
					}else{
						dTextShow.setBackgroundResource(R.drawable.gridtext0_areainfo_shape);
						dTextShow.setTextColor(Color.parseColor("#999999"));
					}
				}
				return view;
			}
		};
		return adapter;
	}

	/**
	 * 判断是否全不选子数据
	 */
	private void isNotChooseAlld() {
		// Starts true and turns false at the first unselected row, so isAllChoose ends true only
		// when every row is selected, and also when the list is empty.
		boolean isOneChoose=true;
		for(int i=0;i<areaInfoList.size();i++){
			if(areaInfoList.get(i).getSelected()==false){
				isOneChoose=false;
				break;
			}
		}
		isAllChoose=isOneChoose;
	}
	
	/**
	 * 设置保存按钮是否可用
	 */
	private void setSaveButton() {
		// Save is enabled only while at least one row is selected; its colour and background
		// follow the same flag.
		boolean isOneChoose=false;
		for(int i=0;i<areaInfoList.size();i++){
			if(areaInfoList.get(i).getSelected()){
				isOneChoose=true;
				break;
			}
		}
		if(isOneChoose){
			save.setTextColor(Color.parseColor("#ffffff"));
			save.setBackgroundResource(R.drawable.save1_areainfo_shape);
		}else{
			save.setTextColor(Color.parseColor("#a59f8d"));
			save.setBackgroundResource(R.drawable.save0_areainfo_shape);
		}
		save.setEnabled(isOneChoose);
	}
	
	/**
	 * 判断是否全选子数据
	 */
	private void isChooseAlld() {
		// Flips the toggle first, then applies the new value to every row, so one tap selects all
		// and the next clears all.
		isAllChoose=!isAllChoose;
		for(int i=0;i<areaInfoList.size();i++){
			areaInfoList.get(i).setSelected(isAllChoose);
		}
	}

	/**
	 * 获取当前选择地区的编号
	 */
	private void setAreanoTag(int count,int position) {
		// count is the trail's child count: with two children the tapped row is taken as the
		// province, with three as the city; other counts set nothing.
		if((count-1)==1){
			provinceAreano=areaInfoList.get(position).getAreano();
			provinceAreaname=areaInfoList.get(position).getAreaname();
		}
		else if((count-1)==2){
			cityAreano=areaInfoList.get(position).getAreano();
			cityAreaname=areaInfoList.get(position).getAreaname();
		}
	}

	/**
	 * 更新显示
	 */
	private void updateShow(int count) {
		 // count-1 picks the level: 0 shows the national list, 1 the cities of provinceAreano, 2
		 // the district grid for cityAreano. The request callbacks call updateShow(1) or
		 // updateShow(3) to open directly at the national list or at district level.
		 if((count-1)==0){
			hScroll.setVisibility(View.GONE);
			pcShow.setVisibility(View.VISIBLE);
			dShow.setVisibility(View.GONE);
			// The national list is loaded under the number stored in Config by queryAreaInfo.
			areaInfoList=dbAreaManager.getAreaInfo(Config.getChinaAreano(titleActivity));
			Collections.sort(areaInfoList, this);
			areaInfoAdapter.updateListView(areaInfoList);
		}else if((count-1)==1){
			pcShow.setVisibility(View.VISIBLE);	
			dShow.setVisibility(View.GONE);
			areaInfoList=dbAreaManager.getAreaInfo(provinceAreano);
			Collections.sort(areaInfoList, this);
			areaInfoAdapter.updateListView(areaInfoList);
		}else if((count-1)==2){
			pcShow.setVisibility(View.GONE);
			dShow.setVisibility(View.VISIBLE);
			isAllChoose=false;
			// When "all" is false the user's own city is used and the districts already in their
			// profile are pre-ticked.
			if((!(Boolean) mapInfo.get("all"))){
				cityAreano=((UserBusinesInfo) mapInfo.get("UserBusines")).getCityNo();
				areaInfoList=dbAreaManager.getAreaInfo(cityAreano);
				// District names are matched against a comma-separated string by exact equality;
				// each area row counts at most once because of the break.
				String[] strs=((UserBusinesInfo) mapInfo.get("UserBusines")).getDistrict().split(",");
				int countStag=0;
				for (int j=0; j<areaInfoList.size(); j++){
					for (int i=0; i<strs.length; i++){
					     if (areaInfoList.get(j).getAreaname().equals(strs[i])){
					    	 areaInfoList.get(j).setSelected(true);
					    	 countStag++;
					         break;
					     }
					}
				}
				// Example: with "A,B" stored and a city of three districts, countStag is 2, so the
				// toggle stays at 全选; with all three matched it shows 全不选.
				if(countStag==areaInfoList.size()){
					isAllChoose=true;
				}
				setSaveButton();
			}else{
				areaInfoList=dbAreaManager.getAreaInfo(cityAreano);
			}
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 查询地区版本号  如果返回的版本号和本地版本号不一致，请求接口
	 */
	private void  queryAreaVersion(){
		//事件信息的接受与提示
		handler = new SimpleEventHandler(){
			// Both handlers only show a toast, using the event message or "请求异常" when that message
			// is empty; failed responses reach them through EventCenter posts in the request
			// callbacks.
			public void onEvent(RequestJsonDataEvent<BaseVersion> event) {
				//请求失败提示错误信息
				ToastUtils.toast(titleActivity, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
			}

			public void onEvent(ErrorMessageDataEvent event) {
				//提示错误信息
				ToastUtils.toast(titleActivity, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
			}
		};
		// Registers the handler for this fragment before any request is sent, so a failure posted
		// from a callback has a receiver.
		EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
		
		//网络请求
		
		Log.d("==DataMODEL=", "开始获取区域版本号");
		eventAreaVersion =new RequestJsonDataEvent<BaseVersion>();
		RequestHandler<BaseVersion> requestHandler = new RequestHandler<BaseVersion>() {
			
			@Override
			public void onRequestFinish(BaseVersion datas) {
				// The success flag is the one set by processOriginData below from the server's own
				// result field.
				if (eventAreaVersion.success) {
					LogUtils.d("获取区域版本号成功",datas.getVersion()+"");
					int version = datas.getVersion();
					// A matching version means the local database is used as is; otherwise the
					// full area list is downloaded before anything is shown.
					if(version ==Config.getAreaVerSion(titleActivity)){//版本号相同
						LogUtils.d("版本号相同", "本地版本"+Config.getAreaVerSion(titleActivity));
						if((Boolean) mapInfo.get("all")){
							updateShow(1);
						}else{
							updateShow(3);
						}
						onDataBacked();
					}else{
						LogUtils.d("版本号不同", "本地版本"+Config.getAreaVerSion(titleActivity));
						queryAreaInfo(version);
					}
				}else{//失败弹出信息提示
					 EventCenter.getInstance().post(eventAreaVersion);
				}
			}

			@Override
			public BaseVersion processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				BaseVersion areaVersion=null;
				// The TypeToken keeps the generic LoadResult<BaseVersion> type so Gson can fill in
				// the nested data object.
				LoadResult<BaseVersion> r = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<BaseVersion>>() {
				}.getType());
				if (r != null && r.isSuccess()) {
					if (r != null && r.getData() != null) {
						areaVersion = r.getData();
					}
				}
				// The event's data, flag and message are filled only when parsing produced a
				// result; the data stays null when the server reports failure.
				if(r != null){
					eventAreaVersion.data = areaVersion;
					eventAreaVersion.success = r.isSuccess();
					eventAreaVersion.message  = r.getMessage();
				}
				return areaVersion;
			}
			 @Override
             public void onRequestFail(FailData failData) {
                 super.onRequestFail(failData);
                 // Transport-level failures go to RequestExceptionHandler instead of the event
                 // path used for server-reported failures.
                 RequestExceptionHandler handler = new RequestExceptionHandler(titleActivity);
                 handler.handlerException(failData);
             }
		};
		SimpleRequest<BaseVersion> request = new SimpleRequest<BaseVersion>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.AREA_VERSION());
		requestData.addQueryData("versionType", "AREA");
		request.send();
	}
	
	/**
	 * 请求地区基本信息
	 */
	private void  queryAreaInfo(final int version){
		Log.d("==DataMODEL=", "开始获取区域信息");
		eventAreaInfo =new RequestJsonDataEvent<List<AreaInfo>>();
		RequestHandler<List<AreaInfo>> requestHandler = new RequestHandler<List<AreaInfo>>() {
			
			@Override
			public void onRequestFinish(List<AreaInfo> datas) {
				// The new version is stored only after a successful download, so a failed download
				// is retried the next time the screen opens.
				if (eventAreaInfo.success) {
					LogUtils.d("获取区域信息成功","***************");
					if((Boolean) mapInfo.get("all")){
						updateShow(1);
					}else{
						updateShow(3);
					}
					//设置区域版本号
					Config.setAreaVerSion(titleActivity,version);
					onDataBacked();
				}else{
					 EventCenter.getInstance().post(eventAreaInfo);
				}
			}

			@Override
			public List<AreaInfo> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				List<AreaInfo> areaInfo=new ArrayList<AreaInfo>();
				LoadResult<List<AreaInfo>> r = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<List<AreaInfo>>>() {
				}.getType());
				Log.d("开始处理数据", "************");
				if (r != null && r.isSuccess()) {
					if (r != null && r.getData() != null) {
						areaInfo = r.getData();
						//保存地区信息到数据库中
						dbAreaManager.delAreaInfo();
						dbAreaManager.addAreaInfo(areaInfo);
						//中国区域编号
						Config.setChinaAreano(titleActivity,"10000");
					}
				}
				Log.d("结束处理数据", "************");
				if(r != null){
					eventAreaInfo.data = areaInfo;
					eventAreaInfo.success = r.isSuccess();
					eventAreaInfo.message  = r.getMessage();
				}
				return areaInfo;
			}
			 @Override
             public void onRequestFail(FailData failData) {
                 super.onRequestFail(failData);
                 RequestExceptionHandler handler = new RequestExceptionHandler(titleActivity);
                 handler.handlerException(failData);
             }
		};
		SimpleRequest<List<AreaInfo>> request = new SimpleRequest<List<AreaInfo>>(requestHandler);
		RequestData requestData = request.getRequestData();
		// Sent with no query parameters; the version passed in is used only once this request
		// succeeds.
		requestData.setRequestUrl(HttpUrls.AREA_INFO());
		request.send();
	}
	
	/**
	 * 地区信息按字母分类升序
	 */
	@Override
	public int compare(AreaInfo info1, AreaInfo info2) {
		// "@" sorts before every other letter and "#" after every other letter; all other letters
		// fall back to plain string order. Equal letters compare equal.
		if(info1.getAreaHeard().equals(info2.getAreaHeard())){
			return 0;
		}else if(info1.getAreaHeard().equals("@")||info2.getAreaHeard().equals("#")){
			// Example: heads "@" and "B" give -1, so "@" sorts first; heads "B" and "#" also give
			// -1, so "#" sorts last.
			return -1;
		}else if(info1.getAreaHeard().equals("#")||info2.getAreaHeard().equals("@")){
			return 1;
		}else{
			return info1.getAreaHeard().compareTo(info2.getAreaHeard());
		}
	}
	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// The caller must pass a Map<String, Object>; the cast is unchecked, so a wrong value type
		// surfaces later when a key is read.
		mapInfo=( Map<String, Object>) data;
		Log.d("传递过来的数据", "" + mapInfo);
	}
}
