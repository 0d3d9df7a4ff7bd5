/*
 * Collects a worker's profile on one screen: head photo, sex, name, service type, service area,
 * two radio choices and a service-days value. It then submits the profile to the complete-info
 * endpoint. Save runs the flow: onClick disables the button, sumbitData checks the displayed texts
 * against their placeholders, and an optional Qiniu photo upload runs on a worker thread. A
 * message 0 to mHandler then calls completeInfo, which builds the request from fields filled
 * earlier by the dialog callbacks, onBackWithData, onActivityResult and onCheckedChanged. On
 * success the returned user data is stored and the host activity finishes; every failure path
 * re-enables save.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.photomanagement.PhotoManagement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.CompleteInfoActivity;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.db.AreaInfo;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.PhotoDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.ServiceTimeDialogDouble;
import com.valvolix.homexpress.loadplatform.server.dialog.ServiceTypeDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.PhotoFace;
import com.valvolix.homexpress.loadplatform.server.face.ServiceTimeFaceDouble;
import com.valvolix.homexpress.loadplatform.server.face.ServiceTypeFace;
import com.valvolix.homexpress.loadplatform.server.fragment.AreaInfoFragment;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.LoginInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.QiNiuUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: RegisterInfoFragment 
 * @Description: 注册信息填写Fragment
 */
