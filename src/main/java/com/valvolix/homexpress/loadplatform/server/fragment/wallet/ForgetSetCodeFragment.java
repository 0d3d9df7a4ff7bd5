/*
 * Lets the user set a new wallet password or a new login password, chosen by the forgetCodeTag
 * that onEnter receives. onEnter must store the tag and phone before onViewCreated runs, because
 * the title and init both read the tag. Typing in either field re-checks the format and enables or
 * disables the confirm button; a tap then checks that both fields match and sends one request.
 * Each request fills a RequestJsonDataEvent during parsing. On success the activity closes;
 * otherwise the event is posted to EventCenter, where the handler registered in onViewCreated
 * shows its message.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.ForgetCodeActivity;
import com.valvolix.homexpress.loadplatform.server.R;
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

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.Map;

/**
 * The fragment is itself the watcher of both password fields, the touch listener of the eye icon
 * and the click listener of the confirm button, so every callback branches on forgetCodeTag.
 */
public class ForgetSetCodeFragment extends TitleBaseFragment implements TextWatcher, OnClickListener, OnTouchListener {

    // 传递过来的数据
    private String phone;       //电话号码
    /**
     * Compared against "找回钱包密码" to choose wallet mode and against "找回登录密码" to mask login input; it
     * is also shown as the header title.
     */
    private String forgetCodeTag;      //区分标识

    /**
     * Used as toast context and dialog owner, and finished after a successful reset.
     */
    private ForgetCodeActivity fCodeActivity;
    private CustomProgressDialog progressDialog;

