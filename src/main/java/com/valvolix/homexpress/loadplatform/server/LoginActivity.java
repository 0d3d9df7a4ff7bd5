/*
 * Runs the login screen: it checks the entered phone number and password, sends them to the login
 * URL, and on success stores the returned user, bid limit, login time and grab mode in Config
 * before opening MainActivity. A version comparison starts in onCreate before the layout is set,
 * and its callback handCompareVersionsFace closes this screen. Within one login request,
 * processOriginData fills the shared eventLoginVerify field and onRequestFinish then reads it. A
 * success opens the main screen, while a failure is posted to EventCenter, where the subscriber
 * registered in onCreate shows the message as a toast. Crash text passed in the intent extra
 * crashInfo is shown as a toast both on creation and on new intents.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.CompareVersionsFace;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.LoginInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.AppVersionUtils;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CustomEditText;
import com.valvolix.homexpress.loadplatform.server.view.CustomEditTextPassword;

import in.srain.cube.mints.base.MintsBaseActivity;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginActivity extends MintsBaseActivity implements View.OnClickListener,
		CompareVersionsFace {

	private CustomEditText etAccount;
	private CustomEditTextPassword etPwd;
	private TextView tvError;
	/**
	 * 登录请求对象
	 */
	private RequestJsonDataEvent<LoginInfo> eventLoginVerify;

	/**
	 * Shared with AppVersionUtils; it is shown before the login request is sent and dismissed on
	 * finish, on fail, and in onDestroy.
	 */
	private CustomProgressDialog progressDialog;

	private AppVersionUtils appVersionUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = new CustomProgressDialog(this,"正在加载中",R.anim.frame);

		appVersionUtils = new AppVersionUtils(this, progressDialog, this);
		// Starts before setContentView; if the comparison ends in handCompareVersionsFace, this
		// activity finishes.
		appVersionUtils.compareVersions();

		setContentView(R.layout.login);
		
		etAccount = (CustomEditText) findView(R.id.et_account);
		etPwd = (CustomEditTextPassword) findView(R.id.et_pwd);
		etAccount.setText(Config.getLoginTel(this));
		// Tapping the right-hand drawable clears both the account and the password and puts focus
		// back on the account field.
		etAccount.getRightDrawable().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etAccount.requestFocus();
				etAccount.setText("");
				etPwd.setText("");
			}
		});
		tvError = (TextView) findView(R.id.tv_error);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.forgetCode).setOnClickListener(this);

		initLoginControl();

		
		// Handlers are matched by event type. A failed login posts eventLoginVerify here, and an
		// empty server message falls back to a generic error toast. ErrorMessageDataEvent is
		// received but ignored.
		SimpleEventHandler singleSubscriber = new SimpleEventHandler() {
			public void onEvent(RequestJsonDataEvent<LoginInfo> event) {
				String message = event.message;
				ToastUtils.toast(LoginActivity.this,
						TextUtils.isEmpty(message) ? "请求异常" : message);
			}

			public void onEvent(ErrorMessageDataEvent event) {
			}
		};

		// Without this registration, the failure branch in userLogin posts an event that no
		// handler here would show.
		EventCenter.bindContainerAndHandler(this, singleSubscriber)
				.tryToRegisterIfNot();

		// 处理crash日志
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Guards against intents that have no extras or no crashInfo entry.
		if (extras != null
				&& extras.getString("crashInfo") != null) {
			ToastUtils.toast(this,
					extras.getString("crashInfo"));
		}
	}

	/**
	 * onCreate does not run again for an intent delivered to an existing instance, so the
	 * crash-info toast is repeated here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 处理crash日志
		Bundle extras = intent.getExtras();
		if (extras != null
				&& extras.getString("crashInfo") != null) {
			ToastUtils.toast(this,
					extras.getString("crashInfo"));
		}
	}

	/**
	 * 初始化登录控件
	 */
	private void initLoginControl() {
		etPwd.setImeActionLabel(getString(R.string.login), EditorInfo.IME_ACTION_GO);
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action unconsumed, so the keyboard's default
				// handling still runs after login starts.
				if (actionId == EditorInfo.IME_ACTION_GO && loginValidate()) {
					userLogin(etAccount.getText().toString(), etPwd.getText().toString());
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Login starts only when validation passes; validation also writes its message into
			// tvError.
			if (loginValidate()) {
				userLogin(etAccount.getText().toString(), etPwd.getText().toString());
			}
			break;
		case R.id.forgetCode:
			// The forget-code screen receives its title text under the key forgetCodeTag.
			Bundle bundle = new Bundle();
			bundle.putSerializable("forgetCodeTag", "找回登录密码");
			Intent intent = new Intent(LoginActivity.this, ForgetCodeActivity.class);
			intent.putExtras(bundle);

			startActivity(intent);
			switchAnim();
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			switchAnim();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录操作
	 */
	public void packLogin() {
		// Credentials are saved only on this path, and the stored phone number is what onCreate
		// prefills into etAccount next time.
		if (login()) {
			Config.setLoginTel(this, etAccount.getText().toString());
			Config.setLoginPwd(this, etPwd.getText().toString());
			// 登录成功进入主界面
			startActivity(new Intent(this, MainActivity.class));
			switchAnim();
			this.finish();
		}
	}

	/**
	 * 模拟登录，总是返回true
	 */
	private boolean login() {
		return true;
	}

	/**
	 * 登录验证
	 */
	private boolean loginValidate() {
		// An empty account is reported before an empty password, so only one message shows. A
		// valid pair leaves msg empty, which clears any earlier error in tvError.
		boolean flag = true;
		String account = etAccount.getText().toString();
		String pwd = etPwd.getText().toString();
		String msg = "";
		if (TextUtils.isEmpty(account)) {
			msg = "账号不能为空！";
			flag = false;
		} else if (TextUtils.isEmpty(pwd)) {
			msg = "密码不能为空！";
			flag = false;
		}
		// In the super build, any account other than the fixed one fails with a toast rather than
		// with tvError. This check runs even when a field was empty, so a toast and an error text
		// can both appear.
		if (Config.isSuperApk() && !account.equals("10000000000")) {
			ToastUtils.toast(this, "请使用指定账号登录!");
			flag = false;
		}

		tvError.setText(msg);
		return flag;
	}

	/**
	 * 登录动作
	 * @param account
	 * @param pwd
	 */
	private void userLogin(String account, String pwd) {
		Log.d("==DataMODEL=", "开始用户登录");
		eventLoginVerify = new RequestJsonDataEvent<LoginInfo>();
		RequestHandler<LoginInfo> requestHandler = new RequestHandler<LoginInfo>() {
			@Override
			public void onRequestFinish(LoginInfo datas) {

				// At this point processOriginData has already set eventLoginVerify, and its
				// success flag picks the branch.
				progressDialog.dismiss();
				if (eventLoginVerify.success) {
					// The user server object is stored in Config as JSON text, together with the
					// bid number limit taken from the returned config.
					String str = new Gson().toJson(datas.getUserServer());
					Config.setCommonUserClient(LoginActivity.this, str);

					Config.setMaxBidNumber(LoginActivity.this, datas.getConfig()
							.getBidNumber());

					// The event label is the client's phone number, a comma, then the current
					// local time in yyyy-MM-dd HH:mm:ss.
					baidu_onEvent(
							LoginActivity.this,
							"login",
							LoadPlatFormApplication.instance.getClient().getTel()
									+ ","
									+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
											Locale.getDefault()).format(new Date()));

					LoadPlatFormApplication.instance.isLogin = true;

					Config.setLoginTime(LoginActivity.this, DateUtils.getInstance()
							.getCurrentTime("yyyy.MM.dd HH:mm:ss"));

					// Any non-empty value other than N, for example Y, sets grab to true. An empty
					// or null value leaves the earlier setting untouched.
					String gradMode = datas.getGrab();
					if (!TextUtils.isEmpty(gradMode)) { // 不为空直接处理
						Config config = new Config(LoginActivity.this);
						if ("N".equals(gradMode)) {
							// 抢单模式，false-手动；True-自动
							config.setGrab(false);
						} else {
							config.setGrab(true);
						}
					}

					// packLogin saves the account and password, opens MainActivity and finishes
					// this screen.
					packLogin();

				} else {
					// 登录失败
					EventCenter.getInstance().post(eventLoginVerify);
				}

			}

			@Override
			public LoginInfo processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("登陆中", jsonData.toString());
				LoginInfo loginInfo = new LoginInfo();

				// Parses the whole response as a LoadResult. If it is not a success or has no
				// data, an empty LoginInfo is returned instead.
				LoadResult<LoginInfo> result = new Gson().fromJson(
						jsonData.toString(), new TypeToken<LoadResult<LoginInfo>>() {
						}.getType());
				if (result != null && result.isSuccess() && result != null
						&& result.getData() != null) {
					loginInfo = result.getData();
				}

				// When parsing gives null, eventLoginVerify is left as constructed, and
				// onRequestFinish branches on those initial values.
				if (result != null) {
					eventLoginVerify.data = loginInfo;
					eventLoginVerify.success = result.isSuccess();
					eventLoginVerify.message = result.getMessage();
				}

				return loginInfo;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);

				// 处理请求异常
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
						LoginActivity.this);
				// RequestExceptionHandler turns the failure into user feedback; the dialog is then
				// closed so the user can try again.
				requestExceptionHandler.handlerException(failData);

				progressDialog.dismiss();
			}

		};

		progressDialog.show();

		SimpleRequest<LoginInfo> simpleRequest = new SimpleRequest<LoginInfo>(
				requestHandler);
		RequestData requestData = simpleRequest.getRequestData();
		// The phone number and client id go as query parameters, while the password goes in the
		// post body.
		requestData.setRequestUrl(HttpUrls.USER_LOGIN());
		requestData.addQueryData("tel", account);
		requestData.addPostData("loginPw", pwd);
		requestData.addQueryData("clientId",
				LoadPlatFormApplication.instance.cid);
		simpleRequest.send();
	}

	@Override
	public void handCompareVersionsFace() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses every dialog that may still belong to this activity and sets isFinish on
		// AppVersionUtils.
		if (appVersionUtils != null) {
			progressDialog.dismiss();
			if (appVersionUtils.commonDoubleDialog != null) {
				appVersionUtils.commonDoubleDialog.dismiss();
			}
			if (appVersionUtils.loadApkDialog != null) {
				appVersionUtils.loadApkDialog.dismiss();
			}
			appVersionUtils.isFinish = true;
		}
	}

}
