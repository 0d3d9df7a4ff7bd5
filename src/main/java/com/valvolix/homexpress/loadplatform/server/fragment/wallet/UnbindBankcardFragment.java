/*
 * Shows the details of one bound bank card and lets the user unbind it after confirming through a
 * code dialog. onEnter receives a map with the agreement text and the card; init reads both
 * fields, so onEnter must run before the view is created. Tapping the header's right text opens
 * WalletCodeDialog, and its userWalletInfo callback sends the unbind request. The request handler
 * fills the shared eventUnbindBankcard while parsing. On failure that event is posted to
 * EventCenter for the registered handler to toast; on success the fragment navigates to
 * BankcardListFragment with the returned card list.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.WalletCodeDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.WalletCodeFace;
import com.valvolix.homexpress.loadplatform.server.model.BankListInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.BankUtils;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解绑银行卡 Fragment
 *
 */
public class UnbindBankcardFragment extends TitleBaseFragment implements View.OnClickListener, WalletCodeFace {
    /**
     * Host activity, cast in onAttach; used as context for dialogs and toasts and for navigation.
     */
    private WalletActivity mintsBase;
    /**
     * 银行卡布局
     */
    private LinearLayout container;
    /**
     * 银行卡上边颜色条
     */
    private TextView bar;
    /**
     * 银行名
     */
    private TextView bankName;
    /**
     * 卡类型
     */
    private TextView cardType;
    /**
     * 默认卡提示
     */
    private TextView defaultTip;
    /**
     * 银行卡号
     */
    private TextView bankNumber;
    /**
     * 银行卡图标
     */
    private ImageView bankIcon;
    /**
     * 协议描述
     */
    private TextView cashCarryTip;
    /**
     * 协议内容
     */
    private String content;
    /**
     * 银行卡颜色
     */
    private int[] barColor = {R.color.cube_mints_721618, R.color.cube_mints_ecbb8f};
    /**
     * 银行布局背景
     */
    private int[] itemBack = {R.drawable.bankcardlist_item_back0_shape, R.drawable.bankcardlist_item_back1_shape};
    /**
     * 银行卡工具类
     */
    private BankUtils bankUtils;
    /**
     * 加载等待框
     */
    private CustomProgressDialog progressDialog;
    /**
     * 银行卡详细信息
     */
    private BankListInfo bankListInfo;
    /**
     * 解绑银行卡事件
     */
    private RequestJsonDataEvent<List<BankListInfo>> eventUnbindBankcard;
    /**
     * 验证码输入框
     */
    private WalletCodeDialog walletCodeDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unbind_bankcard, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // WalletActivity.
        mintsBase = (WalletActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderTitle("银行卡");
        // The right header text is the only view given this listener, so onClick does not need to
        // check the view id.
        getTitleHeaderBar().setRightOnClickListener(this);
        getTitleHeaderBar().getRightTextView().setText("解绑");

        // The dialog gets this fragment as its WalletCodeFace, so a completed code entry calls
        // back into userWalletInfo.
        walletCodeDialog = new WalletCodeDialog(mintsBase, this);

        // init dereferences bankListInfo and renders content, so both must already have been
        // supplied by onEnter.
        init(view);
    }

    /**
     * 初始化数据
     *
     * @param view
     */
    private void init(View view) {
        progressDialog = new CustomProgressDialog(mintsBase, "正在加载中", R.anim.frame);
        bankUtils = new BankUtils();

        container = (LinearLayout) findView(view, R.id.container_unbindBankcard);
        bar = (TextView) findView(view, R.id.bar_unbindBankcard);
        bankName = (TextView) findView(view, R.id.bankName_unbindBankcard);
        cardType = (TextView) findView(view, R.id.cardType_unbindBankcard);
        defaultTip = (TextView) findView(view, R.id.defaultTip_unbindBankcard);
        bankNumber = (TextView) findView(view, R.id.bankNumber_unbindBankcard);
        bankIcon = (ImageView) findView(view, R.id.bankIcon_unbindBankcard);
        cashCarryTip = (TextView) findView(view, R.id.cashCarryTip_unbindBankcard);

        bankName.setText(bankListInfo.getCardName());
        bankNumber.setText(replaceAsterisk(bankListInfo.getAccountId()));
        // The icon is looked up by the card's bank name through BankUtils.
        bankIcon.setImageResource(bankUtils.getBankIcon(0, 2, bankListInfo.getCardName()));

        // 0 % length is always 0, so the first background and the first bar colour are always
        // used; for example, 0 % 2 = 0.
        container.setBackgroundResource(itemBack[0 % itemBack.length]);
        bar.setBackgroundColor(getResources().getColor(barColor[0 % barColor.length]));

        // A selected value of 1 marks the default card. INVISIBLE hides the tip but keeps its
        // space, so the layout does not shift.
        if (bankListInfo.getSelected() == 1) {
            defaultTip.setVisibility(View.VISIBLE);
        } else {
            defaultTip.setVisibility(View.INVISIBLE);
        }
        // The "explain" text from onEnter is parsed as HTML into styled text.
        cashCarryTip.setText(Html.fromHtml(content));
    }

