/*
 * Fetches the user's bound bank cards from the server and maps a bank name to a card icon
 * drawable. queryBankList shows the progress dialog and sends the selected flag. processOriginData
 * parses the reply into a list and fills the event, and onRequestFinish passes the list to
 * BankListFace or posts the event to EventCenter. getBankIcon does not depend on the request: it
 * picks a light or dark icon for five bank names at one of three densities, and falls back to a
 * blank card icon.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.BankListFace;
import com.valvolix.homexpress.loadplatform.server.model.BankListInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表类
 */
public class BankUtils implements IComponentContainer {
    private Context context;
    private CustomProgressDialog progressDialog;
    /**
     * Replaced on each query; processOriginData fills it and onRequestFinish reads its success
     * flag.
     */
    private RequestJsonDataEvent<List<BankListInfo>> eventQueryBankList;
    private BankListFace bankListFace;

    /**
     * Sets no fields; queryBankList uses the dialog and the callback, so it needs the other
     * constructor.
     */
    public BankUtils(){
    }

    public BankUtils(Context context, CustomProgressDialog progressDialog, BankListFace bankListFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.bankListFace = bankListFace;
    }

    /* 查询（已绑定）银行卡列表信息 */
    public void queryBankList(final int selected) {
        // selected is final so that the handler can read it; it is also sent as the query
        // parameter of the same name.
        Log.d("==DataMODEL=", "开始查询(已绑定)银行卡列表信息");

        eventQueryBankList = new RequestJsonDataEvent<List<BankListInfo>>();
        RequestHandler<List<BankListInfo>> requestHandler = new RequestHandler<List<BankListInfo>>() {

            @Override
            public void onRequestFinish(List<BankListInfo> bankListInfoList) {
                progressDialog.dismiss();
                // On failure the event is posted. With selected 2 the callback is also called, and
                // it gets the empty list built in processOriginData.
                if (!eventQueryBankList.success) {
                    EventCenter.getInstance().post(eventQueryBankList);
                    if(selected == 2) bankListFace.handBankInfo(bankListInfoList);
                } else {
                    // On success the parsed list is passed on; it is empty when the reply carried
                    // null data.
                    bankListFace.handBankInfo(bankListInfoList);
                }
            }


            @Override
            public List<BankListInfo> processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("查询(已绑定)银行卡列表信息中", jsonData.toString());

                // A non-null default, so onRequestFinish always receives a list from this method.
                List<BankListInfo> bankListInfoList = new ArrayList<BankListInfo>();

                // The TypeToken names ArrayList, so Gson builds a concrete ArrayList for the data
                // field, which is then held through the List-typed result.
                LoadResult<List<BankListInfo>> result = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<ArrayList<BankListInfo>>>() {}.getType());
                if(result != null && result.isSuccess()){
                    if(result != null && result.getData() != null){
                        bankListInfoList = result.getData();
                    }
                }

                // A null parse leaves the event untouched, so its success flag keeps the value the
                // event was created with.
                if(result != null){
                    eventQueryBankList.data = bankListInfoList;
                    eventQueryBankList.success = result.isSuccess();
                    eventQueryBankList.message = result.getMessage();
                }

                return bankListInfoList;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);

                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(context);
                requestExceptionHandler.handlerException(failData);

                progressDialog.dismiss();
            }

        };


        // 发送请求
        progressDialog.show();
        SimpleRequest<List<BankListInfo>> mSimpleRequest = new SimpleRequest<List<BankListInfo>>(requestHandler);
        RequestData mRequestData = mSimpleRequest.getRequestData();
        mRequestData.setRequestUrl(HttpUrls.QUERY_BANKLIST());
        mRequestData.addQueryData("selected", selected);

        mSimpleRequest.send();
    }

    /**
     * 银行卡图标匹配
     */
    public int getBankIcon(int status, int dpi, String bankName) {

        // status 0 picks the white icon set and 1 the dark set; dpi 1, 2 and 3 pick the base, 2x
        // and 3x drawables. bankName must be non-null and must match one of the names exactly.
        switch (status) {
            case 0://浅色图标
                // A matching name with a dpi outside 1 to 3 leaves the inner switch without
                // returning. The later name checks then fail, and the code breaks to the default
                // icon.
                if (bankName.equals("中国建设银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_white_ccb;
                        case 2://高清
                            return R.drawable.bank_white_ccb2x;
                        case 3://超清
                            return R.drawable.bank_white_ccb3x;
                    }
                }
                if (bankName.equals("中国农业银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_white_abc;
                        case 2://高清
                            return R.drawable.bank_white_abc2x;
                        case 3://超清
                            return R.drawable.bank_white_abc3x;
                    }
                }
                if (bankName.equals("中国工商银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_white_icbc;
                        case 2://高清
                            return R.drawable.bank_white_icbc2x;
                        case 3://超清
                            return R.drawable.bank_white_icbc3x;
                    }
                }
                if (bankName.equals("中国银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_white_boc;
                        case 2://高清
                            return R.drawable.bank_white_boc2x;
                        case 3://超清
                            return R.drawable.bank_white_boc3x;
                    }
                }
                if (bankName.equals("交通银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_white_bcm;
                        case 2://高清
                            return R.drawable.bank_white_bcm2x;
                        case 3://超清
                            return R.drawable.bank_white_bcm3x;
                    }
                }
                // Unknown names and unmatched dpi values end up at the default blank icon below.
                break;
            case 1://深色图标
                // The dark set mirrors the white set name for name, differing only in its
                // drawables.
                if (bankName.equals("中国建设银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_ccb;
                        case 2://高清
                            return R.drawable.bank_ccb2x;
                        case 3://超清
                            return R.drawable.bank_ccb3x;
                    }
                }
                if (bankName.equals("中国农业银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_abc;
                        case 2://高清
                            return R.drawable.bank_abc2x;
                        case 3://超清
                            return R.drawable.bank_abc3x;
                    }
                }
                if (bankName.equals("中国工商银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_icbc;
                        case 2://高清
                            return R.drawable.bank_icbc2x;
                        case 3://超清
                            return R.drawable.bank_icbc3x;
                    }
                }
                if (bankName.equals("中国银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_boc;
                        case 2://高清
                            return R.drawable.bank_boc2x;
                        case 3://超清
                            return R.drawable.bank_boc3x;
                    }
                }
                if (bankName.equals("交通银行")) {
                    switch (dpi) {
                        case 1://标清
                            return R.drawable.bank_bcm;
                        case 2://高清
                            return R.drawable.bank_bcm2x;
                        case 3://超清
                            return R.drawable.bank_bcm3x;
                    }
                }
                break;
        }

        // status values other than 0 and 1 skip straight here. e.g. status 5 with dpi 3 returns
        // bank_none3x, and dpi 0 keeps the 2x blank card.
        int defaultBankIcon = R.drawable.bank_none2x;//默认显示高清银行卡背景
        switch (dpi) {
            case 1://标清
                defaultBankIcon = R.drawable.bank_none;
                break;
            case 2://高清
                defaultBankIcon = R.drawable.bank_none2x;
                break;
            case 3://超清
                defaultBankIcon = R.drawable.bank_none3x;
                break;
        }

        return defaultBankIcon;
    }

    @Override
    public void addComponent(LifeCycleComponent component) {

    }
}
