/*
 * Drives a registration screen that collects a phone number, an SMS code, a password, three
 * identity photos and agreement consent, then submits them in one request. Text edits go through
 * onTextChanged, which restyles the controls and sets validateActive. A code request runs in
 * order: the phone-exists check, a captcha server check in GtAppDlgTask, the captcha dialog in
 * openGtTest, the code submission, and finally a countdown driven by handler and run(). The shared
 * state is bitmapS (slots 0..2), the last photo request codes, and PREVIEW_TAG, which tell
 * onActivityResult and del() which slot to touch.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.photomanagement.PhotoManagement;
import com.geetest.android.sdk.Geetest;
import com.geetest.android.sdk.GtDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.HandExDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.BaseSetExplainFace;
import com.valvolix.homexpress.loadplatform.server.fragment.ShowImageBaseFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.basesetting.UserAgreementFragment;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.LoginInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.BaseSettingUtils;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.AutoSlipEditText;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own text watcher, click and touch listener, explain callback and countdown
 * Runnable, so every one of these callbacks shares the fields below.
 */
public class RegisterFragment extends ShowImageBaseFragment implements
		TextWatcher, android.view.View.OnClickListener,
		android.view.View.OnTouchListener, BaseSetExplainFace,Runnable {

	// 基础控件
	private AutoSlipEditText et_mobile;
	private EditText et_password, et_validate_code;
	private TextView frontTakePhoto, rearTakePhoto, frontCellPhoto,
			rearCellPhoto, inHandTakePhoto, inHandCellPhoto, userAgreement,
			tv_validate;

	private LinearLayout agree;

	private ImageView delete, img_show_password, agreeImg;
	private CubeImageView frontPhotoImg, rearPhotoImg, inHandPhotoImg;
	private Button btn_register;

	// 事件模型
	private RequestJsonDataEvent<LoginInfo> eventUserRegister;
	/**
	 * A new event is created for each phone check; processOriginData fills it and onRequestFinish
	 * reads its success flag.
	 */
	private RequestJsonDataEvent<Boolean> eventTelExistVerify;

	private PhotoManagement photoManagement;

	// 提示加载
	private CustomProgressDialog progressDialog;

	// 标签代码
	private int TAKEPHOTO_CODE, // 拍摄照片标签
			CELLPHOTO_CODE, // 相册照片标签
			PREVIEW_TAG, // 相片预览标签
			countdown; // 验证码倒计时

	// 位图活数组
	private Bitmap[] bitmapS = new Bitmap[3];
	/**
	 * getBitMapFile rebuilds this with one entry per bitmapS slot and in the same order, so index
	 * 0 is the front photo, 1 the back and 2 the handheld one when userRegister attaches them.
	 */
	private File[] fileS;

	/**
	 * isAgree starts false, so registration is refused until the agree row is tapped.
	 * validateActive is true only while the mobile field holds 11 characters, and it gates the
	 * get-code button.
	 */
	private boolean isAgree, validateActive = false;
	private HandExDialog hExDialog;
	private TitleBaseActivity titleBase;
	private BaseSettingUtils baseSettingUtils;

	private TextView showHandExText;

	/**
	 * checkServer fills gt, challenge and success, which openGtTest reads; submitPostData later
	 * posts the dialog result through the same object.
	 */
	private Geetest captcha = new Geetest(HttpUrls.FIRST_VERIFY(), HttpUrls.SECOND_VERIFY());
	/**
	 * Holds the latest server-check task so the read timeout and a cancelled progress dialog can
	 * cancel it.
	 */
	private GtAppDlgTask mGtAppDlgTask;
	/**
	 * Loading dialog for the captcha phase. It is dismissed by gtCallReady, by a failed server
	 * check or by the read timeout.
	 */
	private ProgressDialog progress;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TitleBaseActivity or this cast throws. The reference serves as
		// Context for dialogs, toasts and Config, and pushes fragments.
		titleBase = (TitleBaseActivity) activity;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register, container, false);
	}


	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始哈弹出框
		hExDialog = new HandExDialog(titleBase);

		// 初始化加载框
		progressDialog = new CustomProgressDialog(titleBase, "正在加载中",
				R.anim.frame);
		// Photo results come back through onActivityResult with the request code passed to
		// startTakePhoto or startCellPhoto.
		photoManagement = new PhotoManagement(this);
		baseSettingUtils = new BaseSettingUtils(titleBase, progressDialog, this);
		// init must run before showAgree, because showAgree reads agreeImg, which init looks up.
		init(view);

		// 调整是否同意协议
		showAgree();

		// 手势验证
		captcha.setTimeout(5000);
		// The read timeout cancels the pending server check and hides the loading dialog, so the
		// user is not left waiting on a spinner.
		captcha.setGeetestListener(new Geetest.GeetestListener() {
			@Override
			public void submitPostDataTimeout() {
			}

			@Override
			public void readContentTimeout() {
				mGtAppDlgTask.cancel(true);
				progress.dismiss();
				// Runs on the server check's thread: the button is restored on the UI thread.
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Looks up every view and registers this fragment as the listener. Nothing else assigns these
	 * fields, so this must run before any callback fires.
	 */
	private void init(View view) {
		// 密码模块
		et_password = (EditText) findView(view, R.id.et_pwd);
		img_show_password = (ImageView) findView(view, R.id.show_password);
		btn_register = (Button) findView(view, R.id.btn_register);
		et_validate_code = (EditText) findView(view, R.id.et_validate_code);
		tv_validate = (TextView) findView(view, R.id.tv_validate);
		et_mobile = (AutoSlipEditText) findView(view, R.id.et_mobile);// 电话号码
		userAgreement = (TextView) findView(view, R.id.userAgreement_register);
		agree = (LinearLayout) findView(view, R.id.agree_register);
		agreeImg = (ImageView) findView(view, R.id.agreeImg_register);
		delete = (ImageView) findView(view, R.id.delete);

		// 认证照片模块
		frontPhotoImg = (CubeImageView) findView(view, R.id.frontPhotoImg);
		rearPhotoImg = (CubeImageView) findView(view, R.id.rearPhotoImg);
		inHandPhotoImg = (CubeImageView) findView(view, R.id.inHandPhotoImg);
		// Reads the size of frontPhotoImg after a short delay so its laid-out size is used. One
		// params object is given to all three photo views, so they stay the same size whatever
		// bitmap they later show.
		frontPhotoImg.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						frontPhotoImg.getWidth(), frontPhotoImg.getHeight());
				frontPhotoImg.setLayoutParams(params);
				rearPhotoImg.setLayoutParams(params);
				inHandPhotoImg.setLayoutParams(params);
			}
		}, 10);
		frontTakePhoto = (TextView) findView(view, R.id.frontTakePhoto);
		rearTakePhoto = (TextView) findView(view, R.id.rearTakePhoto);
		inHandTakePhoto = (TextView) findView(view, R.id.inHandTakePhoto);
		frontCellPhoto = (TextView) findView(view, R.id.frontCellPhoto);
		rearCellPhoto = (TextView) findView(view, R.id.rearCellPhoto);
		inHandCellPhoto = (TextView) findView(view, R.id.inHandCellPhoto);

		// 浮层跳转文字
		showHandExText = (TextView) findView(view, R.id.showHandExText_register);

		// All three fields share one watcher, and onTextChanged reads all of them, so an edit to
		// any one re-evaluates the delete icon, the register style and the code button.
		et_password.addTextChangedListener(this);
		et_mobile.addTextChangedListener(this);
		et_validate_code.addTextChangedListener(this);
		// A touch listener rather than a click listener, so the password shows only while the icon
		// is held down.
		img_show_password.setOnTouchListener(this);
		tv_validate.setOnClickListener(this);
		userAgreement.setOnClickListener(this);
		delete.setOnClickListener(this);
		agree.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		frontPhotoImg.setOnClickListener(this);
		rearPhotoImg.setOnClickListener(this);
		inHandPhotoImg.setOnClickListener(this);
		frontTakePhoto.setOnClickListener(this);
		rearTakePhoto.setOnClickListener(this);
		inHandTakePhoto.setOnClickListener(this);
		frontCellPhoto.setOnClickListener(this);
		rearCellPhoto.setOnClickListener(this);
		inHandCellPhoto.setOnClickListener(this);

		// 浮层监听
		showHandExText.setOnClickListener(this);

	}

	/**
	 * 生成文件图片对象
	 */
	private void getBitMapFile() {
		// Turns each bitmap slot into a file. It first inserts the bitmap into MediaStore and
		// queries the DATA column for its path on disk. If any step throws, it writes a JPEG at
		// quality 100 under DCIM/Camera instead. The caller must ensure that all three slots are
		// non-null; the register click checks this first.
		fileS = new File[bitmapS.length];
		for (int i = 0; i < bitmapS.length; i++) {

			try {
				Uri uri = Uri
						.parse(MediaStore.Images.Media.insertImage(titleBase
								.getContentResolver(), bitmapS[i], null, null));

				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = titleBase.managedQuery(uri, proj,
						null, null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// The query targets one inserted image, so the first row is the one whose path is
				// read.
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				fileS[i] = new File(img_path);
			} catch (Exception e) {
				LogUtils.d("大神F2", "MediaStore.Images.Media.insertImage  null");
				File openFile = new File(Environment
						.getExternalStorageDirectory() + "/DCIM/Camera/");
				openFile.mkdirs();
				// The name is the timestamp followed by the slot index, so slot 2 gets
				// "<yyyyMMdd_HHmmss>2.jpg". The three files written within the same second still
				// get distinct names.
				String image_Path = Environment
						.getExternalStorageDirectory()
						+ "/DCIM/Camera/"
						+ this.getCurrentTime() + i + ".jpg";
				fileS[i] = new File(image_Path);
				// A write failure is only logged, and fileS[i] keeps pointing at the path.
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(fileS[i]));
					bitmapS[i].compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} catch (Exception e1) {
					LogUtils.d("大神F2", e1.toString());
				}
			}
		}

	}

	/** 使用系统当前日期加以调整作为照片的名称 **/
	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() {
		// Precise only to the second, which is why getBitMapFile appends the slot index.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss"); // 格式化对象
		String str = format.format(new Date());
		return str;
	}

	// 显示是否同意
	private void showAgree() {
		// INVISIBLE rather than GONE keeps the checkmark's space, so the agree row does not shift
		// when toggled.
		if (isAgree) {
			// 同意
			agreeImg.setVisibility(View.VISIBLE);
		} else {
			// 不同意
			agreeImg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete:
			// 清除号码、密码和验证码
			et_mobile.setText("");
			et_password.setText("");
			et_validate_code.setText("");
			break;

		case R.id.tv_validate:// 获取验证码
			// validateActive comes from onTextChanged, so the check request is sent only while the
			// field holds 11 characters.
			if (!validateActive) {
				ToastUtils.toast(titleBase, "请输入正确的手机号码").show();
				break;
			}
			// 手机号存在性验证
			telExistVerify(et_mobile.getText().toString().replaceAll("-", ""));

			break;

		case R.id.frontPhotoImg: // 预览照片
			// PREVIEW_TAG records which slot is being previewed, so del() clears that slot if the
			// user deletes from the preview.
			PREVIEW_TAG = 0;
			photoPreview(bitmapS[0]);
			break;

		case R.id.frontTakePhoto: // 拍照

			// Camera request codes are 0..2 and equal the bitmapS index, so onActivityResult uses
			// the code directly as the slot.
			TAKEPHOTO_CODE = 0;

			photoManagement.startTakePhoto(TAKEPHOTO_CODE);
			break;

		case R.id.frontCellPhoto: // 相册
			// Album request codes are 3..5, so onActivityResult subtracts 3 to get the slot. For
			// example, 3 maps to bitmapS[0], the front photo.
			CELLPHOTO_CODE = 3;
			photoManagement.startCellPhoto(CELLPHOTO_CODE);
			break;

		case R.id.rearPhotoImg: // 预览照片

			PREVIEW_TAG = 1;
			photoPreview(bitmapS[1]);
			break;

		case R.id.rearTakePhoto: // 拍照

			TAKEPHOTO_CODE = 1;
			photoManagement.startTakePhoto(TAKEPHOTO_CODE);
			break;

		case R.id.rearCellPhoto: // 相册

			CELLPHOTO_CODE = 4;
			photoManagement.startCellPhoto(CELLPHOTO_CODE);
			break;

		case R.id.inHandPhotoImg: // 预览照片

			PREVIEW_TAG = 2;
			photoPreview(bitmapS[2]);
			break;

		case R.id.showHandExText_register: // 弹出浮层
			hExDialog.show();
			break;

		case R.id.inHandTakePhoto: // 拍照

			TAKEPHOTO_CODE = 2;
			photoManagement.startTakePhoto(TAKEPHOTO_CODE);
			break;

		case R.id.inHandCellPhoto: // 相册

			CELLPHOTO_CODE = 5;
			photoManagement.startCellPhoto(CELLPHOTO_CODE);
			break;

		case R.id.btn_register:// 注册
			// The button is disabled first to block double submits. Each failed check below
			// re-enables it, and passwordFormat does the same on its own failures. After a
			// successful send it stays disabled until the request fails or the server reports
			// failure.
			btn_register.setEnabled(false);
			if (et_mobile.getText().toString().isEmpty()) {
				ToastUtils.toast(titleBase, "请输入手机号码").show();
				btn_register.setEnabled(true);

			} else if (et_validate_code.getText().toString().isEmpty()) {
				ToastUtils.toast(titleBase, "请输入验证码").show();
				btn_register.setEnabled(true);

			} else if (et_password.getText().toString().isEmpty()) {
				ToastUtils.toast(titleBase, "请输入密码").show();
				btn_register.setEnabled(true);

			} else if (bitmapS[0] == null) {
				ToastUtils.toast(titleBase, "请添加身份证正面照").show();
				btn_register.setEnabled(true);

			} else if (bitmapS[1] == null) {
				ToastUtils.toast(titleBase, "请添加身份证背面照").show();
				btn_register.setEnabled(true);

			} else if (bitmapS[2] == null) {
				ToastUtils.toast(titleBase, "请添加手持身份证照").show();
				btn_register.setEnabled(true);

			} else if (!isAgree) {
				ToastUtils.toast(titleBase, "请阅读并同意用户协议").show();
				btn_register.setEnabled(true);

			} else if (passwordFormat(et_password.getText().toString())) {
				// Must precede userRegister, which attaches fileS[0..2].
				getBitMapFile();
				userRegister(
						et_mobile.getText().toString().replaceAll("-", ""), et_password.getText()
						.toString(), et_validate_code.getText().toString());
			}

			break;

		case R.id.agree_register:// 是否同意
			// Flips consent, then redraws the checkmark to match.
			isAgree = isAgree ? false : true;
			showAgree();
			break;

		case R.id.userAgreement_register: // 用户协议

			// The explanation text arrives asynchronously in handBaseSetExplain.
			baseSettingUtils.getBaseSetExplain("xiaoerxieyi");

			break;

		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Releasing the icon masks the password again. The cursor position is saved and restored
		// because changing the transformation method moves the selection.
		if (event.getAction() == MotionEvent.ACTION_UP) {// 手指离开屏幕时
			int select = et_password.getSelectionStart();
			et_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			et_password.setSelection(select);
			img_show_password.setImageResource(R.drawable.show_password);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int select = et_password.getSelectionStart();
			et_password.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			et_password.setSelection(select);
			img_show_password.setImageResource(R.drawable.show_password_active);
		}

		// Returning true consumes the gesture, so the later ACTION_UP is delivered here and the
		// password is re-masked.
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String password = et_password.getText().toString();
		// The mobile length is measured on getNativeText, while the code-request and register
		// paths strip dashes from getText.
		String mobile = et_mobile.getNativeText();
		String validateCode = et_validate_code.getText().toString();

		if (password.length() == 0 && mobile.length() == 0 && validateCode.length() == 0) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
		}

		// This only changes the look. For example, a 6-character password, 11 mobile characters
		// and any code give the active style, but onClick still runs every check itself.
		if (password.length() > 5 && mobile.length() == 11 && !TextUtils.isEmpty(validateCode)) {
			btn_register.setBackgroundResource(R.drawable.register_btn_active);
			btn_register.setTextColor(getResources().getColor(
					android.R.color.white));

		} else {
			btn_register.setBackgroundResource(R.drawable.register_btn);
			btn_register.setTextColor(getResources().getColor(
					R.color.border_color));
		}

		// Exactly 11 characters enables the code button; 10 or 12 disables it.
		if (mobile.length() == 11) {
			validateActive = true;
			tv_validate.setTextColor(getResources().getColor(
					R.color.btn_active));

		} else {
			validateActive = false;
			tv_validate.setTextColor(getResources().getColor(
					R.color.border_color));
		}

		if (password.length() > 5
				&& (password.length() <= 9 || !password.matches(".+\\d.+")
						|| !password.matches(".+[a-z].+") || !password
							.matches(".+[A-Z].+"))
				&& (password.length() <= 9 || !password.matches(".+\\d.+")
						|| !password.matches(".+[a-z].+"))) {
			password.matches(".+[A-Z].+");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtils.d("获取位图", requestCode + "***********");
		// The request code is matched against the last codes stored by onClick. The slot's current
		// bitmap is passed in, and the slot is overwritten with whatever comes back.
		if (requestCode == TAKEPHOTO_CODE) {// 拍照，获取位图
			bitmapS[TAKEPHOTO_CODE] = photoManagement.resultTakePhoto(
					resultCode, bitmapS[TAKEPHOTO_CODE], data);
			// The preview is updated only for a non-null bitmap with RESULT_OK. The switch picks
			// the view that matches the slot.
			if (bitmapS[TAKEPHOTO_CODE] != null && resultCode == Activity.RESULT_OK) {
				switch (TAKEPHOTO_CODE) {
				case 0:
					frontPhotoImg.setImageBitmap(bitmapS[TAKEPHOTO_CODE]);
					break;
				case 1:
					rearPhotoImg.setImageBitmap(bitmapS[TAKEPHOTO_CODE]);
					break;
				case 2:
					inHandPhotoImg.setImageBitmap(bitmapS[TAKEPHOTO_CODE]);
					break;

				default:
					break;
				}

			}
		} else if (requestCode == CELLPHOTO_CODE) {// 相册，获取位图
			// For example, after rearCellPhoto the code is 4, so bitmapS[1] is filled and shown in
			// rearPhotoImg.
			bitmapS[CELLPHOTO_CODE - 3] = photoManagement.resultCellPhoto(data,
					resultCode, bitmapS[CELLPHOTO_CODE - 3]);
			LogUtils.d("获取位图0", requestCode + "***********");
			if (bitmapS[CELLPHOTO_CODE - 3] != null && resultCode == Activity.RESULT_OK) {
				switch (CELLPHOTO_CODE) {
				case 3:
					frontPhotoImg.setImageBitmap(bitmapS[CELLPHOTO_CODE - 3]);
					LogUtils.d("获取位图0", "3***********");
					break;
				case 4:
					rearPhotoImg.setImageBitmap(bitmapS[CELLPHOTO_CODE - 3]);
					LogUtils.d("获取位图0", "4***********");
					break;
				case 5:
					inHandPhotoImg.setImageBitmap(bitmapS[CELLPHOTO_CODE - 3]);
					LogUtils.d("获取位图0", "5***********");
					break;

				default:
					break;
				}
			}

		}

	}

	/**
	 * 客户端用户注册
	 * 
	 * @param cellPhone
	 *            ：手机号码
	 * @param loginPw
	 *            ：密码
	 * @param authCode
	 *            ：验证码
	 */
	private void userRegister(String cellPhone, String loginPw, String authCode) {

		// Stays up until onRequestFinish or onRequestFail dismisses it.
		progressDialog.show();

		Log.d("==DataMODEL=", "开始用户注册");

		eventUserRegister = new RequestJsonDataEvent<LoginInfo>();
		RequestHandler<LoginInfo> requestHandler = new RequestHandler<LoginInfo>() {
			@Override
			public void onRequestFinish(LoginInfo datas) {
				progressDialog.dismiss();
				if (eventUserRegister.success) {

					ToastUtils.toast(titleBase, "用户注册成功");

					// 保存用户
					String commonUserClient = new Gson().toJson(datas
							.getUserServer());
					Config.setCommonUserClient(titleBase, commonUserClient);
					Config.setMaxBidNumber(titleBase,
							datas.getConfig().getBidNumber());//出价次数

					// 百度统计
					baidu_onEvent(
							titleBase,
							"login",
							LoadPlatFormApplication.instance.getClient()
									.getTel()
									+ ","
									+ new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss",
											Locale.getDefault())
											.format(new Date()));
					// 百度统计

					// 保存账号密码
					Config.setLoginTel(titleBase, cellPhone);
					Config.setLoginPwd(titleBase, loginPw);
					// The login flag is set and navigation happens only if the activity is still
					// alive; the credentials above are saved either way.
					if (!titleBase.isFinishing()) {

						LoadPlatFormApplication.instance.isLogin = true;
						showEditTextCursor(titleBase, et_mobile);
						// Drops the references to the photo bitmaps before the screen is left.
						bitmapS = null;

						// 保存登录时间
						Config.setLoginTime(titleBase, DateUtils.getInstance()
								.getCurrentTime("yyyy.MM.dd HH:mm:ss"));
						startActivity(new Intent(titleBase, MainActivity.class));
						switchAnim();// 切换效果
						titleBase.finish();
					}
				} else {

					// Shows the server's message and re-enables the button so the user can retry.
					ToastUtils.toast(titleBase, eventUserRegister.message);
					btn_register.setEnabled(true);
				}
			}

			@SuppressWarnings("serial")
			@Override
			public LoginInfo processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("用户注册中", jsonData.toString());
				LoginInfo loginInfo = new LoginInfo();
				// loginInfo starts as an empty object, so onRequestFinish never gets null even
				// when data is missing. The event fields are set only when the response parsed
				// into a result.
				LoadResult<LoginInfo> r = new Gson().fromJson(
						jsonData.toString(),
						new TypeToken<LoadResult<LoginInfo>>() {
						}.getType());
				if (r != null && r.isSuccess() && r != null
						&& r.getData() != null) {
					loginInfo = r.getData();
				}
				if (r != null) {
					eventUserRegister.data = loginInfo;
					eventUserRegister.success = r.isSuccess();
					eventUserRegister.message = r.getMessage();
				}
				return loginInfo;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				// Network errors go to the shared exception handler; the dialog is then hidden and
				// the button re-enabled.
				RequestExceptionHandler handler = new RequestExceptionHandler(
						titleBase);
				handler.handlerException(failData);
				progressDialog.dismiss();
				btn_register.setEnabled(true);
			}
		};
		// tel, code, clientId and the referrer go as query data, loginPw as post data, and the
		// three photos as files under their own field names.
		SimpleRequest<LoginInfo> request = new SimpleRequest<LoginInfo>(
				requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.USER_REGISTER());
		requestData.addQueryData("tel", cellPhone);
		requestData.addPostData("loginPw", loginPw);
		requestData.addQueryData("code", authCode);
		requestData.addFile("cardrightphoto", fileS[0]);
		requestData.addFile("cardbackphoto", fileS[1]);
		requestData.addFile("cardhandphoto", fileS[2]);
		requestData.addQueryData("clientId", LoadPlatFormApplication.instance.cid);
		requestData.addQueryData("recommenduserid",
				LoadPlatFormApplication.instance.getReferrer());// 推荐人id
		request.send();
	}

	/**
	 * 手机号存在性验证
	 * 
	 * @param cellPhone
	 *            ：手机号码
	 */
	private void telExistVerify(String cellPhone) {

		Log.d("==DataMODEL=", "开始手机号存在与否验证");

		// Each check gets a fresh event, so an earlier result cannot leak into this one.
		eventTelExistVerify = new RequestJsonDataEvent<Boolean>();
		RequestHandler<Boolean> requestHandler = new RequestHandler<Boolean>() {
			@Override
			public void onRequestFinish(Boolean data) {
				progressDialog.dismiss();
				if (eventTelExistVerify.success) {

					// true means the phone is already registered, which is reported and ends the
					// flow. false starts the captcha phase: the code button is disabled until a
					// failure path or the countdown re-enables it.
					if (data) {
						ToastUtils.toast(titleBase, "该手机号已经注册");
					} else {
						
						tv_validate.setEnabled(false);
						
						GtAppDlgTask gtAppDlgTask = new GtAppDlgTask();
						mGtAppDlgTask = gtAppDlgTask;
						mGtAppDlgTask.execute();
						
						// The dialog is cancelable; cancelling it stops both the background check
						// and the captcha read.
						progress = ProgressDialog.show(getContext(),  
				                null, "Loading", true, true);  
						progress
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
							                  
							                @Override  
							                public void onCancel(DialogInterface dialog) {  
							                	mGtAppDlgTask.cancel(true);
							                	captcha.cancelReadConnection();
							                }  
										});
					}

				} else {
					// A failed check is handed to EventCenter rather than handled here.
					EventCenter.getInstance().post(eventTelExistVerify);
				}
			}

			@Override
			public Boolean processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				Log.d("手机号存在与否验证中", jsonData.toString());
				// Defaults to false, so an unparsable answer or missing data reads as "not
				// registered". success still comes from the result.
				Boolean boo = false;
				LoadResult<Boolean> r = new Gson().fromJson(
						jsonData.toString(),
						new TypeToken<LoadResult<Boolean>>() {
						}.getType());
				if (r != null && r.isSuccess() && r != null
						&& r.getData() != null) {
					boo = r.getData();
				}
				if (r != null) {
					eventTelExistVerify.data = boo;
					eventTelExistVerify.success = r.isSuccess();
					eventTelExistVerify.message = r.getMessage();
				}
				return boo;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler handler = new RequestExceptionHandler(
						titleBase);
				handler.handlerException(failData);
				progressDialog.dismiss();
			}
		};
		// Shown before sending; every outcome of this request dismisses it.
		progressDialog.show();
		SimpleRequest<Boolean> request = new SimpleRequest<Boolean>(
				requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.TEL_EXIST_VERIFT());
		requestData.addQueryData("tel", cellPhone);
		request.send();
	}

	/** 密码格式验证 **/
	private boolean passwordFormat(String password) {
		// Rejects fewer than 6 characters, then requires only ASCII letters and digits, with at
		// least one of each. For example, "abc123" passes, "abcdef" fails, and "abc12!" fails on
		// the symbol. Each failure re-enables the register button, because the caller disabled it.
		if (password.length() < 6) {
			ToastUtils.toast(titleBase, "密码不得少于6位");
			btn_register.setEnabled(true);
		} else if (!password
				.matches("^(?=.*[a-zA-Z]+)(?=.*[0-9]+)[a-zA-Z0-9]+$")) {
			ToastUtils.toast(titleBase, "密码必须包含字母和数字");
			btn_register.setEnabled(true);
		} else {
			return true;
		}
		return false;
	}

	/** 验证码倒计时 **/

	private Handler handler = new Handler() {
		// Created with the no-argument constructor, so it is bound to the looper of the thread
		// that constructs the fragment. what 0 shows the remaining seconds; what 1 re-enables the
		// code button and restores its label.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tv_validate.setText(RegisterFragment.this.countdown
						+ "s后重获取");
				break;
			case 1:
				tv_validate.setEnabled(true);
				tv_validate.setText("获取验证码");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One countdown tick: decrement, show, then reschedule run() one second later. Starting from
	 * 60, it shows 59 down to 0, and the following tick restores the button. Setting countdown to
	 * 0 and calling this restores the button at once.
	 */
	private void vertifyTime() {
		if (countdown > 0) {
			countdown--;
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void run() {
		vertifyTime();
	}

	@Override
	public void handBaseSetExplain(String explain) {

		// The explanation text and a "Register" tag are handed to UserAgreementFragment, which is
		// pushed onto the back stack.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sTag", "Register");
		map.put("explain", explain);
		titleBase.pushFragmentToBackStack(UserAgreementFragment.class, map);

	}

	@Override
	public void del() {
		// PREVIEW_TAG picks the slot. Its bitmap is recycled and nulled, so the register check
		// asks for that photo again, and the placeholder image is restored.
		if (PREVIEW_TAG == 0) {
			bitmapS[0].recycle();
			bitmapS[0] = null;
			frontPhotoImg.setImageResource(R.drawable.authentication_front);
			okDelImg();
		} else if (PREVIEW_TAG == 1) {
			bitmapS[1].recycle();
			bitmapS[1] = null;
			rearPhotoImg.setImageResource(R.drawable.authentication_rear);
			okDelImg();
		} else if (PREVIEW_TAG == 2) {
			bitmapS[2].recycle();
			bitmapS[2] = null;
			inHandPhotoImg.setImageResource(R.drawable.authentication_inhand);
			okDelImg();
		}
	}

	public void openGtTest(Context ctx, String id, String challenge,
			boolean success) {
		// Shows the captcha dialog. Cancelling it resets the code button through a zero countdown.
		// A passed captcha starts the 60-second countdown and submits the challenge, validate and
		// seccode values with the phone and an action id.
		GtDialog dialog = new GtDialog(ctx, id, challenge, success);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

				ToastUtils.toast(titleBase, "验证取消");
				tv_validate.setEnabled(true);
				countdown = 0;
				vertifyTime();
			}
		});
		dialog.setGtListener(new GtDialog.GtListener() {

			@Override
			public void gtResult(boolean success, String result) {

				if (success) {
					// The countdown starts before submission so the button shows it immediately;
					// every failure path below resets it to 0 and ends it with one vertifyTime
					// call.
					countdown = 60;
					vertifyTime();
		
					try {
					
						JSONObject res_json = new JSONObject(result);

						Map<String, String> params = new HashMap<String, String>();
						params.put("geetest_challenge",
								res_json.getString("geetest_challenge"));
						params.put("geetest_validate",
								res_json.getString("geetest_validate"));
						params.put("geetest_seccode",
								res_json.getString("geetest_seccode"));
						params.put("phonenumber",
								et_mobile.getText().toString().replaceAll("-", ""));
						params.put("actionId", "AndroidRegister");

						String response = captcha.submitPostData(params,
								"utf-8");
						Log.d("server captcha ------:", response);
						// Only a "success" value of true in the server's JSON counts as a sent
						// code. A missing key or bad JSON throws into the catch below.
						boolean codeSent = new JSONObject(response).getBoolean("success");
						if (codeSent) {
							ToastUtils.toast(titleBase, "验证码获取成功");
						} else {
							ToastUtils.toast(titleBase, "验证码获取失败，请重试");
							tv_validate.setEnabled(true);
							countdown = 0;
							vertifyTime();
						}

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.toast(titleBase, "验证码获取失败，请重试");
						tv_validate.setEnabled(true);
						countdown = 0;
						vertifyTime();
					}
				}else{
					ToastUtils.toast(titleBase, "验证码获取失败，请重试");
					tv_validate.setEnabled(true);
					countdown = 0;
					vertifyTime();
				}
				
			}

			@Override
			public void gtCallClose() {

			}

			@Override
			public void gtCallReady(Boolean status) {

				// Hides the loading dialog once the captcha dialog reports whether it is ready;
				// false is only toasted.
				progress.dismiss();
				if(!status){
					ToastUtils.toast(titleBase, "获取验证码失败");
				}

			}
		});
	}

	/**
	 * Runs the captcha server check off the main thread. onPostExecute, on the main thread, either
	 * opens the dialog with the values the check filled in or restores the code button.
	 */
	class GtAppDlgTask extends AsyncTask<Void, Void, Boolean> {

		protected Boolean doInBackground(Void... params) {

			return captcha.checkServer();
		}

		// 请求完成后执行该函数，服务器返回值作为参数传递
		protected void onPostExecute(Boolean result) {

			if (result) {
				openGtTest(titleBase, captcha.getGt(), captcha.getChallenge(),
						captcha.getSuccess());
			} else {
				progress.dismiss();
				tv_validate.setEnabled(true);
				ToastUtils.toast(titleBase, "获取验证码失败");
			}
		}

	}

}
