/*
 * Sets the wallet password after checking the form, then sends the login password and the new
 * wallet password in a POST request. The eye icon shows all three fields in plain text while
 * pressed. When the server reply is a success, a "setWalletTag" extra chooses where to go next:
 * the wallet screen, given the returned WalletBaseInfo, or the main screen. Failures reach the
 * user as a toast, either through an event posted to EventCenter or through
 * RequestExceptionHandler.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.mints.base.TitleBaseActivity;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

public class SetWalletPasswordActivity extends TitleBaseActivity implements View.OnClickListener,View.OnTouchListener {

    /**
     * Holds the parsed outcome of the latest request. processOriginData fills it, and
     * onRequestFinish reads it or posts it as a failure event.
     */
    private RequestJsonDataEvent<WalletBaseInfo> eventAddwalletPassword;

    private EditText password;//登陆密码
    private EditText walletPassword;//钱包密码
    private EditText okPassword;//确认钱包密码
    private ImageView showPassword;//显示密码
    private TextView okSumbit;//确认提交
    private TextView errorTip;//失败提示

    private CustomProgressDialog progressDialog;

    /**
     * Intent extras, read later in onRequestFinish to find "setWalletTag".
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallet_password);
        setHeaderTitle("设置钱包密码");

        progressDialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);

        password = (EditText)findViewById(R.id.password_setWalletPassword);
        walletPassword = (EditText)findViewById(R.id.walletPassword_setWalletPassword);
        okPassword = (EditText)findViewById(R.id.okPassword_setWalletPassword);
        showPassword = (ImageView)findViewById(R.id.showPassword_setWalletPassword);
        okSumbit = (TextView)findViewById(R.id.okSumbit_setWalletPassword);
        errorTip = (TextView)findViewById(R.id.errorTip_setWalletPassword);

        showPassword.setOnTouchListener(this);
        okSumbit.setOnClickListener(this);

        Intent intent =getIntent();
        extras = intent.getExtras();
    }

    /**
     * Pressing shows the text with HideReturnsTransformationMethod, and releasing masks it again.
     * Each field's cursor is moved back to the end of its text. Returning true consumes the press,
     * which is what lets the view receive the later ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_UP){
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            password.setSelection(password.getText().toString().length());
            walletPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            walletPassword.setSelection(walletPassword.getText().toString().length());
            okPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            okPassword.setSelection(okPassword.getText().toString().length());
            showPassword.setImageResource(R.drawable.show_password);
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            password.setSelection(password.getText().toString().length());
            walletPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            walletPassword.setSelection(walletPassword.getText().toString().length());
            okPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            okPassword.setSelection(okPassword.getText().toString().length());
            showPassword.setImageResource(R.drawable.show_password_active);
        }
        return true;
    }

    /**
     * Checks run in order, and only the first failure is reported. For example, a 5-character
     * wallet password gets the length toast. "123456" confirmed as "123457" shows errorTip instead
     * of a toast. The length check counts characters only. The tip is hidden first, so a stale
     * mismatch message disappears on each new try.
     */
    @Override
    public void onClick(View v) {
        errorTip.setVisibility(View.GONE);
        if (password.getText().toString().isEmpty()){
            ToastUtils.toast(SetWalletPasswordActivity.this, "请输入登录密码");
        } else if(walletPassword.getText().toString().isEmpty()){
            ToastUtils.toast(SetWalletPasswordActivity.this, "请输入钱包密码");
        }else if(okPassword.getText().toString().isEmpty()){
            ToastUtils.toast(SetWalletPasswordActivity.this, "请输入确认密码");
        }else if(walletPassword.getText().toString().length() !=6){
            ToastUtils.toast(SetWalletPasswordActivity.this, "钱包密码只能为6位数字");
        }else if(!walletPassword.getText().toString().equals(okPassword.getText().toString())){
            errorTip.setVisibility(View.VISIBLE);
        }else{
            addwalletPassword(password.getText().toString(), walletPassword.getText().toString());
        }
    }

    /**添加钱包密码
     * @param loginPassword 登录密码
     * @param walletPassword 钱包密码
     */
    private void addwalletPassword(String loginPassword ,String walletPassword){

        // Both toasts fall back to "请求异常" when the event's message is empty.
        SimpleEventHandler eventHandler = new SimpleEventHandler(){

            public void onEvent(
                    RequestJsonDataEvent<WalletBaseInfo> event) {

                ToastUtils
                        .toast(
                                SetWalletPasswordActivity.this,
                                TextUtils.isEmpty(event.message) ? "请求异常"
                                        : event.message);
            }

            public void onEvent(ErrorMessageDataEvent event) {

                ToastUtils
                        .toast(
                                SetWalletPasswordActivity.this,
                                TextUtils.isEmpty(event.message) ? "请求异常"
                                        : event.message);
            }

        };

        // 注册事件处理程序
        EventCenter.bindContainerAndHandler(this, eventHandler)
                .tryToRegisterIfNot();



        Log.d("==DataMODEL=", "开始添加钱包密码");

        // 定义数据模型
        eventAddwalletPassword = new RequestJsonDataEvent<WalletBaseInfo>();

        // 处理请求对象
        RequestHandler<WalletBaseInfo> mRequestHandler = new RequestHandler<WalletBaseInfo>(){

            @Override
            public void onRequestFinish(
                    WalletBaseInfo data) {

                // The dialog shown before send is closed on both the success path and the fail
                // path.
                progressDialog.dismiss();

                // The success flag was set by processOriginData from the parsed server reply.
                if(eventAddwalletPassword.success){

                    ToastUtils.toast(SetWalletPasswordActivity.this, "设置钱包密码成功");

                    // "主页" goes to WalletActivity and passes the returned wallet info under the
                    // key WalletActivity reads. "注册页" goes to MainActivity. Any other tag stays on
                    // this screen after the toast.
                    String setWalletTag = (String) extras.getSerializable("setWalletTag");
                    if(setWalletTag.equals("主页")){

                        Bundle bundle=new Bundle();
                        bundle.putSerializable("WalletBaseInfo",data);

                        Intent intent = new Intent(SetWalletPasswordActivity.this, WalletActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        switchAnim();
                        finish();

                    }else if(setWalletTag.equals("注册页")){
                        Intent intent = new Intent(SetWalletPasswordActivity.this, MainActivity.class);
                        startActivity(intent);
                        switchAnim();
                        finish();
                    }


                } else {
                    // The posted event reaches the RequestJsonDataEvent handler registered above,
                    // which shows the server message.
                    EventCenter.getInstance().post(
                            eventAddwalletPassword);//发失败事件
                }
            }

            // Parses the raw JSON into LoadResult<WalletBaseInfo> with Gson and a TypeToken for
            // the generic type. The data is used only when the result is a success and has a
            // non-null payload; otherwise an empty WalletBaseInfo is returned. The event is filled
            // only when parsing gave a non-null result.
            @Override
            public WalletBaseInfo processOriginData(
                    JsonData jsonData) {

                super.processOriginData(jsonData);

                LogUtils.d("添加钱包密码中", jsonData.toString());

                WalletBaseInfo walletBaseInfo = new WalletBaseInfo();

                Gson gson = new Gson();
                LoadResult<WalletBaseInfo> loadResult = gson
                        .fromJson(
                                jsonData.toString(),
                                new TypeToken<LoadResult<WalletBaseInfo>>() {
                                }.getType());

                if (loadResult != null && loadResult.isSuccess()) {
                    if (loadResult != null
                            && loadResult.getData() != null)
                        walletBaseInfo = loadResult.getData();
                }

                if (loadResult != null) {
                    eventAddwalletPassword.data = walletBaseInfo;
                    eventAddwalletPassword.success = loadResult.isSuccess();
                    eventAddwalletPassword.message = loadResult.getMessage();
                }
                return walletBaseInfo;
            }

            // Transport-level failures go to RequestExceptionHandler rather than the event path,
            // and the dialog is closed afterwards.
            @Override
            public void onRequestFail(FailData failData) {

                super.onRequestFail(failData);

                RequestExceptionHandler mExceptionHandler = new RequestExceptionHandler(
                        SetWalletPasswordActivity.this);

                mExceptionHandler.handlerException(failData);

                progressDialog.dismiss();

            }

        };

        // The dialog is shown before sending and closed in onRequestFinish or onRequestFail.
        progressDialog.show();

        SimpleRequest<WalletBaseInfo> mRequest = new SimpleRequest<WalletBaseInfo>(mRequestHandler);
        RequestData mRequestData = mRequest.getRequestData();
        mRequestData.setRequestUrl(HttpUrls.ADD_WALLET_PW());
        // Both passwords are sent in the request body, named "loginPw" and "pw".
        mRequestData.addPostData("loginPw", loginPassword);
        mRequestData.addPostData("pw", walletPassword);
        mRequest.send();
    }
}
