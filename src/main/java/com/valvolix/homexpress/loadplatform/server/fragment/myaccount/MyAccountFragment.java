/*
 * Shows and edits the carrier's account screen: avatar, bound phone, service type, service range
 * and certification status. Edits go out through MyAccountUtils.alterAccountInfo with an integer
 * tag (0 avatar, 1 type, 2 range, 3 time), and the outcome returns to handAlterAccountInfo under
 * the same tag, which updates the views and aInfo. The AccountInfo delivered to onEnter must be
 * set before onViewCreated, because init and every callback read it. The avatar runs as a chain:
 * the photo dialog, then camera or gallery, then crop, then a background upload whose completion
 * posts to mHandler, which sends the tag 0 request.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.myaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.photomanagement.PhotoManagement;
import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.MyAccountActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.db.AreaInfo;
import com.valvolix.homexpress.loadplatform.server.dialog.PhotoDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.ServiceTimeDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.ServiceTypeDialog;
import com.valvolix.homexpress.loadplatform.server.face.AlterAccountInfoFace;
import com.valvolix.homexpress.loadplatform.server.face.PhotoFace;
import com.valvolix.homexpress.loadplatform.server.face.ServiceTimeFace;
import com.valvolix.homexpress.loadplatform.server.face.ServiceTypeFace;
import com.valvolix.homexpress.loadplatform.server.fragment.AreaInfoFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.register.UserAuthenticationFragment;
import com.valvolix.homexpress.loadplatform.server.model.AccountInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.MyAccountUtils;
import com.valvolix.homexpress.loadplatform.server.utils.QiNiuUtils;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.request.RequestData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的账户 */
public class MyAccountFragment extends CubeFragment implements View.OnClickListener, AlterAccountInfoFace, PhotoFace
		, ServiceTimeFace, ServiceTypeFace {
	/** Activity */
	private MyAccountActivity myAccount;
	/** 头像 */
	private LinearLayout headIconLL;
	/** 手机绑定 */
	private LinearLayout bindPhoneLL;
	/** 托运类型设置 */
	private LinearLayout serviceTypeLL;
	/** 托运范围设置 */
	private LinearLayout serviceRangeLL;
	/** 认证状态 */
	private LinearLayout certificationLL;
	/** 头像 */
	private CircleImageView headIconImg;
	/** 认证图标 */
	private ImageView certificationImg;
	/** 配送点 */
	private TextView deliveryPointText;
	/** 托运范围 */
	private TextView serviceRangeText;
	/** 托运类型 */
	private TextView serviceTypeText;
	/** 认证状态 */
	private TextView certificationText;
	/** 手机 */
	private TextView bindPhoneText;
	/** 账户信息 */
	private AccountInfo aInfo;
	/** 图片加载工具类 */
	private ImageLoader mImageLoader;
	/** 修改用户信息 */
	private MyAccountUtils myAccountUtils;
	/** 图片处理 */
	private PhotoManagement photoManagement;
	/** 拍照获取图片Dialog */
	private PhotoDialog photoDialog;
	/** 托运类型选择 */
	private ServiceTypeDialog serviceTypeDialog;
	/** 选择时间Dialog */
	private ServiceTimeDialog timeDialog;
	/** 选择星期Dialog */
	private ServiceTimeDialog weekDialog;
	/** 区 */
	private String[] districtS;
	/** 区 */
	private String newDistrict;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fixes the host to MyAccountActivity, whose header title, progress dialog,
		// shared iconBitmap and fragment back stack are used throughout.
		myAccount = (MyAccountActivity) activity;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated here, and all view lookup and data binding happen later in
		// onViewCreated through init.
		return inflater.inflate(R.layout.my_account_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		myAccount.setHeaderTitle("我的账户");
		// MyAccountUtils gets the activity's progress dialog and this fragment as its
		// AlterAccountInfoFace, so request results arrive in handAlterAccountInfo.
		myAccountUtils = new MyAccountUtils(myAccount, myAccount.progressDialog, this);
		photoManagement = new PhotoManagement(this);
		photoDialog = new PhotoDialog(myAccount, this);
		// The last argument becomes the sTag passed back to checkedTime: 1 here for the hour
		// range, 0 below for the weekday range.
		timeDialog = new ServiceTimeDialog(myAccount, this, 1);
		weekDialog = new ServiceTimeDialog(myAccount, this, 0);
		String headPhoto = LoadPlatFormApplication.instance.getClient().getHeadphoto();
		if (headPhoto != null) {
			// Keeps the current avatar's directory prefix, including the last slash, so a new
			// upload key can be appended later; for example "dir/old.png" gives "dir/".
			url = headPhoto.substring(0,headPhoto.lastIndexOf("/")+1);
		}
		init(view);
	}
	
	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
		myAccount.setHeaderTitle("我的账户");
		// The returned data is treated as the list of areas chosen on the area screen.
		List<AreaInfo> chckedArea = (List<AreaInfo>)data;
		// For a non-empty list, names and numbers are joined with a trailing comma; areas A and B
		// give newDistrict "A,B," while districtS holds ["A","B"] for display once the save
		// succeeds.
		if (chckedArea.size() != 0) {
			districtS = new String[chckedArea.size()];
			newDistrict = "";
			String districtNo = "";
			for (int i = 0; i < chckedArea.size(); i++) {
				newDistrict += chckedArea.get(i).getAreaname()+",";
				districtNo += chckedArea.get(i).getAreano()+",";
				districtS[i] = chckedArea.get(i).getAreaname();
			}
			RequestData requestData = new RequestData();
			requestData.setRequestUrl(HttpUrls.ALTER_SERVICE_RANGE());
			requestData.addQueryData("district", newDistrict);
			requestData.addQueryData("districtNo", districtNo);
			// Tag 2 routes the server's answer to the service-range branch of
			// handAlterAccountInfo.
			myAccountUtils.alterAccountInfo(2, requestData);
		} else {
			// With an empty list, only the phone number and certification row are refreshed from
			// the application's client, showing "in progress" and locking the row when its check
			// status is the string "0".
			bindPhoneText.setText(LoadPlatFormApplication.instance.getClient().getTel());
			if ("0".equals(LoadPlatFormApplication.instance.getClient().getCheckStatus())) {
				certificationText.setText("认证中");
				certificationLL.setEnabled(false);
				certificationImg.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/** 初始化数据 */
	private void init(View view) {
		headIconLL = (LinearLayout) findView(view, R.id.headIconLL_myAccount);
		bindPhoneLL = (LinearLayout) findView(view, R.id.bindPhoneLL_myAccount);
		serviceTypeLL = (LinearLayout) findView(view, R.id.serviceTypeLL_myAccount);
		serviceRangeLL = (LinearLayout) findView(view, R.id.serviceRangeLL_myAccount);
		certificationLL = (LinearLayout) findView(view, R.id.certificationLL_myAccount);
		deliveryPointText = (TextView) findView(view, R.id.deliveryPointText_myAccount);
		serviceRangeText = (TextView) findView(view, R.id.serviceRangeText_myAccount);
		serviceTypeText = (TextView) findView(view, R.id.serviceTypeText_myAccount);
		certificationText = (TextView) findView(view, R.id.certificationText_myAccount);
		bindPhoneText = (TextView) findView(view, R.id.bindPhoneText_myAccount);
		headIconImg = (CircleImageView) findView(view, R.id.headIconImg_myAccount);
		certificationImg = (ImageView) findView(view, R.id.certificationImg_myAccount);
		
		headIconLL.setOnClickListener(this);
		bindPhoneLL.setOnClickListener(this);
		serviceTypeLL.setOnClickListener(this);
		serviceRangeLL.setOnClickListener(this);
		certificationLL.setOnClickListener(this);
		
		mImageLoader = ImageLoaderFactory.create(myAccount);
		headIconImg.loadImage(mImageLoader, LoadPlatFormApplication.instance.getClient().getHeadphoto());
		bindPhoneText.setText(LoadPlatFormApplication.instance.getClient().getTel());
		// Service fields are filled only when UserBusines exists; otherwise the layout's own texts
		// stay.
		if (aInfo.getUserBusines() != null) {
			if (aInfo.getUserBusines().getServiceTypeName() != null) {
				serviceTypeText.setText(aInfo.getUserBusines().getServiceTypeName());
				serviceTypeText.setTextColor(Color.parseColor("#333333"));
			}
			if (aInfo.getUserBusines().getDistrict() != null) {
				// The stored district is a comma-separated list; the label shows at most two names
				// and marks more with an ellipsis, so "A,B,C" shows "A、B··· ···".
				districtS = aInfo.getUserBusines().getDistrict().split(",");
				if (districtS.length == 0) {
					serviceRangeText.setText(aInfo.getUserBusines().getDistrict());
				} else if (districtS.length == 1) {
					serviceRangeText.setText(districtS[0]);
				} else if (districtS.length == 2) {
					serviceRangeText.setText(districtS[0]+"、"+districtS[1]);
				} else {
					serviceRangeText.setText(districtS[0]+"、"+districtS[1]+"··· ···");
				}
				serviceRangeText.setTextColor(Color.parseColor("#333333"));
			}
			if (aInfo.getUserBusines().getServiceBegin() != null
					|| aInfo.getUserBusines().getServiceEnd() != null
					|| aInfo.getUserBusines().getServiceTimeBegin() != null
					|| aInfo.getUserBusines().getServiceTimeEnd() != null) {
			}
		}
		isCertification();
	}
	
	/** 设置认证状态相关信息 */
	private void isCertification() {
		// Status 0 (in progress) and 1 (certified) disable the row so it can't open authentication
		// again; 2 (failed) shows the icon and leaves the row clickable; any other value leaves
		// the layout defaults.
		switch (aInfo.getCheckStatus()) {
		case 0:
			certificationText.setText("认证中");
			certificationLL.setEnabled(false);
			break;
		case 1:
			certificationText.setText("已认证");
			certificationLL.setEnabled(false);
			certificationText.setTextColor(Color.parseColor("#85c728"));
			break;
		case 2:
			certificationText.setText("认证失败");
			certificationImg.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headIconLL_myAccount: // 修改头像
			photoDialog.show();
			break;
		case R.id.bindPhoneLL_myAccount: // 手机绑定
			myAccount.pushFragmentToBackStack(AlterPhoneCodeFragment.class, null);
			break;
		case R.id.certificationLL_myAccount: // 托运人认证
			Map<String, Object> transferMap = new HashMap<String, Object>();
			// The "Fragment" entry tells the next screen which fragment opened it; the range
			// branch below passes the same key.
			transferMap.put("Fragment", "MyAccountFragment");
			myAccount.pushFragmentToBackStack(UserAuthenticationFragment.class, transferMap);
			break;
		case R.id.serviceTypeLL_myAccount: // 托运类型
			// A new dialog is built on each tap with this fragment as its ServiceTypeFace, so a
			// choice comes back through checkedType.
			serviceTypeDialog = new ServiceTypeDialog(myAccount, this);
			break;
		case R.id.serviceRangeLL_myAccount: // 托运范围
			Map<String, Object> map = new HashMap<String, Object>();
			// A missing UserBusines or a null district makes the area screen start with all=true.
			// Otherwise the current UserBusines is passed along with all=false.
			if (aInfo.getUserBusines() == null || aInfo.getUserBusines().getDistrict() == null) {
				map.put("all", true);
				map.put("Fragment", "MyAccountFragment");
			} else {
				map.put("all", false);
				map.put("Fragment", "MyAccountFragment");
				map.put("UserBusines", aInfo.getUserBusines());
			}
			myAccount.pushFragmentToBackStack(AreaInfoFragment.class, map);
			break;
		}
	}

	
	/**
	 * The upload completes on a worker thread; posting message 0 here runs the save request on the
	 * thread whose looper this Handler took when the fragment was built.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				RequestData requestData = new RequestData();
				requestData.setRequestUrl(HttpUrls.ALTER_HEADPHOTO());
				requestData.addQueryData("headPhoto", headPhotoStr);
				// The avatar save is skipped if the activity is already finishing by the time the
				// upload returns.
				if (!myAccount.isFinishing()) {
					myAccountUtils.alterAccountInfo(0, requestData);
				}
				
			}
		}
		
	};

	@Override
	public void onBack() {
		super.onBack();
		myAccount.setHeaderTitle("我的账户");
	}

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// Every later read of aInfo depends on this assignment, including init, isCertification
		// and the edit callbacks.
		aInfo = (AccountInfo) data;
		Log.d("传递过来的数据", aInfo+"");
	}

	@Override
	public void checkedTime(String timeLeft, String timeRight, int sTag) {
		// Times are chosen in two steps: the weekday dialog (tag 0) stores its range and opens the
		// hour dialog, whose result (tag 1) sends all four fields at once.
		switch (sTag) {
		case 0: // 星期
			// Both branches write into UserBusines, so it must be non-null when a time dialog
			// reports back.
			aInfo.getUserBusines().setServiceBegin(timeLeft);
			aInfo.getUserBusines().setServiceEnd(timeRight);
			timeDialog.show();
			break;
		case 1: // 时间
			aInfo.getUserBusines().setServiceTimeBegin(timeLeft);
			aInfo.getUserBusines().setServiceTimeEnd(timeRight);
			RequestData requestData = new RequestData();
			requestData.setRequestUrl(HttpUrls.ALTER_SERVICE_TIME());
			requestData.addQueryData("serviceBegin", aInfo.getUserBusines().getServiceBegin());
			requestData.addQueryData("serviceEnd", aInfo.getUserBusines().getServiceEnd());
			requestData.addQueryData("serviceTimeBegin", aInfo.getUserBusines().getServiceTimeBegin());
			requestData.addQueryData("serviceTimeEnd", aInfo.getUserBusines().getServiceTimeEnd());
			requestData.addQueryData("userCode", LoadPlatFormApplication.instance.getClient().getUserCode());
			// Tag 3 only produces a toast on return; the new values already sit in aInfo whatever
			// the server answers.
			myAccountUtils.alterAccountInfo(3, requestData);
			break;
		}
	}
	
	@Override
	public void checkedType(String serviceType, String serviceTypeNo,
			int route) {
		// The name is stored in aInfo before the request so the tag 1 success branch can show it
		// from there.
		aInfo.getUserBusines().setServiceTypeName(serviceType);
		RequestData requestData = new RequestData();
		requestData.setRequestUrl(HttpUrls.ALTER_SERVICE_TYPE());
		requestData.addQueryData("serviceTypeName", serviceType);
		requestData.addQueryData("serviceTypeNo", serviceTypeNo);
		myAccountUtils.alterAccountInfo(1, requestData);
	}

	
	/**
	 * headPhotoStr holds the storage key from the upload response and url holds the directory
	 * prefix from onViewCreated; their concatenation becomes the new avatar address.
	 */
	private String headPhotoStr ="";
	private String url = "";
	@Override
	public void handAlterAccountInfo(int sTag, int result) {
		switch (sTag) {
		case 0: // 头像修改
			if (1 == result) {
				// The client gets the full address, is saved as JSON through Config, then the
				// application's client reference is set to null.
				LoadPlatFormApplication.instance.getClient().setHeadphoto(url+headPhotoStr);
				String str = new Gson().toJson(LoadPlatFormApplication.instance.getClient());
				Config.setCommonUserClient(myAccount, str);
				LoadPlatFormApplication.instance.setClient(null);
				ToastUtils.toast(myAccount,"头像修改成功");
				// The view shows the cropped bitmap kept on the activity rather than reloading
				// from the new address.
				headIconImg.setImageBitmap(myAccount.iconBitmap);
				// The broadcast on MainActivity's avatar action lets receivers registered for it
				// refresh their avatar.
				Intent mIntent = new Intent(MainActivity.ACTION_INTENT_HEADICON);  
				myAccount.sendBroadcast(mIntent); 
			} else {
				ToastUtils.toast(myAccount,"头像修改失败");
			}
			break;
		case 1: // 托运类型修改
			if (1 == result) {
				ToastUtils.toast(myAccount,"服务类型修改成功");
				serviceTypeText.setText(aInfo.getUserBusines().getServiceTypeName());
				serviceTypeText.setTextColor(Color.parseColor("#333333"));
			} else {
				ToastUtils.toast(myAccount,"服务类型修改失败");
			}
			break;
		case 2: // 托运范围修改
			if (1 == result) {
				// districtS and newDistrict come from the last onBackWithData; the label uses the
				// same at-most-two-names rule as init.
				if (districtS.length == 0) {
					serviceRangeText.setText(aInfo.getUserBusines().getDistrict());
				} else if (districtS.length == 1) {
					serviceRangeText.setText(districtS[0]);
				} else if (districtS.length == 2) {
					serviceRangeText.setText(districtS[0]+"、"+districtS[1]);
				} else {
					serviceRangeText.setText(districtS[0]+"、"+districtS[1]+"··· ···");
				}
				serviceRangeText.setTextColor(Color.parseColor("#333333"));
				ToastUtils.toast(myAccount,"服务范围修改成功");
				// The new comma-joined district, trailing comma included, is stored only on
				// success, so the next range tap passes the saved selection.
				aInfo.getUserBusines().setDistrict(newDistrict);
			} else {
				ToastUtils.toast(myAccount,"服务范围修改失败");
			}
			break;
		case 3: // 托运时间修改
			if (1 == result) {
				ToastUtils.toast(myAccount,"服务时间修改成功");
			} else {
				ToastUtils.toast(myAccount,"服务时间修改失败");
			}
			break;
		}
	}

	@Override
	public void takePhoto() { // 相机拍照
		// Request codes 1, 2 and 3 must match the cases in onActivityResult: camera, gallery and
		// crop.
		photoManagement.startTakePhoto(1);
	}

	@Override
	public void cellPhoto() { // 相册获取图片
		photoManagement.startCellPhoto(2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("获取位图", requestCode+"***********");
		switch (requestCode) {
		case 1: // 拍照
			// Camera and gallery results both feed the crop step (code 3) only when a bitmap came
			// back and the result is RESULT_OK.
			myAccount.iconBitmap = photoManagement.resultTakePhoto(resultCode, myAccount.iconBitmap, data);
			if (myAccount.iconBitmap != null) {
				if (resultCode == Activity.RESULT_OK) {
					photoManagement.startPhotoZoom(myAccount.iconBitmap, 3);
				}
			}
			break;
		case 2: // 相册
			myAccount.iconBitmap = photoManagement.resultCellPhoto(data, resultCode, myAccount.iconBitmap);
			if (myAccount.iconBitmap != null) {
				if (resultCode == Activity.RESULT_OK) {
					photoManagement.startPhotoZoom(myAccount.iconBitmap, 3);
				}
			}
			break;
		case 3: // 裁剪
			myAccount.iconBitmap = photoManagement.resultPhotoZoom(data, resultCode, myAccount.iconBitmap);
			if (myAccount.iconBitmap != null) {
				if (resultCode == Activity.RESULT_OK) {
					// 上传头像
					myAccount.progressDialog.show();
					// Fetching the upload token and uploading run on a new thread, and the
					// completion handler posts back through mHandler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							QiNiuUtils qiNiuUtils = new QiNiuUtils();
							final String token = qiNiuUtils.getRegisterUpToken(myAccount);
							UploadManager manager = LoadPlatFormApplication.instance.getUploadManager();
							qiNiuUtils.uploadIcon(manager, myAccount.iconBitmap, null, token, new UpCompletionHandler() {

								@Override
								public void complete(String key, ResponseInfo info,
										JSONObject response) {
									 // A non-null response carries the stored object's "key",
									 // which is kept in headPhotoStr before message 0 is posted; a
									 // null response closes the dialog and reports the upload
									 // failure.
									 if(response != null){
									        try {
												headPhotoStr  = response.get("key").toString();
												LogUtils.d("七牛图片地址", headPhotoStr);
												mHandler.sendEmptyMessage(0);
											} catch (JSONException e) {
												e.printStackTrace();
											}
									    } else {
									    	myAccount.progressDialog.dismiss();
									    	ToastUtils.toast(myAccount,"头像上传失败");
									    }
									
								}
							}, null);
						}
					}).start();
				}
			}
			break;
		}
	}

}
