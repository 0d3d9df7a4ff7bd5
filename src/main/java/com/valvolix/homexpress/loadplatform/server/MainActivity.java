/*
 * Runs the main screen after login: a fragment container with IndexFragment at its base, and a
 * right-side drawer whose entries open the account, wallet, settings and logout flows. onCreate
 * first checks that the application holds a client when extras are passed, and otherwise sends the
 * user to login. It then binds the views, registers a broadcast receiver for mark-read and
 * head-icon refreshes, and registers an event handler that toasts error messages. Each network
 * call (silent re-login, wallet-password check) builds a fresh RequestJsonDataEvent that
 * processOriginData fills before onRequestFinish reads it. The shared progress dialog is shown
 * before send and dismissed in the finish or fail callback. Helper objects report back through the
 * callback interfaces this activity implements.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.WalletCodeDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.AccountInfoFace;
import com.valvolix.homexpress.loadplatform.server.face.BottomMenuFace;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;
import com.valvolix.homexpress.loadplatform.server.face.MainFace;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.face.WalletCodeFace;
import com.valvolix.homexpress.loadplatform.server.fragment.AssessFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.ExceptionOrderFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.IndexFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderCourseFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.ViePriceMarketFragment;
import com.valvolix.homexpress.loadplatform.server.model.AccountInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.LoginInfo;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.MessageUtils;
import com.valvolix.homexpress.loadplatform.server.utils.MyAccountUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.mints.base.MintsBaseActivity;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("RtlHardcoded")
public class MainActivity extends MintsBaseActivity implements View.OnClickListener, AccountInfoFace, BottomMenuFace, MainFace, MarkReadFace, WalletCodeFace {
    /**
     * Broadcast action sent by handMarkRead and handled by MessageReceiver to reload the index
     * fragment's main info. It is not final, so the filter built in registerMessageReceiver uses
     * whatever value it holds at that moment.
     */
    public static String ACTION_INTENT_MARKREAD = "messageMarkRead";
    /**
     * Broadcast action handled by MessageReceiver to redraw the head photo and user name from the
     * current client, in both the drawer header and the index fragment.
     */
    public static String ACTION_INTENT_HEADICON = "headIcon";
    public BroadcastReceiver mMessageReceiver;
    /**
     * One progress dialog shared by this activity's requests and handed to MessageUtils and
     * MyAccountUtils; each request shows it before sending and dismisses it in its finish or fail
     * callback.
     */
    public CustomProgressDialog progressDialog;
    public ImageLoader mImageLoader;
    public MyAccountUtils myAccountUtils;
    /**
     * Request code for starting CompleteInfoActivity; onActivityResult compares against it to
     * decide whether to prompt again.
     */
    private int completeInfo_RequestCode = 0;
    private WalletCodeDialog walletCodeDialog;
    /**
     * Result holder for the latest wallet-password query, replaced on each walletCodeIsExist call;
     * that request's processOriginData writes it and its onRequestFinish reads success from it.
     */
    private RequestJsonDataEvent<Map<String, Object>> eventWalletCodeIsExist;
    private MessageUtils messageUtils;
    /**
     * Result holder for the latest silent login, replaced on each userLogin call and filled by
     * that request's processOriginData.
     */
    private RequestJsonDataEvent<LoginInfo> eventLoginVerify;
    private DrawerLayout myDl;
    private ImageView sideBack;
    private CircleImageView headIcon;
    private TextView userName;
    private TextView backMenu;
    private TextView myAccount;
    private TextView myWallet;
    private TextView newbieGuide;
    private TextView baseSetting;
    private TextView safeExit;
    /**
     * Toasts the messages of posted events; registered in onCreate and onStart, unregistered in
     * onStop.
     */
    private SimpleEventHandler handler;

    /**
     * Each bottom-menu callback from here to exceptionOrderClickEvent pushes its fragment class,
     * with no arguments, onto the container's back stack and returns false.
     */
    public boolean homeClickEvent() {
        pushFragmentToBackStack(IndexFragment.class, null);
        return false;
    }

    public boolean viePriceMarketClickEvent() {
        pushFragmentToBackStack(ViePriceMarketFragment.class, null);
        return false;
    }

    public boolean orderCourseClickEvent() {
        pushFragmentToBackStack(OrderCourseFragment.class, null);
        return false;
    }

    public boolean assessClickEvent() {
        pushFragmentToBackStack(AssessFragment.class, null);
        return false;
    }

    public boolean exceptionOrderClickEvent() {
        pushFragmentToBackStack(ExceptionOrderFragment.class, null);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the possible early return below, so the unregister in
        // onDestroy has a receiver to remove even on the login-redirect path.
        registerMessageReceiver();
        setContentView(R.layout.activity_main);
        // Built before MessageUtils and MyAccountUtils because both take this dialog in their
        // constructors.
        progressDialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);
        messageUtils = new MessageUtils(this, progressDialog, this);
        mImageLoader = ImageLoaderFactory.create(this);
        myAccountUtils = new MyAccountUtils(this, progressDialog, this);
        walletCodeDialog = new WalletCodeDialog(this, this);
        // 判断是否是从别的地方进来，如果是则登陆
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras mean the launch came from elsewhere. With no client held, the user goes to
        // LoginActivity with a prompt, and this activity finishes before any view is bound.
        if (bundle != null) {
            if (LoadPlatFormApplication.instance.getClient() == null) {
                Intent mIntent = new Intent(MainActivity.this, LoginActivity.class);
                Bundle mbundle = new Bundle();
                mbundle.putString("crashInfo", "请先登录");
                mIntent.putExtras(mbundle);
                startActivity(mIntent);
                switchAnim();
                finish();
                return;
            } else {
                // A messageid extra marks that message as read through MessageUtils, which was
                // given this activity as its callback.
                if (bundle.getString("messageid") != null) {
                    messageUtils.messageMarkRead(bundle.getString("messageid"));
                }
            }
        }
        // The index fragment is pushed first so it sits at the base of the stack; MessageReceiver
        // finds it later by its class-string tag.
        pushFragmentToBackStack(IndexFragment.class, null);
        bindViewId();
        setMyViewClick();
        // The drawer header shows the held client's photo and name; MessageReceiver repeats this
        // on ACTION_INTENT_HEADICON.
        headIcon.loadImage(mImageLoader, LoadPlatFormApplication.instance.getClient().getHeadphoto());
        userName.setText(LoadPlatFormApplication.instance.getClient().getUserName());
        // Both onEvent overloads show the event's message, or a generic text when that message is
        // null or empty; the failure branches of the requests below post their events here.
        this.handler = new SimpleEventHandler() {
            public void onEvent(RequestJsonDataEvent<Map<String, Object>> event) {
                ToastUtils.toast(MainActivity.this, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
            }

            public void onEvent(ErrorMessageDataEvent event) {
                ToastUtils.toast(MainActivity.this, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
            }
        };
        EventCenter.bindContainerAndHandler(this, this.handler).tryToRegisterIfNot();
        // Silent re-login runs only when the application is not marked logged in and both stored
        // credentials are non-empty. userLogin sets isLogin on success, and onDestroy clears it.
        if (!LoadPlatFormApplication.instance.isLogin && !Config.getLoginTel(this).equals("") && !Config.getLoginPwd(this).equals("")) {
            userLogin(Config.getLoginTel(this), Config.getLoginPwd(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A true exit extra finishes the activity, and nothing else in the intent is handled.
        boolean isExit = intent.getBooleanExtra("exit", false);
        if (isExit) {
            finish();
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String checkStatus = bundle.getString("checkStatus");
                // A successful identity check clears the back stack to its root and pushes a fresh
                // index fragment, so the home screen is rebuilt after the status change.
                if ("审核成功".equals(checkStatus)) {
                    popToRoot(null);
                    pushFragmentToBackStack(IndexFragment.class, null);
                }
                if (bundle.getString("messageid") != null) {
                    messageUtils.messageMarkRead(bundle.getString("messageid"));
                }
            }
        }
    }

    /**
     * Must run after setContentView, and before setMyViewClick and the header updates in onCreate,
     * which use these fields.
     */
    private void bindViewId() {
        myDl = (DrawerLayout) findViewById(R.id.drawer_main);
        sideBack = (ImageView) findViewById(R.id.sideBack_main);
        headIcon = (CircleImageView) findViewById(R.id.headIcon_main);
        userName = (TextView) findViewById(R.id.userName_main);
        backMenu = (TextView) findViewById(R.id.backMenu_main);
        myAccount = (TextView) findViewById(R.id.myAccount_main);
        myWallet = (TextView) findViewById(R.id.myWallet_main);
        newbieGuide = (TextView) findViewById(R.id.newbieGuide_main);
        baseSetting = (TextView) findViewById(R.id.baseSetting_main);
        safeExit = (TextView) findViewById(R.id.safeExit_main);
    }

    /**
     * Every wired view routes to onClick. newbieGuide, sideBack and backMenu have no case there,
     * so a tap on them only closes the drawer.
     */
    private void setMyViewClick() {
        sideBack.setOnClickListener(this);
        backMenu.setOnClickListener(this);
        myAccount.setOnClickListener(this);
        myWallet.setOnClickListener(this);
        newbieGuide.setOnClickListener(this);
        baseSetting.setOnClickListener(this);
        safeExit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back never pops fragments here; it always goes to exit().
        exit();
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void toggle() {
        // Opens the right-side drawer; onClick closes it again after handling any entry.
        myDl.openDrawer(Gravity.RIGHT);
    }

    @Override
    protected int getFragmentContainerId() {
        // pushFragmentToBackStack places fragments in this container.
        return R.id.container;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.myAccount_main:// 我的资料
                // Account details are fetched only for a client whose info is complete; otherwise
                // a dialog leads to CompleteInfoActivity.
                if (LoadPlatFormApplication.instance.getClient().isPerfectInfo()) {
                    myAccountUtils.getAccountInfo(LoadPlatFormApplication.instance.getClient().getTel());
                } else {
                    getHintDialog("请先完善您的资料。");
                }
                break;
            case R.id.myWallet_main:// 我的钱包
                // The wallet needs approved identity (status "1"). Passing true makes the pending
                // and rejected statuses toast their reason.
                if (isCheckIdentity(true)) {
                    // 判断钱包密码是否存在
                    walletCodeIsExist();
                }
                break;
            case R.id.baseSetting_main:// 基本设置
                intent = new Intent(MainActivity.this, BaseSettingActivity.class);
                startActivity(intent);
                switchAnim();
                break;
            case R.id.safeExit_main:// 安全退出
                // Logout clears the in-memory client, the stored client and the bid limit before
                // showing login. A later launch of this activity with extras then finds no client
                // and redirects.
                LoadPlatFormApplication.instance.setClient(null);
                Config.setCommonUserClient(MainActivity.this, null);
                Config.setMaxBidNumber(MainActivity.this, 0);
                intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            default:
                break;
        }
        // Runs after every case, including logout, so the drawer always ends closed.
        myDl.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void userWalletInfo(WalletBaseInfo wInfo) {
        // WalletCodeFace callback: passes the wallet info as a Serializable extra to
        // WalletActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("WalletBaseInfo", wInfo);
        Intent intent = new Intent(MainActivity.this, WalletActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        switchAnim();
    }

    /**
     * @param username
     * @param pwd
     * @Title: userLogin
     * @Description: 用户登录
     */
    @SuppressWarnings("unused")
    private void userLogin(String username, final String pwd) {
        Log.d("==DataMODEL=", "开始首页登录");
        // A fresh event per call keeps this login's result separate from any earlier attempt.
        eventLoginVerify = new RequestJsonDataEvent<LoginInfo>();
        // 创建RequestHandler对象
        RequestHandler<LoginInfo> requestHandler = new RequestHandler<LoginInfo>() {
            @Override
            public void onRequestFinish(LoginInfo mData) {
                progressDialog.dismiss();
                if (eventLoginVerify.success) {
                    // On success, the user server object is stored as JSON and the bid limit is
                    // saved from the returned config.
                    String commonUserClient = new Gson().toJson(mData.getUserServer());
                    Config.setCommonUserClient(MainActivity.this, commonUserClient);
                    //配置
                    Config.setMaxBidNumber(MainActivity.this, mData.getConfig().getBidNumber());

                    LoadPlatFormApplication.instance.setClient(null);
                    // 百度统计事件
                    baidu_onEvent(MainActivity.this, "login", LoadPlatFormApplication.instance.getClient().getTel() + "," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    LoadPlatFormApplication.instance.isLogin = true;
                    // An empty grab value leaves the stored setting alone, "N" turns it off, and
                    // any other value turns it on; for example "Y" calls setGrab(true).
                    String grab = mData.getGrab();
                    if (!TextUtils.isEmpty(grab)) {
                        Config config = new Config(MainActivity.this);
                        if ("N".equals(grab)) {
                            config.setGrab(false);
                        } else {
                            config.setGrab(true);
                        }
                    }
                } else {// 登录失败，发送事件提示
                    // A failed login posts the event so the registered handler toasts the server's
                    // message.
                    EventCenter.getInstance().post(eventLoginVerify);
                }
            }

            @Override
            public LoginInfo processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("首页登陆中", jsonData.toString());
                // Starts as an empty LoginInfo, so processOriginData returns a non-null object
                // even when parsing fails or the response has no data.
                LoginInfo mData = new LoginInfo();
                LoadResult<LoginInfo> loadResult = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<LoginInfo>>() {
                }.getType());
                if (loadResult != null && loadResult.isSuccess()) {
                    if (loadResult != null && loadResult.getData() != null) {
                        mData = loadResult.getData();
                    }
                }
                // When Gson yields null, the event keeps its constructed field values.
                if (loadResult != null) {
                    eventLoginVerify.data = mData;
                    eventLoginVerify.success = loadResult.isSuccess();
                    eventLoginVerify.message = loadResult.getMessage();
                }
                return mData;
            }

            @Override
            public void onRequestFail(FailData failData) {// 请求失败
                super.onRequestFail(failData);
                // Transport failures go to RequestExceptionHandler rather than the event, and the
                // dialog is dismissed either way.
                RequestExceptionHandler mRequestExceptionHandler = new RequestExceptionHandler(MainActivity.this);
                mRequestExceptionHandler.handlerException(failData);
                progressDialog.dismiss();
            }
        };
        // Shown before send so the dismiss in the finish or fail callback always has a dialog to
        // close.
        progressDialog.show();
        // 创建请求，并设置回调，请求数据类型为LoginInfo类型的数据
        SimpleRequest<LoginInfo> request = new SimpleRequest<LoginInfo>(requestHandler);
        RequestData requestData = request.getRequestData();
        // 设置服务器URL
        requestData.setRequestUrl(HttpUrls.USER_LOGIN());
        // 提交用户登录所需的参数
        requestData.addQueryData("tel", username);
        // The password goes in the POST body, while tel and clientId are query parameters.
        requestData.addPostData("loginPw", pwd);
        // Sends the application's cid as the client id with the login.
        requestData.addQueryData("clientId", LoadPlatFormApplication.instance.cid);
        // 发送请求
        request.send();
    }

    /**
     * @param isDeal 是否提示待审核、未通过审核的情况
     * @return boolean
     * @Title: isCheckIdentity
     * @Description: 身份验证
     */
    public boolean isCheckIdentity(boolean isDeal) {
        // Only status "1" returns true. "0" and "2" toast only when isDeal is true, and any other
        // value, null included, always toasts. For example, isCheckIdentity(false) with status "2"
        // returns false without a toast.
        boolean flag = false;
        if ("0".equals(LoadPlatFormApplication.instance.getClient().getCheckStatus())) {
            if (isDeal) {
                ToastUtils.toast(MainActivity.this, "身份证信息待审核");
            }
        } else if ("1".equals(LoadPlatFormApplication.instance.getClient().getCheckStatus())) {
            // 身份证
            flag = true;
        } else if ("2".equals(LoadPlatFormApplication.instance.getClient().getCheckStatus())) {
            if (isDeal) {
                ToastUtils.toast(MainActivity.this, "身份证信息未通过审核");
            }
        } else {
            ToastUtils.toast(MainActivity.this, "身份证信息审核异常");
        }

        return flag;
    }

    /**
     * @Title: walletCodeIsExist
     * @Description: 查询钱包密码是否存在
     */
    public void walletCodeIsExist() {

        Log.d("==DataMODEL=", "开始查询钱包密码是否存在");
        // Replaced on each call, so an earlier request's callback reads the holder that is current
        // when it runs.
        eventWalletCodeIsExist = new RequestJsonDataEvent<Map<String, Object>>();
        // 创建RequestHandler对象
        RequestHandler<Map<String, Object>> requestHandler = new RequestHandler<Map<String, Object>>() {
            @Override
            public void onRequestFinish(Map<String, Object> mData) {
                progressDialog.dismiss();

                // A successful response means a password exists, so the entry dialog opens; it is
                // skipped while the activity is finishing.
                if (eventWalletCodeIsExist.success) {
                    if (!MainActivity.this.isFinishing()) {
                        walletCodeDialog.show();
                    }
                } else {// 密码不存在，提示并跳转到设置钱包密码
                    // Otherwise the message is toasted through the event, and the user goes to
                    // SetWalletPasswordActivity with a setWalletTag extra that names this screen
                    // as the starting point.
                    EventCenter.getInstance().post(eventWalletCodeIsExist);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("setWalletTag", "主页");
                    Intent intent = new Intent(MainActivity.this, SetWalletPasswordActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    switchAnim();
                }
            }

            @Override
            public Map<String, Object> processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("查询钱包密码是否存在选中", jsonData.toString());
                // Starts as an empty map, so processOriginData returns a non-null map when the
                // response is not a success or has no data.
                Map<String, Object> mData = new HashMap<String, Object>();
                LoadResult<Map<String, Object>> loadResult = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<Map<String, Object>>>() {
                }.getType());
                if (loadResult != null && loadResult.isSuccess()) {
                    if (loadResult != null && loadResult.getData() != null) {
                        mData = loadResult.getData();
                    }
                }
                if (loadResult != null) {
                    eventWalletCodeIsExist.data = mData;
                    eventWalletCodeIsExist.success = loadResult.isSuccess();
                    eventWalletCodeIsExist.message = loadResult.getMessage();
                }
                return mData;
            }

            @Override
            public void onRequestFail(FailData failData) {// 请求失败
                super.onRequestFail(failData);
                RequestExceptionHandler mRequestExceptionHandler = new RequestExceptionHandler(MainActivity.this);
                mRequestExceptionHandler.handlerException(failData);
                progressDialog.dismiss();
            }
        };
        progressDialog.show();
        // 创建请求，并设置回调，请求数据类型为Map类型的数据
        SimpleRequest<Map<String, Object>> request = new SimpleRequest<Map<String, Object>>(requestHandler);
        RequestData requestData = request.getRequestData();
        // 设置服务器URL
        requestData.setRequestUrl(HttpUrls.WALLET_ISEXIST());
        // 发送请求
        request.send();
    }

    // The event handler is registered again when the screen shows again.
    protected void onStart() {
        super.onStart();
        // handler is null until onCreate builds it, and it stays null when onCreate returned early
        // for the login redirect.
        if (this.handler != null) {
            this.handler.tryToRegisterIfNot();
        }
    }

    protected void onStop() {
        super.onStop();
        if (this.handler != null) {
            // Unregistered while the screen is hidden, so events posted then are not toasted here;
            // onStart registers it again.
            this.handler.tryToUnregister();
            this.handler.onDestroy();
        }
    }

    public void handAccountInfo(AccountInfo aInfo) {
        // AccountInfoFace callback: passes the account info as a Serializable extra to
        // MyAccountActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("AccountInfo", aInfo);
        Intent intent = new Intent(MainActivity.this, MyAccountActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        switchAnim();
    }

    /**
     * 处理消息已读
     */
    public void handMarkRead(PushMessage rs) {
        // Only a message with state 2 sends the mark-read broadcast that reloads the index
        // fragment; any other state does nothing.
        if (rs.getState() == 2) {
            Intent mIntent = new Intent(ACTION_INTENT_MARKREAD);
            sendBroadcast(mIntent);
        }
    }

    /**
     * 提示对话框
     *
     * @param content
     */
    public void getHintDialog(String content) {
        // Confirm opens CompleteInfoActivity for a result, so onActivityResult can prompt again if
        // the info is still incomplete.
        CommonDialog dialog = new CommonDialog(this, new CommonDialogFace() {
            @Override
            public void confirm() {
                Intent mIntent = new Intent(MainActivity.this, CompleteInfoActivity.class);
                startActivityForResult(mIntent, completeInfo_RequestCode);
            }
        }, "系统提示", "尊敬的师傅：", content, "去完善资料");
        // The dialog cannot be cancelled, and its close control is hidden after show().
        dialog.setCancelable(false);
        dialog.show();
        dialog.close.setVisibility(View.INVISIBLE);
    }

    /**
     * Registered at runtime for both actions; onDestroy unregisters the same instance.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INTENT_MARKREAD);
        filter.addAction(ACTION_INTENT_HEADICON);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        // Clearing isLogin lets the next onCreate try the silent re-login with the stored
        // credentials.
        LoadPlatFormApplication.instance.isLogin = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from CompleteInfoActivity with info still incomplete, the prompt appears again
        // with a stronger message, and this repeats each time the user comes back without
        // completing it.
        if (completeInfo_RequestCode == requestCode) {
            if (!LoadPlatFormApplication.instance.getClient().isPerfectInfo()) {
                getHintDialog("为了我们能尽快为您推送订单，请尽快完善您的资料。");
            }
        }
    }

    /**
     * Inner receiver, so it can reach this activity's views and the index fragment, which it finds
     * by the tag set when that fragment was pushed.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_INTENT_MARKREAD)) {
                // The fragment's tag is the class's toString, e.g. "class
                // com.valvolix.homexpress.loadplatform.server.fragment.IndexFragment".
                IndexFragment indexFragment = (IndexFragment) getSupportFragmentManager().findFragmentByTag(IndexFragment.class.toString());
                // Reloads the index fragment's main info once a message has been marked read.
                indexFragment.queryMainInfo();
            }
            if (intent.getAction().equals(ACTION_INTENT_HEADICON)) {
                // Redraws the drawer header from the current client, then the index fragment's
                // header, and refreshes its check tip.
                headIcon.loadImage(mImageLoader, LoadPlatFormApplication.instance.getClient().getHeadphoto());
                userName.setText(LoadPlatFormApplication.instance.getClient().getUserName());

                IndexFragment indexFragment = (IndexFragment) getSupportFragmentManager().findFragmentByTag(IndexFragment.class.toString());
                indexFragment.headIcon.loadImage(mImageLoader, LoadPlatFormApplication.instance.getClient().getHeadphoto());
                indexFragment.userName.setText(LoadPlatFormApplication.instance.getClient().getUserName());
                indexFragment.setCheckTip();
            }
        }
    }

}