    private ImageView showPassword;   //显示密码
    private TextView ok;    //确定
    private EditText newPassword;    //请输入新密码
    private EditText okPassword;    //再次确认密码
    private TextView passExplain;     //密码的规格
    private TextView tip;       //提示信息


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.forget_setcode, container, false);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosting this fragment in any activity other than ForgetCodeActivity throws
        // ClassCastException here.
        fCodeActivity = (ForgetCodeActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on onEnter having run first; a null tag would also fail at the equals calls in
        // init.
        setHeaderTitle(forgetCodeTag);

        //设置钱包新密码监听
        SimpleEventHandler eventHandler = new SimpleEventHandler() {
            /**
             * 获取钱包基本信息数据事件
             */
            @SuppressWarnings("unused")
            public void onEvent(RequestJsonDataEvent<WalletBaseInfo> event) {
                // At runtime the generic argument is erased, so this method's parameter is plain
                // RequestJsonDataEvent and cannot tell the wallet event from the login event.
                ToastUtils.toast(fCodeActivity, (TextUtils.isEmpty(event.message) ? "请求异常" : event.message));
            }

            @SuppressWarnings("unused")
            public void onEvent(ErrorMessageDataEvent event) {
                ToastUtils.toast(fCodeActivity, (TextUtils.isEmpty(event.message) ? "请求异常" : event.message));

            }
        };
        // The handler must be registered before any request can fail, because both failure
        // branches post their event here for display.
        EventCenter.bindContainerAndHandler(this, eventHandler).tryToRegisterIfNot();

        init(view);
    }

    private void init(View view) {

        progressDialog = new CustomProgressDialog(fCodeActivity, "正在加载中", R.anim.frame);

        showPassword = (ImageView) findView(view, R.id.showPassword_forgetSetCode);
        ok = (TextView) findView(view, R.id.ok_forgetSetCode);
        newPassword = (EditText) findView(view, R.id.newPassword_forgetSetCode);
        okPassword = (EditText) findView(view, R.id.okPassword_forgetSetCode);
        passExplain = (TextView) findView(view, R.id.passExplain_forgetSetCode);
        tip = (TextView) findView(view, R.id.tip_forgetSetCode);

        // Listeners are attached before cannotOk, so the button starts disabled and only
        // onTextChanged can enable it.
        newPassword.addTextChangedListener(this);
        okPassword.addTextChangedListener(this);
        showPassword.setOnTouchListener(this);
        ok.setOnClickListener(this);

        //不能进行下一步
        cannotOk();

        // Only login mode switches to masked text input; in wallet mode the fields keep the input
        // type set by the layout.
        if (forgetCodeTag.equals("找回登录密码")) {   //如果是找回登录密码
            newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);    //设置输入类型
            okPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);    //设置输入类型

            newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Changing the transformation method can move the caret, so it is put back at the end
            // of the text.
            newPassword.setSelection(newPassword.getText().toString().length());
            okPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            okPassword.setSelection(okPassword.getText().toString().length());
            showPassword.setImageResource(R.drawable.show_password);
            passExplain.setText("密码必须大于5位且包含字母和数字");
            tip.setText("设置新密码后，请使用新密码登录");
        }
    }


    /**
     * Called from onTextChanged whenever both fields pass the mode's length or format check.
     */
    private void canOk() {
        ok.setEnabled(true);
        ok.setTextColor(Color.parseColor("#ffffff"));
        ok.setBackgroundResource(R.drawable.authentication_next_shape);
    }


    private void cannotOk() {
        ok.setEnabled(false);
        ok.setTextColor(Color.parseColor("#a59f8d"));
        ok.setBackgroundResource(R.drawable.get_validate_text1);
    }


    // 密码格式是否正确
    private boolean passwordFormat(String password) {
        /**
         * 登录密码格式：
         * 1、大于等于6位
         * 2、只由字母和数字组成，且同时包含字母和数字
         */
        return !(password.length() < 6) && password.matches("^(?=.*[a-zA-Z]+)(?=.*[0-9]+)[a-zA-Z0-9]+$");
    }


    /**
     * Kept as a field because the anonymous handler fills it in processOriginData and reads it
     * back in onRequestFinish; a new one is created per request.
     */
    private RequestJsonDataEvent<WalletBaseInfo> eventFSetWalletCode;

    /**
     * @des 设置钱包新密码
     */
    private void fSetWalletCode() {

        Log.d("==DataMODEL=", "开始设置钱包新密码");

        eventFSetWalletCode = new RequestJsonDataEvent<WalletBaseInfo>();

        RequestHandler<WalletBaseInfo> handler = new RequestHandler<WalletBaseInfo>() {

            @Override
            public void onRequestFinish(WalletBaseInfo walletBaseInfo) {

                //关闭加载框
                progressDialog.dismiss();
                // 处理请求到的数据
                // 里面可能有错误信息
                if (eventFSetWalletCode.success) {
                    // The success flag comes from the parsed LoadResult, not from WalletBaseInfo.
                    ToastUtils.toast(fCodeActivity, "钱包新密码设置成功");
                    fCodeActivity.finish();
                } else {
                    // On a server-side failure the message travels through EventCenter to the
                    // registered handler, which toasts it or falls back to "请求异常".
                    EventCenter.getInstance().post(eventFSetWalletCode);
                }
            }

            @Override
            public WalletBaseInfo processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("设置钱包新密码中", jsonData.toString());
                // An empty WalletBaseInfo is returned when the result failed or carried no data.
                WalletBaseInfo wbi = new WalletBaseInfo();
                LoadResult<WalletBaseInfo> lr = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<WalletBaseInfo>>() {
                }.getType());

                if (lr != null) {
                    if (lr.isSuccess()) {
                        if (lr.getData() != null) {
                            wbi = lr.getData();
                        }
                    }
                }
                // If Gson yields null (for example on empty JSON), the event keeps the values it
                // was created with.
                if (lr != null) {
                    eventFSetWalletCode.data = wbi;
                    eventFSetWalletCode.success = lr.isSuccess();
                    eventFSetWalletCode.message = lr.getMessage();
                }

                return wbi;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                // Transport failures are reported by RequestExceptionHandler rather than through
                // the event, so no event is posted on this path.
                RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(fCodeActivity);
                exceptionHandler.handlerException(failData);

                //关闭加载框
                progressDialog.dismiss();


            }

        };

        progressDialog.show();     //开启加载框
        SimpleRequest<WalletBaseInfo> request = new SimpleRequest<WalletBaseInfo>(handler);
        RequestData data = request.getRequestData();
        // 设置请求参数
        data.setRequestUrl(HttpUrls.F_SET_CODE());
        // Only the confirmation field is sent; onClick has already checked that it equals
        // newPassword.
        data.addPostData("pw", okPassword.getText().toString());
        request.send();
    }


    private RequestJsonDataEvent<Integer> eventFSetLoginCode;

    /**
     * @des 设置登录新密码
     */
    private void fSetLoginCode() {

        Log.d("==DataMODEL=", "开始设置登录新密码");

        // Same parse-then-finish flow as fSetWalletCode, but the payload is an Integer status
        // code.
        eventFSetLoginCode = new RequestJsonDataEvent<Integer>();

        RequestHandler<Integer> handler = new RequestHandler<Integer>() {

            @Override
            public void onRequestFinish(Integer integer) {

                //关闭加载框
                progressDialog.dismiss();
                // 处理请求到的数据
                // 里面可能有错误信息
                if (eventFSetLoginCode.success) {
                    // A success flag alone is not enough: the data must also equal 1. A success
                    // response with null data leaves the state at 0 and shows the failure toast.
                    if (integer == 1) {
                        ToastUtils.toast(fCodeActivity, "登录新密码设置成功");

                        fCodeActivity.finish();
                    } else {
                        ToastUtils.toast(fCodeActivity, "登录新密码设置失败");
                    }
                } else {
                    EventCenter.getInstance().post(eventFSetLoginCode);
                }
            }

            @Override
            public Integer processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("设置登录新密码中", jsonData.toString());
                // Defaults to 0 so that a missing or failed payload never reads as 1.
                Integer state = new Integer("0");
                LoadResult<Integer> lr = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<Integer>>() {
                }.getType());

                if (lr != null) {
                    if (lr.isSuccess()) {
                        if (lr.getData() != null) {
                            state = lr.getData();
                        }
                    }
                }
                // Fields are copied only when parsing produced a result; the returned state is
                // passed to onRequestFinish.
                if (lr != null) {
                    eventFSetLoginCode.data = state;
                    eventFSetLoginCode.success = lr.isSuccess();
                    eventFSetLoginCode.message = lr.getMessage();
                }

                return state;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(fCodeActivity);
                exceptionHandler.handlerException(failData);

                //关闭加载框
                progressDialog.dismiss();
            }

        };

        //开启加载框
        progressDialog.show();
        SimpleRequest<Integer> request = new SimpleRequest<Integer>(handler);
        RequestData data = request.getRequestData();
        // 设置请求参数
        data.setRequestUrl(HttpUrls.F_SET_LCODE());
        data.addPostData("newpwd", okPassword.getText().toString());
        // The phone number from onEnter goes in the query string, while the new password goes in
        // the POST body.
        data.addQueryData("tel", phone);
        request.send();
    }

    /**
     * Only onTextChanged is used; the other two TextWatcher methods are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Either field changing re-checks both, because the same watcher is attached to
        // newPassword and okPassword.
        if (forgetCodeTag.equals("找回钱包密码")) {
            // Wallet mode checks only that each field is exactly six characters long: 6 and 6
            // enables the button, 5 or 7 disables it.
            if (newPassword.getText().toString().length() == 6 && okPassword.getText().toString().length() == 6) {
                canOk();
            } else {
                cannotOk();
            }
        } else {
            // Login mode uses passwordFormat on both fields: "abc123" passes; "abcdef" fails
            // because it has no digit, and "ab12c" fails because it is only five characters long.
            if (passwordFormat(newPassword.getText().toString()) && passwordFormat(okPassword.getText().toString())) {
                canOk();
            } else {
                cannotOk();
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Releasing the eye icon masks both fields again and restores the inactive icon.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPassword.setSelection(newPassword.getText().toString().length());
            okPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            okPassword.setSelection(okPassword.getText().toString().length());
            showPassword.setImageResource(R.drawable.show_password);
        }
        // 用户按下按钮操作
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Holding the eye icon down reveals both fields in plain text for as long as the
            // finger stays down.
            newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPassword.setSelection(newPassword.getText().toString().length());
            okPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            okPassword.setSelection(okPassword.getText().toString().length());
            showPassword.setImageResource(R.drawable.show_password_active);
        }
        // Returning true consumes the DOWN event, which is what makes the matching UP event reach
        // this listener.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only reachable while the button is enabled. A mismatch sends no request and just shows
        // the toast.
        if (newPassword.getText().toString().equals(okPassword.getText().toString())) {
            // Any tag other than the wallet tag goes down the login path.
            if (forgetCodeTag.equals("找回钱包密码")) {
                fSetWalletCode();//设置钱包新密码
            } else {
                fSetLoginCode();//设置登录新密码
            }

        } else {
            ToastUtils.toast(fCodeActivity, "密码不一致");
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onEnter(Object data) {
        super.onEnter(data);
        // The map must contain non-null "forgetCodeTag" and "phone" entries; otherwise toString
        // throws NullPointerException.
        Map<String, Object> map = (Map<String, Object>) data;
        forgetCodeTag = map.get("forgetCodeTag").toString();
        phone = map.get("phone").toString();
        Log.d("传递过来的数据", phone + "," + forgetCodeTag);

    }
}