    /**
     * 银行卡加*号
     *
     * @param bankNumber
     * @return
     */
    private String replaceAsterisk(String bankNumber) {
        // Emits one asterisk for every character except the last four, then appends those four
        // unchanged.
        String str = "";
        for (int i = 0; i < bankNumber.length() - 4; i++) {
            str += "*";
            // Two spaces go after every fourth asterisk and after the final asterisk. For 16
            // digits ending in 1234, i runs from 0 to 11 and gives "****  ****  ****  1234". For
            // 19 digits, i runs to 14 and gives "****  ****  ****  ***  1234". The input needs at
            // least four characters, or substring throws.
            if ((i + 1) % 4 == 0 || i == bankNumber.length() - 5) {
                str += "  ";
            }
        }
        return str + bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
    }

    /**
     * 解绑银行卡
     */
    private void unbindBankcard() {
        // 绑定该类到事件中心，管理该类的所有请求事件
        SimpleEventHandler eventHandler = new SimpleEventHandler() {
            // EventCenter dispatches to these methods by event type; each toasts the server
            // message, or a generic fallback when the message is empty.
            public void onEvent(RequestJsonDataEvent<List<BankListInfo>> event) {
                ToastUtils.toast(mintsBase, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
            }

            public void onEvent(ErrorMessageDataEvent event) {
                ToastUtils.toast(mintsBase, TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
            }
        };
        // Registers the handler bound to this fragment, but only if it is not already registered.
        EventCenter.bindContainerAndHandler(this, eventHandler).tryToRegisterIfNot();

        Log.d("==DataMODEL=", "开始解绑银行卡");
        // A fresh event is created for each request. processOriginData fills it, and
        // onRequestFinish reads it to choose the outcome.
        eventUnbindBankcard = new RequestJsonDataEvent<List<BankListInfo>>();

        RequestHandler<List<BankListInfo>> handler = new RequestHandler<List<BankListInfo>>() {
            @Override
            public List<BankListInfo> processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("解绑银行卡中", jsonData.toString());

                List<BankListInfo> bankListInfos = new ArrayList<BankListInfo>();
                Gson gson = new Gson();
                // The TypeToken keeps the generic type of the LoadResult wrapper, which erasure
                // would lose, so Gson can build BankListInfo elements.
                Type valueTypeBankcardList = new TypeToken<LoadResult<ArrayList<BankListInfo>>>() {
                }.getType();
                LoadResult<List<BankListInfo>> result = gson.fromJson(jsonData.toString(),
                        valueTypeBankcardList);

                // The returned list stays empty unless the result reports success and carries
                // non-null data.
                if (result != null && result.isSuccess() && result != null && result.getData() != null) {
                    bankListInfos = result.getData();
                }

                // If Gson yields null, the event's fields are left as they were created.
                if (result != null) {
                    eventUnbindBankcard.data = bankListInfos;
                    eventUnbindBankcard.success = result.isSuccess();
                    eventUnbindBankcard.message = result.getMessage();
                }
                return bankListInfos;
            }

            @Override
            public void onRequestFinish(List<BankListInfo> loadResult) {
                progressDialog.dismiss();

                // On failure the event is posted so the handler registered above shows its
                // message. On success the card list screen opens with the refreshed list.
                if (!eventUnbindBankcard.success) {
                    EventCenter.getInstance().post(eventUnbindBankcard);
                } else {
                    ToastUtils.toast(mintsBase, "银行卡解绑成功");
                    mintsBase.goToFragment(BankcardListFragment.class, loadResult);
                }
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                // Failures go to RequestExceptionHandler for reporting. The progress dialog is
                // dismissed here and in onRequestFinish, covering both outcomes.
                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(mintsBase);
                requestExceptionHandler.handlerException(failData);
                progressDialog.dismiss();
            }
        };

        // Shown before sending and dismissed only in the finish or fail callback.
        progressDialog.show();
        SimpleRequest<List<BankListInfo>> request = new SimpleRequest<List<BankListInfo>>(handler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.UNBIND_BANKCARD());
        // The server identifies the card by its card number and frozen flag, both taken from the
        // card passed in onEnter.
        requestData.addQueryData("cardNumber", bankListInfo.getCardNumber());
        requestData.addQueryData("frozen", bankListInfo.getFrozen());
        request.send();
    }

    @Override
    public void onClick(View v) {
        walletCodeDialog.show();
    }

    @Override
    public void userWalletInfo(WalletBaseInfo walletBaseInfo) {
        // Reached after the code dialog completes; the callback serves as the confirmation that
        // starts the unbind request.
        unbindBankcard();
    }

    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) data;
        // data must be a Map holding a String under "explain" and a BankListInfo under "bankInfo";
        // otherwise these casts throw ClassCastException.
        content = (String) map.get("explain");
        bankListInfo = (BankListInfo) map.get("bankInfo");
        Log.d("传递过来的数据", "" + map);
    }
}
