/*
 * Collects an 18-character identity number, a real name and three identity photos (front, back,
 * in-hand), each taken with the camera or picked from the gallery through PhotoManagement. Setup
 * data arrives in onEnter as transferMap, whose "Fragment" entry decides the flow: from
 * MyAccountFragment, next() writes the bitmaps to files and uploads them with the name and number;
 * otherwise it adds the name and number to the map and pushes RegisterInfoFragment. Slot indexes
 * 0, 1 and 2 tie together the bitmap array, the request codes, PREVIEW_TAG and the upload files.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.register;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.photomanagement.PhotoManagement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.db.AreaInfo;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.fragment.ShowImageBaseFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.myaccount.MyAccountFragment;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.mints.base.TitleBaseActivity;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * del() overrides a base-class hook and reads PREVIEW_TAG, set in onClick when a thumbnail is
 * previewed, to know which slot to clear.
 */
public class UserAuthenticationFragment extends ShowImageBaseFragment
		implements View.OnClickListener {

	private EditText idNumber;
	private EditText realName;

	private TextView frontTakePhoto;
	private TextView rearTakePhoto;
	private TextView inHandTakePhoto;

	private TextView frontCellPhoto;
	private TextView rearCellPhoto;
	private TextView inHandCellPhoto;

	private CubeImageView frontPhotoImg;
	private CubeImageView rearPhotoImg;
	private CubeImageView inHandPhotoImg;

	/**
	 * Holds the request code of the last camera launch (0, 1 or 2, equal to the slot).
	 * CELLPHOTO_CODE holds the last gallery code (3, 4 or 5, slot plus 3), so onActivityResult can
	 * tell the two sources apart.
	 */
	private int TAKEPHOTO_CODE;
	private int CELLPHOTO_CODE;

	private PhotoManagement photoManagement;
	/**
	 * Filled by getBitMapFile with one file per slot, in the same order as bitmap, and read by
	 * againCertification for the upload.
	 */
	private File[] fileS;

	/**
	 * Slot 0 is the front, 1 the back and 2 the in-hand photo; null marks a missing photo, and
	 * next() refuses to continue until all three are set.
	 */
	private Bitmap[] bitmap = new Bitmap[3];

	private TextView next;
	/**
	 * Slot index of the thumbnail last opened for preview, read later by del().
	 */
	private int PREVIEW_TAG;

 
	private TextView jumpOver;

	/**
	 * Set in onEnter; its "Fragment" entry picks the flow, and next() adds "userName" and "cardId"
	 * before passing the map on or uploading from it.
	 */
	private Map<String, Object> transferMap;
	/**
	 * 再次申请实名认证的广播
	 */
	private RequestJsonDataEvent<Integer> eventAgainCertification;
	private CustomProgressDialog progressDialog;
 

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_authentication, container, false);
	}

	/**
	 * Host activity cast in onAttach; a host that is not a TitleBaseActivity makes that cast throw
	 * ClassCastException.
	 */
	private TitleBaseActivity titleBase;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		titleBase = (TitleBaseActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleBase.setHeaderTitle("实名认证");
		init(view);
	}

	/**
	 * Requires transferMap to be set with a "Fragment" entry, because toString() is called on that
	 * entry directly and a missing key throws here.
	 */
	private void init(View view) {
		photoManagement = new PhotoManagement(this);
		progressDialog = new CustomProgressDialog(titleBase, "正在加载中", R.anim.frame);
		bindViewId(view);
		setMyViewClick();
		showEditTextCursor(titleBase,idNumber);

		// 再次获取认证信息的判断
		if ("MyAccountFragment".equals(transferMap.get("Fragment").toString())) {
			next.setText("确    认");
		}
	
		
	}
	
 

	private void bindViewId(View view) {

		frontPhotoImg = (CubeImageView) findView(view, R.id.frontPhotoImg_authentication);
		rearPhotoImg = (CubeImageView) findView(view, R.id.rearPhotoImg_authentication);
		inHandPhotoImg = (CubeImageView) findView(view, R.id.inHandPhotoImg_authentication);
		
		// Deferred by 10 ms so it reads the size the front view gets from layout. That width and
		// height are then fixed on all three image views so they stay equal when bitmaps load
		// later.
		frontPhotoImg.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(frontPhotoImg.getWidth(), frontPhotoImg.getHeight());
				frontPhotoImg.setLayoutParams(params);
				rearPhotoImg.setLayoutParams(params);
				inHandPhotoImg.setLayoutParams(params);
			}
		}, 10);
		idNumber = (EditText) findView(view, R.id.idNumber_authentication);
		realName = (EditText) findView(view, R.id.realName_authentication);

		frontTakePhoto = (TextView) findView(view, R.id.frontTakePhoto_authentication);
		rearTakePhoto = (TextView) findView(view, R.id.rearTakePhoto_authentication);
		inHandTakePhoto = (TextView) findView(view, R.id.inHandTakePhoto_authentication);

		frontCellPhoto = (TextView) findView(view, R.id.frontCellPhoto_authentication);
		rearCellPhoto = (TextView) findView(view, R.id.rearCellPhoto_authentication);
		inHandCellPhoto = (TextView) findView(view, R.id.inHandCellPhoto_authentication);

		next = (TextView) findView(view, R.id.next_authentication);
		jumpOver = (TextView) findView(view, R.id.jumpOver_authentication);

	}

	private void setMyViewClick() {

		frontPhotoImg.setOnClickListener(this);
		rearPhotoImg.setOnClickListener(this);
		inHandPhotoImg.setOnClickListener(this);

		frontTakePhoto.setOnClickListener(this);
		rearTakePhoto.setOnClickListener(this);
		inHandTakePhoto.setOnClickListener(this);

		frontCellPhoto.setOnClickListener(this);
		rearCellPhoto.setOnClickListener(this);
		inHandCellPhoto.setOnClickListener(this);

		next.setOnClickListener(this);
		jumpOver.setOnClickListener(this);

	}
	

	/**
	 * The button is disabled first to block repeat taps. Each early return enables it again, the
	 * upload callbacks enable it when the request ends, and the registration path leaves it
	 * disabled as it moves on.
	 */
	private void next() {
		next.setEnabled(false);
		showEditTextCursor(titleBase,idNumber);
		if (idNumber.getText().toString().isEmpty()) {
			ToastUtils.toast(titleBase, "请输入身份证号码");
			next.setEnabled(true);
		} else if (!personIdValidation(idNumber.getText().toString())) {
			ToastUtils.toast(titleBase, "请输入正确的身份证号码");
			next.setEnabled(true);
		} else if (!realName.getText().toString().isEmpty()) {

			// Reports only the first missing photo, checked in the order front, back, in-hand, and
			// stops there.
			for (int i = 0; i < bitmap.length; i++) {
				if (bitmap[i] == null) {
					switch (i) {
					case 0:
						ToastUtils.toast(titleBase, "缺少身份证正面照");
						next.setEnabled(true);
						return;
					case 1:
						ToastUtils.toast(titleBase, "缺少身份证背面照");
						next.setEnabled(true);
						return;
					case 2:
						ToastUtils.toast(titleBase, "缺少手持身份证照");
						next.setEnabled(true);
						return;
					}

				}
			}

			if (!idNumber.getText().toString().isEmpty()
					&& !realName.getText().toString().isEmpty()
					&& personIdValidation(idNumber.getText().toString())) {

				String cardId = idNumber.getText().toString();

				transferMap.put("userName", realName.getText().toString());

				// An ID with a letter is stored uppercase, so "12345678901234567x" is sent as
				// "12345678901234567X"; an all-digit ID is stored unchanged.
				if (cardId.matches(".*[a-zA-Z]+.*")) {
					transferMap.put("cardId", cardId.toUpperCase());
				} else {
					transferMap.put("cardId", cardId);
				}

				// 再次获取实名认证资料
				if ("MyAccountFragment".equals(transferMap.get("Fragment")
						.toString())) {
					// getBitMapFile must run first, because againCertification reads fileS when it
					// builds the request.
					getBitMapFile();
					againCertification();
				} else {
					titleBase.pushFragmentToBackStack(RegisterInfoFragment.class, transferMap);
				}
			}

		} else {
			ToastUtils.toast(titleBase, "请输入您的真实姓名");
			next.setEnabled(true);
		}
	}

	/**
	 * matches() checks the whole string, so only 17 digits followed by x or X, or 18 digits, pass.
	 * "12345678901234567X" passes, while a 17-character or space-padded value fails; no checksum
	 * or date check is made.
	 */
	private boolean personIdValidation(String idNumber) {
		String regx = "[0-9]{17}x";
		String reg1 = "[0-9]{17}X";
		String regex = "[0-9]{18}";
		return idNumber.matches(regx) || idNumber.matches(reg1)
				|| idNumber.matches(regex);
	}

	/**
	 * 再次申请实名认证
	 */
	private void againCertification() {
		Log.d("==DataMODEL=", "开始重新实名认证");
		// A new event object is created for each request. processOriginData fills it from the
		// response, and onRequestFinish reads success from it.
		eventAgainCertification = new RequestJsonDataEvent<Integer>();

		RequestHandler<Integer> requestHandler = new RequestHandler<Integer>() {

			@Override
			public void onRequestFinish(Integer info) {
				progressDialog.dismiss();
				// A reply the server marks unsuccessful is not toasted here; the event is posted
				// to EventCenter instead.
				if (eventAgainCertification.success) {
					if (info == 1) {
						ToastUtils.toast(titleBase, "再次申请实名认证成功");

						// After a successful resubmission the client's check status becomes "0"
						// (the comment below calls it under review). The client is serialized to
						// local config, and the in-memory client is then cleared.
						LoadPlatFormApplication.instance
								.getClient().setCheckStatus("0");
						// 人员更改状态为审核中，写入本地
						String commonUserClient = new Gson()
								.toJson(LoadPlatFormApplication.instance
										.getClient());
						Config.setCommonUserClient(titleBase,
								commonUserClient);
						LoadPlatFormApplication.instance
								.setClient(null);

						List<AreaInfo> chckedArea = new ArrayList<AreaInfo>();
						titleBase.goToFragment(MyAccountFragment.class, chckedArea);
						//通知UI界面
						Intent mIntent = new Intent(
								MainActivity.ACTION_INTENT_HEADICON);
						titleBase.sendBroadcast(mIntent);
						// Bitmaps are recycled only on success; after a failed reply they stay in
						// place so the user can submit again.
						for (int i = 0; i < bitmap.length; i++) {
							if (bitmap[i] != null) {
								bitmap[i].recycle();
							}
						}
					} else {
						ToastUtils.toast(titleBase, "再次申请实名认证失败");
					}

				} else {
					EventCenter.getInstance().post(eventAgainCertification);
				}
				next.setEnabled(true);
			}

			@Override
			public Integer processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("重新实名认证中", jsonData.toString());
				// info starts at 0 and is replaced only when the reply is successful and carries
				// data. So a successful reply with data 1 shows the success toast, and a
				// successful reply with no data leaves 0 and shows the failure toast.
				Integer info = new Integer("0");
				LoadResult<Integer> r = new Gson().fromJson(jsonData.toString(),
						new TypeToken<LoadResult<Integer>>() {
						}.getType());
				if (r != null && r.isSuccess()) {
					if (r != null && r.getData() != null) {
						info = r.getData();
					}
				}
				// Without a parsed reply the event keeps its default fields.
				if (r != null) {
					eventAgainCertification.data = info;
					eventAgainCertification.success = r.isSuccess();
					eventAgainCertification.message = r.getMessage();
				}
				return info;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler handler = new RequestExceptionHandler(
						titleBase);
				handler.handlerException(failData);
				progressDialog.dismiss();
				next.setEnabled(true);
			}
		};

		// The dialog is shown before sending, and both onRequestFinish and onRequestFail dismiss
		// it.
		progressDialog.show();
		SimpleRequest<Integer> request = new SimpleRequest<Integer>(
				requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.AGAIN_CERTIFICATION());
		requestData.addQueryData("userName", transferMap.get("userName"));
		requestData.addQueryData("cardId", transferMap.get("cardId"));
		// File indexes follow the slot order: 0 front, 1 back, 2 in-hand.
		requestData.addFile("cardrightphoto", fileS[0]);
		requestData.addFile("cardbackphoto", fileS[1]);
		requestData.addFile("cardhandphoto", fileS[2]);
		request.send();
	}

	/**
	 * Each bitmap is first inserted into the MediaStore and its file path read back from the DATA
	 * column. If any step throws, the bitmap is written as a quality-100 JPEG under DCIM/Camera
	 * instead. fileS[i] is assigned even when that write fails too.
	 */
	private void getBitMapFile() {
		fileS = new File[bitmap.length];
		for (int i = 0; i < bitmap.length; i++) {
			try {
				Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
						titleBase.getContentResolver(), bitmap[i], null,
						null));
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = titleBase.managedQuery(uri, proj, null, null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				fileS[i] = new File(img_path);
			} catch (Exception e) {
				LogUtils.d("大神F2",
						"MediaStore.Images.Media.insertImage  null");
				File openFile = new File(Environment
						.getExternalStorageDirectory() + "/DCIM/Camera/");
				openFile.mkdirs();
				String image_Path = Environment
						.getExternalStorageDirectory() + "/DCIM/Camera/"
						+ getCurrentTime() + i+".jpg";
				fileS[i] = new File(image_Path);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(fileS[i]));
					bitmap[i].compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} catch (Exception e2) {
					LogUtils.e("大神F2", e2.toString());
				}
			}

		}
	}

	private String getCurrentTime() {
		// Produces a 15-character stamp: eight date digits, an underscore, then six time digits.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String str = format.format(new Date());
		return str;
	}

	@Override
	public void onClick(View v) {
		// Thumbnail taps preview a slot and record it in PREVIEW_TAG; camera buttons launch with
		// codes 0 to 2 and gallery buttons with codes 3 to 5.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.frontPhotoImg_authentication:
			PREVIEW_TAG = 0;
			photoPreview(bitmap[0]);
			break;

		case R.id.frontTakePhoto_authentication:
			TAKEPHOTO_CODE = 0;
			photoManagement.startTakePhoto(TAKEPHOTO_CODE);
			break;
		case R.id.frontCellPhoto_authentication:
			CELLPHOTO_CODE = 3;
			photoManagement.startCellPhoto(CELLPHOTO_CODE);
			break;

		case R.id.rearPhotoImg_authentication:
			PREVIEW_TAG = 1;
			photoPreview(bitmap[1]);
			break;
		case R.id.rearTakePhoto_authentication:
			TAKEPHOTO_CODE = 1;
			photoManagement.startTakePhoto(TAKEPHOTO_CODE);
			break;
		case R.id.rearCellPhoto_authentication:
			CELLPHOTO_CODE = 4;
			photoManagement.startCellPhoto(CELLPHOTO_CODE);
			break;

		case R.id.inHandPhotoImg_authentication:
			PREVIEW_TAG = 2;
			photoPreview(bitmap[2]);
			break;
		case R.id.inHandTakePhoto_authentication:
			TAKEPHOTO_CODE = 2;
			photoManagement.startTakePhoto(TAKEPHOTO_CODE);
			break;
		case R.id.inHandCellPhoto_authentication:
			CELLPHOTO_CODE = 5;
			photoManagement.startCellPhoto(CELLPHOTO_CODE);
			break;

		case R.id.next_authentication:
			next();
			break;
		case R.id.jumpOver_authentication:
			// Skipping goes where next() goes without the identity data: back to the account
			// page, or on to the profile during registration.
			if ("MyAccountFragment".equals(transferMap.get("Fragment").toString())) {
				titleBase.doReturnBack();
			} else {
				titleBase.pushFragmentToBackStack(RegisterInfoFragment.class, transferMap);
			}
			break;

		}
	}

	// 获取图片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is compared with the last stored camera code before the gallery code. The
		// camera check runs first, so a code equal to both takes the camera branch.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("获取位图", requestCode + "***********");
		if (requestCode == TAKEPHOTO_CODE) {
			bitmap[TAKEPHOTO_CODE] = photoManagement.resultTakePhoto(
					resultCode, bitmap[TAKEPHOTO_CODE], data);
			// The thumbnail is replaced only when a bitmap came back and the result was RESULT_OK.
			if (bitmap[TAKEPHOTO_CODE] != null && resultCode == Activity.RESULT_OK) {
				switch (TAKEPHOTO_CODE) {
				case 0:
					frontPhotoImg.setImageBitmap(bitmap[TAKEPHOTO_CODE]);
					break;
				case 1:
					rearPhotoImg.setImageBitmap(bitmap[TAKEPHOTO_CODE]);
					break;
				case 2:
					inHandPhotoImg.setImageBitmap(bitmap[TAKEPHOTO_CODE]);
					break;
				}
			}

		} else if (requestCode == CELLPHOTO_CODE) {

			// Subtracting 3 maps gallery codes to slots: code 4 from the rear button gives slot 1.
			bitmap[CELLPHOTO_CODE - 3] = photoManagement.resultCellPhoto(
					data, resultCode, bitmap[CELLPHOTO_CODE - 3]);
			LogUtils.d("获取位图0", requestCode + "***********");
			if (bitmap[CELLPHOTO_CODE - 3] != null
					&& resultCode == Activity.RESULT_OK) {
				switch (CELLPHOTO_CODE) {
				case 3:
					frontPhotoImg.setImageBitmap(bitmap[CELLPHOTO_CODE - 3]);
					LogUtils.d("获取位图0", "3***********");
					break;
				case 4:
					rearPhotoImg.setImageBitmap(bitmap[CELLPHOTO_CODE - 3]);
					LogUtils.d("获取位图0", "4***********");
					break;
				case 5:
					inHandPhotoImg.setImageBitmap(bitmap[CELLPHOTO_CODE - 3]);
					LogUtils.d("获取位图0", "5***********");
					break;
				}
			}
		}

	}

	@Override
	public void del() {
		if (PREVIEW_TAG == 0) {
			bitmap[0].recycle();
			bitmap[0] = null;
			frontPhotoImg.setImageResource(R.drawable.authentication_front);
			okDelImg();
		} else if (PREVIEW_TAG == 1) {
			bitmap[1].recycle();
			bitmap[1] = null;
			rearPhotoImg.setImageResource(R.drawable.authentication_rear);
			okDelImg();
		} else if (PREVIEW_TAG == 2) {
			bitmap[2].recycle();
			bitmap[2] = null;
			inHandPhotoImg.setImageResource(R.drawable.authentication_inhand);
			okDelImg();
		}
	}

	// 接收数据
	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// The cast expects a HashMap; init(), next() and the skip button all read its "Fragment"
		// entry.
		transferMap = (HashMap<String, Object>) data;
		Log.d("传递过来的数据", transferMap + "");
	}

}
