/*
 * Displays one income record handed over through onEnter: the amount with a plus sign, the account
 * object, the order number and the formatted sign time. When the order row is tapped, it opens the
 * related order in OrderInfoActivity. init dereferences the record, so onEnter must have delivered
 * it before the view is created.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.OrderInfoActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.model.IncomeDetailInfo;
import com.valvolix.homexpress.loadplatform.server.model.ServiceType;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;

import in.srain.cube.mints.base.TitleBaseFragment;

public class IncomeDetailsFragment extends TitleBaseFragment implements View.OnClickListener {
    private WalletActivity mintsBase;
    private ImageView userIcon;
    private TextView incomeMoney;
    private TextView serviceCharge;
    private TextView payer;
    private TextView serviceType;
    private TextView orderNumber;
    private TextView signTime;
    private DateUtils dateUtils;
    /**
     * Set in onEnter from the data pushed by the list fragment, then read by init and onClick.
     */
    private IncomeDetailInfo incomeDetailInfo;
    private LinearLayout orderDetails;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View ct = inflater.inflate(R.layout.income_details, container, false);
        return ct;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mintsBase = (WalletActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderTitle("收入详情");
        init(view);
    }

    private void init(View view) {
        dateUtils = DateUtils.getInstance();

        orderDetails = findView(view, R.id.orderDetails_incomeDetails);

        userIcon = findView(view, R.id.userIcon_incomeDetails);
        incomeMoney = findView(view, R.id.incomeMoney_incomeDetails);
        serviceCharge = findView(view, R.id.serviceCharge_incomeDetails);
        payer = findView(view, R.id.payer_incomeDetails);
        serviceType = findView(view, R.id.serviceType_incomeDetails);
        orderNumber = findView(view, R.id.orderNumber_incomeDetails);
        signTime = findView(view, R.id.signTime_incomeDetails);
        // 设置监听
        orderDetails.setOnClickListener(this);
        // 给控件赋值
        incomeMoney.setText("+" + incomeDetailInfo.getOutMoney());
        // The service type field shows the record's account object unchanged.
        serviceType.setText(incomeDetailInfo.getAccountObj());
        orderNumber.setText(incomeDetailInfo.getRefDocCode());
        // The sign time must convert through Long.valueOf, or a NumberFormatException stops init.
        // The pattern zero-pads hours and minutes, so nine past five in the morning shows as
        // 05:09.
        signTime.setText(dateUtils.format(Long.valueOf(incomeDetailInfo.getSignTime()), "yyyy.MM.dd HH:mm"));

    }

    @Override
    public void onClick(View view) {
        // Opens the order by its reference document code, with the finished status value and a
        // show flag of false as extras.
        Intent intent = new Intent(mintsBase, OrderInfoActivity.class);
        intent.putExtra("doccode", incomeDetailInfo.getRefDocCode());
        intent.putExtra("status", ServiceType.FINISH.getValue());
        intent.putExtra("show", false);
        startActivity(intent);
        switchAnim();
    }

    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // The cast requires the pushed data to be an IncomeDetailInfo. The list fragment passes
        // the detail parsed in queryIncomeDetails.
        incomeDetailInfo = (IncomeDetailInfo) data;
        Log.d("传递过来的数据", "" + incomeDetailInfo);
    }
}