public class RegisterInfoFragment extends CubeFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, PhotoFace, ServiceTimeFaceDouble,ServiceTypeFace {
	/**
	 * Host activity, set in onAttach before any view work; every dialog, toast and header update
	 * in this fragment goes through it.
	 */
	private CompleteInfoActivity register;
	private CircleImageView userIcon;
	private LinearLayout man;
	private LinearLayout woman;
	private EditText userName;
	private TextView serviceTypeText;
	private TextView serviceAreaText; 
	private LinearLayout serviceType;
	private LinearLayout serviceArea;
	private PhotoDialog photoDialog;
	private ServiceTimeDialogDouble weekDialog;
	private TextView tv_day;
	private PhotoManagement photoManagement;
	private TextView save;
	/**
	 * Stays empty until a photo upload returns a key, so a profile saved without a new photo sends
	 * an empty headPhoto.
	 */
	private String headPhotoStr = "";
    /**
     * Non-null means a cropped picture is waiting to be uploaded; sumbitData uses this to decide
     * whether to upload before submitting.
     */
    private Bitmap iconBitmap = null;
    private String sex = "男";
	private String serviceTypeName;
	private String serviceTypeNo;
	/**
	 * Filled by onBackWithData: index 0 is the province, index 1 the city, and index 2 onward the
	 * chosen districts; completeInfo reads indexes 0 and 1 directly.
	 */
	private List<AreaInfo> chckedArea;
	private ServiceTypeDialog serviceTypeDialog;
	private String districtNo;
	private String district;
	private CustomProgressDialog progressDialog;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				completeInfo();
			}
		}
	};
	
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the fragment to be attached only to a CompleteInfoActivity, otherwise
		// it throws ClassCastException.
		register = (CompleteInfoActivity)activity;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated here directly, so the framework's createView hook above is not
		// used to build the view.
		return inflater.inflate(R.layout.register_info, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		register.setHeaderTitle("完善资料");
		Log.d("完善资料界面", "***************");
		// Built before init so that the days picker exists before setMyViewClick wires tv_day to
		// weekDialog.show().
		weekDialog = new ServiceTimeDialogDouble(register, this);
		
		init(view);
		
		// Shows a server message, or "请求异常" when it is empty, and re-enables save; completeInfo
		// posts its failed RequestJsonDataEvent to this handler.
		SimpleEventHandler simpleEventHandler = new SimpleEventHandler() {
			public void onEvent(RequestJsonDataEvent<LoginInfo> event) {
				ToastUtils.toast(register, TextUtils.isEmpty(event.message) ? "请求异常"
						: event.message);
				save.setEnabled(true);
			};
			
			public void onEvent(ErrorMessageDataEvent event) {
				ToastUtils.toast(register, TextUtils.isEmpty(event.message) ? "请求异常"
						: event.message);
				save.setEnabled(true);
			};
			


		};
		// Registers the handler with this fragment as its container, and skips the step if the
		// pair is already registered.
		EventCenter.bindContainerAndHandler(this, simpleEventHandler).tryToRegisterIfNot();
	}	
	
	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);

		register.setHeaderTitle("完善资料");
		// The area picker pushed from onClick hands back its selection here as a List<AreaInfo>;
		// an empty list leaves the previous area and its text unchanged.
		chckedArea = (List<AreaInfo>) data;
		if (chckedArea.size() != 0) {
			// Both strings are reset so that picking areas again replaces the districts instead of
			// appending to them.
			district = "";
			districtNo = "";
			// Example: [P, C, D1, D2] shows "C-D1、D2", and the next loop builds district "D1,D2,"
			// and districtNo "n1,n2,", each with a trailing comma.
			String serviceAreaStr = chckedArea.get(1).getAreaname() + "-";
			for (int i = 2; i < chckedArea.size(); i++) {
				if (i == chckedArea.size() - 1) {
					serviceAreaStr += chckedArea.get(i).getAreaname();
				} else {
					serviceAreaStr += chckedArea.get(i).getAreaname() + "、";
				}
			}

			for (int i = 2; i < chckedArea.size(); i++) {
				district += chckedArea.get(i).getAreaname() + ",";
				districtNo += chckedArea.get(i).getAreano() + ",";
			}

			serviceAreaText.setText(serviceAreaStr);
			// The darker colour marks a real choice; sumbitData still tests the text itself
			// against the placeholder, not the colour.
			serviceAreaText.setTextColor(Color.parseColor("#333333"));
		}
	}


	/**
	 * 初始化布局
	 * 
	 */
	private void init(View view) {
		progressDialog = new CustomProgressDialog(register,"正在加载中",R.anim.frame);
		photoDialog = new PhotoDialog(register,this);
		// Photo capture, gallery pick and crop are started through this object, and their results
		// come back in onActivityResult.
		photoManagement = new PhotoManagement(this);
		bindViewId(view);
		setMyViewClick();
		showEditTextCursor(register, userName);
	}

	/**
	 * 获取控键的id
	 * 
	 */
	private void bindViewId(View view) {
		userIcon = (CircleImageView) findView(view,R.id.userIcon_registerInfo);
		userName = (EditText) findView(view,R.id.userName_registerInfo);
		serviceTypeText = (TextView) findView(view,R.id.serviceTypeText_registerInfo);
		serviceAreaText = (TextView) findView(view,R.id.serviceAreaText_registerInfo);
		save = (TextView) findView(view,R.id.save_registerInfo);
		man = (LinearLayout) findView(view,R.id.man_registerInfo);
		woman = (LinearLayout) findView(view,R.id.woman_registerInfo);
		serviceType = (LinearLayout) findView(view,R.id.serviceType_registerInfo);
		tv_day = (TextView) findView(view,R.id.tv_day);
		serviceArea = (LinearLayout)findView(view, R.id.serviceArea_registerInfo);
		tv_day = (TextView)findView(view, R.id.tv_day);
		gr_service = (RadioGroup)findView(view, R.id.gr_service);
		gr_charge_off = (RadioGroup)findView(view, R.id.gr_charge_off);
		// The listeners are attached before the default check calls, so a change made by those
		// calls reaches onCheckedChanged and sets isverify and isservice.
		gr_charge_off.setOnCheckedChangeListener(this);
		gr_service.setOnCheckedChangeListener(this);
		gr_charge_off.check(R.id.rb_charge_off1);
		gr_service.check(R.id.rb_service1);
	}
	
	/**
	 * Both values come from getCheckedChild and are sent unchanged as the isverify and isservice
	 * query parameters.
	 */
	private int isverify;
	private int isservice;
	private RadioGroup gr_charge_off;
	private RadioGroup gr_service;

	/**
	 * 设置控键的点击监听
	 * 
	 */
	private void setMyViewClick() {
		userIcon.setOnClickListener(this);
		save.setOnClickListener(this);
		man.setOnClickListener(this);
		woman.setOnClickListener(this);
		serviceType.setOnClickListener(this);
		tv_day.setOnClickListener(this);
		serviceArea.setOnClickListener(this);
	}
	
	/**
	 * 
	 * <p>
	 * Title: completeInfo
	 * </p>
	 * <p>
	 * Description: 完善资料
	 * 信息参数:
	 * 用户头像：	headPhoto
	 * 手机号码：	tel 
	 * 性    别:		sex
	 * 真实姓名：	workerName
	 * 服务类型名称：serviceTypeName
	 * 服务类型编号: serviceTypeNo
	 * 省：		province
	 * 省编号：		provinceNo
	 * 市：		city
	 * 市编号	cityNo
	 * 区：		district
	 * 区编号：	districtNo
	 * 
	 */
	private RequestJsonDataEvent<LoginInfo> eventCompleteInfo;
	/**
	 * Each call creates a new event, and the request handler closes over it: processOriginData
	 * fills it, and onRequestFinish then reads its success flag to pick the success or failure
	 * path.
	 */
	private void completeInfo() {
	    Log.d("==DataMODEL=","开始完善资料");
		eventCompleteInfo=new RequestJsonDataEvent<LoginInfo>();
		RequestHandler<LoginInfo> requestHandler = new RequestHandler<LoginInfo>() {

			@Override
			public LoginInfo processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("完善资料中", jsonData.toString());
				
				LoginInfo result = new LoginInfo();
				// The whole response is parsed with Gson into a LoadResult wrapper; the LoginInfo
				// it holds replaces the empty default only when the call succeeded and the data is
				// non-null.
				LoadResult<LoginInfo> loadResult = 
						new Gson().fromJson(jsonData.toString(),
								new TypeToken<LoadResult<LoginInfo>>() {
								}.getType());

				if ((null != loadResult)&&loadResult.isSuccess()) {
					if (null != loadResult) {
						if (null != loadResult.getData()) {
							result = loadResult.getData();
						}
					}

				}
				// Success, message and data are copied even when the server reports failure, so
				// the posted event can carry the server's message to the toast.
				if(loadResult!=null){//无论是否请求成功
					eventCompleteInfo.data=result;
					eventCompleteInfo.success=loadResult.isSuccess();
				    eventCompleteInfo.message=loadResult.getMessage();
				}
				return result;

			}
			

		    @Override
			public void onRequestFinish(LoginInfo loginInfo) {
				progressDialog.dismiss();
				if(eventCompleteInfo.success){
					ToastUtils.toast(register, "完善资料成功！");
					// Stores the returned user as JSON and its bid limit; this path needs
					// loginInfo to carry both getUserServer and getConfig.
					String str = new Gson().toJson(loginInfo.getUserServer());
					Config.setCommonUserClient(register, str);
					Config.setMaxBidNumber(register,loginInfo.getConfig().getBidNumber());
					   // setClient(null) runs before getClient(), so the tel logged is whatever
					   // getClient yields after the reset. It is joined with the local time, e.g.
					   // "tel,yyyy-MM-dd HH:mm:ss", and reported as a "login" event.
					   LoadPlatFormApplication.instance.setClient (null);
			           String counts = LoadPlatFormApplication.instance.getClient().getTel();
			    	   counts = counts + ","
							+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
									.format(new Date()));
			    	 baidu_onEvent(register, "login", counts);
					   // Broadcasts MainActivity's head-icon action so that listeners for it can
					   // pick up the new profile.
					   Intent mIntent = new Intent(MainActivity.ACTION_INTENT_HEADICON);
                       register.sendBroadcast(mIntent);
					// 操作成功,销毁当前界面
					if (!(register.isFinishing())) {
						register.finish();
					}
				    }else{
                    	// Failure does not re-enable save here; the handler registered in
                    	// onViewCreated does it when it receives this event.
                    	EventCenter.getInstance().post(eventCompleteInfo);
                    }
					 
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				// Transport failures are handled here instead of through the event, so this path
				// dismisses the progress dialog and re-enables save itself.
				RequestExceptionHandler exceptionHandler = 
						new RequestExceptionHandler(register);
				
				exceptionHandler.handlerException(failData);
				progressDialog.dismiss();
				save.setEnabled(true);
			}
		};
		SimpleRequest<LoginInfo> simpleRequest = new SimpleRequest<LoginInfo>(requestHandler);
		RequestData requestData = simpleRequest.getRequestData();
		requestData.setRequestUrl(HttpUrls.COMPLETE_INFO());
		requestData.addQueryData("headPhoto", headPhotoStr);
		requestData.addQueryData("sex", sex);
		requestData.addQueryData("workerName", userName.getText().toString());
		requestData.addQueryData("serviceTypeName", serviceTypeName);
		requestData.addQueryData("serviceTypeNo", serviceTypeNo);
		// Preconditions: chckedArea must hold at least a province and a city, and serviceTypeName
		// and serviceTypeNo must have been set by checkedType. sumbitData enforces both only by
		// checking the placeholder texts.
		requestData.addQueryData("province",chckedArea.get(0).getAreaname());
		requestData.addQueryData("provinceNo", chckedArea.get(0).getAreano());
		requestData.addQueryData("city", chckedArea.get(1).getAreaname());
		requestData.addQueryData("cityNo", chckedArea.get(1).getAreano());
		requestData.addQueryData("district", district);
		requestData.addQueryData("districtNo", districtNo);
		requestData.addQueryData("isverify", isverify);
		requestData.addQueryData("isservice", isservice);
		// tv_day must hold a decimal integer, either from the layout or from checkedTime;
		// otherwise parseInt throws NumberFormatException.
		requestData.addQueryData("serviceaging", Integer.parseInt(tv_day.getText().toString()));
		requestData.addQueryData("tel",  LoadPlatFormApplication.instance.getClient().getTel());
		requestData.addQueryData("clientId",  LoadPlatFormApplication.instance.cid);
		simpleRequest.send();
	}

	/**
	 * 执行上传的数据
	 * 
	 */
	private void sumbitData() {

		// Each check compares the visible text with its placeholder string, and each failed check
		// re-enables the save button that onClick disabled.
		if (userName.getText().toString().isEmpty()) {
			ToastUtils.toast(register, "请输入您的的称呼");
			save.setEnabled(true);
		} else if (serviceTypeText.getText().toString().equals("请选择服务类型")) {
			ToastUtils.toast(register, "请选择服务类型");
			save.setEnabled(true);
		} else if (serviceAreaText.getText().toString().equals("请选择服务区域")) {
			ToastUtils.toast(register, "请选择服务区域");
			save.setEnabled(true);
		} else {
			if (!userName.getText().toString().isEmpty()
					&& !serviceTypeText.getText().toString()
							.equals("请选择服务类型")
					&& !serviceAreaText.getText().toString()
							.equals("请选择服务区域")) {
				// With no new photo, the stored headPhotoStr is sent as it is and the request
				// starts straight away through the handler.
				if (iconBitmap == null) {
					progressDialog.show();
					mHandler.sendEmptyMessage(0);
				} else {
					progressDialog.show();
					// 获取上传Token 
					
					Thread thread = new Thread(new Runnable() {
						public void run() {
							QiNiuUtils qiNiuUtils = new QiNiuUtils();
							final String upToken = qiNiuUtils
									.getRegisterUpToken(register);
							final UploadManager uploadManager = 
									LoadPlatFormApplication.instance.getUploadManager();
							qiNiuUtils.uploadIcon(uploadManager, iconBitmap, null,
									upToken, new UpCompletionHandler() {
										public void complete(String key, ResponseInfo info,
												JSONObject response) {
											// A null response means the upload failed. In that
											// case, or when the response has no "key", the request
											// is not sent, and the dialog and button are reset.
											if (null != response) {
												try {
													// The storage key, not a URL, is kept as the head
													// photo value that completeInfo sends.
													headPhotoStr = response.get("key").toString();
													// The uploaded bitmap stays on screen; a save
													// after this sends the stored key again.
													iconBitmap = null;
													LogUtils.d("七牛图片地址",headPhotoStr);
													mHandler.sendEmptyMessage(0);
												} catch (JSONException e) {
													e.printStackTrace();
													save.setEnabled(true);
													progressDialog.dismiss();
													ToastUtils.toast(register,"头像上传失败");
												}
											} else {
												save.setEnabled(true);
												progressDialog.dismiss();
												ToastUtils.toast(register,"头像上传失败");
											}
										}

									}, null);
						}

					});
					thread.start();

				}
			}
		}
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		// Each case matches a view id wired in setMyViewClick; other ids fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.userIcon_registerInfo:
			photoDialog.show();
			break;
		case R.id.man_registerInfo:
			sex = "男";
			man.setBackgroundResource(R.drawable.register_info_sex_man);
			woman.setBackgroundResource(R.drawable.register_info_sex);
			break;
		case R.id.woman_registerInfo:
			sex = "女";
			man.setBackgroundResource(R.drawable.register_info_sex);
			woman.setBackgroundResource(R.drawable.register_info_sex_woman);
			break;
		case R.id.serviceType_registerInfo:
			// A new type dialog is built on every tap, and the chosen type arrives through
			// checkedType.
			serviceTypeDialog = new ServiceTypeDialog(register, this);
			break;
			
		case R.id.tv_day:
			weekDialog.show();
			break;
		case R.id.serviceArea_registerInfo:
			// The selection arrives back in onBackWithData. The map tells AreaInfoFragment "all" =
			// true and names this fragment as the caller.
			showEditTextCursor(register, userName);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("all", true);
			map.put("Fragment", "RegisterInfoFragment");
			register.pushFragmentToBackStack(AreaInfoFragment.class, map);
			break;
		case R.id.save_registerInfo:
			showEditTextCursor(register, userName);
			// Disabling first blocks a second submit while validation, upload or the request is
			// still running.
			save.setEnabled(false);
			sumbitData();
			break;
		default:
			break;
		}
	}

	@Override
	public void takePhoto() {
		// Request code 1 matches case 1 in onActivityResult; cellPhoto below uses code 2.
		photoManagement.startTakePhoto(1);
	}

	@Override
	public void cellPhoto() {
		photoManagement.startCellPhoto(2);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("获取位图",requestCode+"***********");
        // Codes 1 (camera) and 2 (gallery) both go on to a crop with code 3, and only the crop
        // result is shown in userIcon. A cancelled step ends the chain, though iconBitmap still
        // takes whatever the result method returns.
        switch (requestCode) {
        case 1:
				iconBitmap = photoManagement.resultTakePhoto(resultCode, iconBitmap, data);
				if (iconBitmap != null && resultCode == register.RESULT_OK) {
					photoManagement.startPhotoZoom(iconBitmap, 3);
				}
			break;
        case 2:
				iconBitmap = photoManagement.resultCellPhoto(data, resultCode, iconBitmap);
				if (iconBitmap != null && resultCode == register.RESULT_OK) {
					photoManagement.startPhotoZoom(iconBitmap, 3);
				}
			break;
           case 3:
				iconBitmap = photoManagement.resultPhotoZoom(data, resultCode, iconBitmap);
				if (iconBitmap != null && resultCode == register.RESULT_OK) {
					userIcon.setImageBitmap(iconBitmap);
				}
			break;
				
          default:
			break;
        }
}

	@Override
	public void checkedType(String typeStr, String typeNoStr,int position) {
		serviceTypeName = typeStr;
		serviceTypeNo = typeNoStr;
		serviceTypeText.setText(typeStr);
		serviceTypeText.setTextColor(Color.parseColor("#333333"));
	}

	@Override
	public void checkedTime(String time) {
		tv_day.setText(time);
	}

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
	
	}
	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	       switch (group.getId()) {
	         case R.id.gr_charge_off:
	        	 isverify = getCheckedChild(gr_charge_off);
			break;
			case R.id.gr_service:
				isservice = getCheckedChild(gr_service);
				break;
		}
	}
	
	/**
	 * Expects every child of the group to be a RadioButton, otherwise the cast throws
	 * ClassCastException.
	 */
	private int getCheckedChild(RadioGroup group) {
	    int childCount = group.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        RadioButton btn = (RadioButton) group.getChildAt(i);
	        if (btn.isChecked()) {
	        	// Maps the checked child's index through abs(i - 1): index 0 gives 1, index 1
	        	// gives 0, and index 2 would give 1.
	        	return Math.abs(i - 1);
	        }
	    }
		// Returned when no child is checked, the same value as a checked second button.
		return 0;
	}

}
