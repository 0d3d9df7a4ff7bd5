/*
 * Shows the details of one order and lets the user either bid on it with an amount or grab it at
 * the listed price. The mode depends on config.getGrab(). onEnter supplies the OrderTask and an
 * offer flag before the view exists. onViewCreated starts device location, requests the full order
 * by its docCode and fetches the bid limits. The order response fills the views, starts a
 * one-second ticker and geocodes the customer address. The geocoded point and the device fix meet
 * in setRang to show a distance. The submit button leads through submit and, when bidding, the
 * amount dialog's confirm, to offer, whose result either closes the host activity or shows a
 * dialog.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.OrderAboutActivity;
import com.valvolix.homexpress.loadplatform.server.OrderProductActivity;
import com.valvolix.homexpress.loadplatform.server.OrderTaskActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.AboutDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDoubleDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;
import com.valvolix.homexpress.loadplatform.server.face.CommonDoubleFace;
import com.valvolix.homexpress.loadplatform.server.face.DateTimeSelectFace;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderArtery;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderData;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderUser;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.mints.base.MintsBaseActivity;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the listener for clicks, location fixes, geocoding results and the confirm
 * callbacks of the dialogs it creates, so all async results come back to this one instance.
 */
public class OrderAboutInfoFragment extends CubeFragment implements
        OnClickListener, AMapLocationListener, OnGeocodeSearchListener,
        CommonDialogFace, CommonDoubleFace, DateTimeSelectFace {
    /**
     * Created in onViewCreated and stopped after the first successful fix. onDestroy stops it if
     * still running and releases it.
     */
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    private TextView tv_service_type, tv_doccode, tv_name, tv_order_info,
            tv_service_time, tv_check_state, tv_order_resource,
            tv_order_floor_info, tv_order_address, tv_bid_number,
            tv_bid_state, tv_rang, tv_artery, tv_count, tv_product_volume,
            tv_delivery_address, tv_grabMoney, tv_submit, tv_submitGrab;
    private TextView tv_waiting, tv_sum, tv_bid_label;
    private CircleImageView iv_head;
    private OrderTask orderTask;
    private MintsBaseActivity activity;
    private LinearLayout product_goods_layout;
    private ImageLoader mImageLoader;
    private BusiOrderData orderData;
    private CommonDoubleDialog commonDoubleDialog;
    private AboutDialog commonDialog;
    private CommonDialog commonDialog2;
    private Config config;
    private boolean offer = false; // 是否已报价
    /**
     * Customer address position from geocoding; null until onGeocodeSearched succeeds.
     */
    private LatLng point1;
    /**
     * Device position from the first successful location fix; null until then.
     */
    private LatLng point2;
    /**
     * Read from Config when the view is created and not read again in this class.
     */
    private int maxCount;
    private CustomProgressDialog dialog;
    /**
     * Seconds elapsed since the order data arrived, incremented once per MyRunn tick.
     */
    public int delayCount = 0;
    /**
     * Set in onDestroy so the next MyRunn run does not reschedule itself, ending the tick chain.
     */
    private boolean stop = false;
    /**
     * Both limits stay null until getConfine succeeds. confirm treats null, empty or "-1" as no
     * limit, so a quote sent before they arrive is not range-checked.
     */
    private String upperLimit;// 报价上限
    private String lowerLimit;// 报价下限

    /**
     * Built during field initialisation with the looper of the constructing thread, so ticks from
     * MyRunn are handled there, where touching views is allowed.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Counts the remaining time down from the server value. For example, timRemaining 600
            // on the first tick, where delayCount is already 1, gives bidTime 599. The order views
            // are then redrawn.
            orderData.setBidTime(orderData.getTimRemaining() - delayCount);
            initAboutInfo(orderData);
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;

        }

    });


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_about_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the activity stored by onAttach, which runs before onViewCreated.
        maxCount = Config.getMaxBidNumber(activity);
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        // The interval of 2000 ms only matters until the first successful fix, because
        // onLocationChanged stops the client then.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        tv_submit = findView(view, R.id.submit);
        tv_waiting = findView(view, R.id.waiting);
        // offer comes from onEnter, so onEnter must run before the view is created for an
        // already-quoted order to show the waiting label instead of the button.
        if (offer) {
            tv_submit.setVisibility(View.GONE);
            tv_waiting.setVisibility(View.VISIBLE);
        }
        // Binding the loader to this fragment lets it follow the fragment's lifecycle for the
        // header and product images.
        mImageLoader = ImageLoaderFactory.create(getContext())
                .attachToCubeFragment(this);
        // The progress dialog is shared by confirm and offer; the fail paths of offer and
        // getConfine dismiss it.
        dialog = new CustomProgressDialog(getContext(), "正在加载中", R.anim.frame);
        tv_service_type = findView(view, R.id.service_type);
        tv_doccode = findView(view, R.id.order_code);
        iv_head = findView(view, R.id.head_img);
        tv_name = findView(view, R.id.name);
        product_goods_layout = findView(view, R.id.product_goods_layout);
        tv_artery = findView(view, R.id.artery);
        tv_count = findView(view, R.id.product_count);
        tv_product_volume = findView(view, R.id.product_volume);
        tv_delivery_address = findView(view, R.id.delivery_address);
        tv_bid_state = findView(view, R.id.bid_state);
        tv_bid_number = findView(view, R.id.bid_number);
        tv_service_time = findView(view, R.id.service_time);
        tv_check_state = findView(view, R.id.check_state);
        tv_order_resource = findView(view, R.id.order_resource);
        tv_order_floor_info = findView(view, R.id.order_floor_info);
        tv_order_address = findView(view, R.id.order_address);
        tv_rang = findView(view, R.id.rang);
        tv_order_info = findView(view, R.id.order_info);
        tv_grabMoney = findView(view, R.id.tv_grabMoney);
        tv_sum = findView(view, R.id.tv_sum);
        tv_submitGrab = findView(view, R.id.tv_submitGrab);
        tv_bid_label = findView(view, R.id.bid_label);
        config = new Config(getActivity());
        // Paired with onDataBacked, which is the first call in the response callback whatever the
        // outcome.
        onDataStart();
        RequestHandler<LoadResult<BusiOrderData>> requestHandler = new RequestHandler<LoadResult<BusiOrderData>>() {

            @Override
            public void onRequestFinish(LoadResult<BusiOrderData> data) {
                onDataBacked();
                // The response is checked first for success and then for a non-null payload. A
                // success with no data shows a toast and closes the activity before any view is
                // filled.
                if (data.isSuccess()) {
                    orderData = data.getData();
                    Log.d("orderData-----------", String.valueOf(orderData));
                    if (data.getData() == null) {
                        ToastUtils.toast(getContext(), "没有找到相关数据");
                        getActivity().finish();
                        return;
                    }
                    // Missing nested lists and objects are replaced with empty ones here and
                    // below, so later getters on them do not hit null.
                    orderData.setBusiOrderBiddingLogs(orderData
                            .getBusiOrderBiddingLogs() == null ? new ArrayList<>()
                            : orderData.getBusiOrderBiddingLogs());
                    // When the configured maximum equals 1000 only the bid count is shown;
                    // otherwise count and maximum, e.g. 3 bids with maximum 5 shows "3/5".
                    if (Config.getMaxBidNumber(activity) == 1000) {
                        tv_bid_number.setText(orderData.getBidnumber() + "");
                    } else {
                        tv_bid_number.setText(orderData.getBidnumber() + "/"
                                + Config.getMaxBidNumber(activity));
                    }
                    // The service time is used when present and the appointment time otherwise,
                    // formatted as "yyyy-MM-dd HH:mm".
                    tv_service_time.setText("服务时间"
                            + DateUtils.getInstance().format(
                            orderData.getAppointmentServiceTime() == null ? orderData
                                    .getAppointmentTime() : orderData
                                    .getAppointmentServiceTime(),
                            "yyyy-MM-dd HH:mm"));
                    // Only an explicit value of 1 means verification is needed; null or any other
                    // value gives the other label.
                    tv_check_state.setText(orderData.getIsVerify() != null
                            && orderData.getIsVerify() == 1 ? "需要核销" : "无需核销");
                    // The source type comes from the OrderTask passed in via onEnter, not from the
                    // fetched order data.
                    if (orderTask.getUserClient() != null)
                        tv_order_resource.setText(orderTask.getUserClient()
                                .getTypeName());
                    if (orderData.getBusiOrderUser() == null)
                        orderData.setBusiOrderUser(new BusiOrderUser());
                    // 1 selects the "has elevator" text; every other value selects "no elevator".
                    int isElevator = orderData.getBusiOrderUser().getIsElevator();
                    if (1 ==  isElevator) {
                        tv_order_floor_info.setText(orderData.getBusiOrderUser().getFloors() + "楼，有电梯");
                    } else {
                        tv_order_floor_info.setText(orderData.getBusiOrderUser().getFloors() + "楼，无电梯");
                    }
                    // The street is inserted between district and address detail only when it is
                    // non-empty.
                    if (TextUtils.isEmpty(orderData.getBusiOrderUser()
                            .getStreet()))
                        tv_order_address.setText(orderData.getBusiOrderUser()
                                .getProvince()
                                + orderData.getBusiOrderUser().getCity()
                                + orderData.getBusiOrderUser().getDistrict()
                                + orderData.getBusiOrderUser().getAdderssInfo());
                    else
                        tv_order_address.setText(orderData.getBusiOrderUser()
                                .getProvince()
                                + orderData.getBusiOrderUser().getCity()
                                + orderData.getBusiOrderUser().getDistrict()
                                + orderData.getBusiOrderUser().getStreet()
                                + orderData.getBusiOrderUser().getAdderssInfo());
                    // Placeholder until setRang has both positions.
                    tv_rang.setText("未知");
                    initAboutInfo(orderData);
                    // Starts the once-per-second ticker only after orderData is set, because the
                    // handler callback reads it.
                    messageHandler.postDelayed(new MyRunn(), 1000);
                    tv_service_type.setText(orderData.getServiceType());
                    tv_doccode.setText(orderData.getDocCode());
                    // A default client keeps the avatar and name lines from dereferencing null.
                    orderData.setUserClient(orderData.getUserClient() == null ? new CommonUserClient()
                            : orderData.getUserClient());
                    iv_head.loadImage(mImageLoader, orderData.getUserClient()
                            .getHeadphoto());
                    tv_name.setText(orderData.getUserClient().getUserName());
                    orderData.setBusiOrderProducts(orderData
                            .getBusiOrderProducts() == null ? new ArrayList<BusiOrderProduct>()
                            : orderData.getBusiOrderProducts());
                    // Sums the quantities of all rows for the total label; e.g. quantities 2 and 3
                    // give "合计：5件".
                    int total = 0;
                    for (int i = 0; i < orderData.getBusiOrderProducts().size(); i++) {
                        BusiOrderProduct product = orderData
                                .getBusiOrderProducts().get(i);
                        // Each row is inflated without attaching and then added explicitly to the
                        // product layout.
                        View view = LayoutInflater.from(getActivity()).inflate(
                                R.layout.goods_item, product_goods_layout, false);
                        CubeImageView image = findView(view, R.id.goods_img);
                        image.loadImage(mImageLoader, product.getImage());
                        TextView name = findView(view, R.id.product_name);
                        name.setText(product.getProductName());
                        TextView type = findView(view, R.id.type);
                        type.setText("类型：" + product.getProductType());
                        TextView remark = findView(view, R.id.remark);
                        remark.setText("备注：" + product.getRemark());
                        TextView sum = findView(view, R.id.sum);
                        sum.setText("数量：" + product.getProductSum());
                        total += product.getProductSum();
                        product_goods_layout.addView(view);
                        // The tag holds the row index so the shared click handler knows which
                        // product was tapped.
                        view.setTag(i);
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        OrderProductActivity.class);
                                intent.putExtra("products",
                                        (Serializable) orderData
                                                .getBusiOrderProducts());
                                // The whole product list is passed with the tapped index, so the
                                // next screen can start at that product.
                                intent.putExtra("position", Integer.parseInt(v
                                        .getTag().toString()));
                                startActivity(intent);
                            }
                        });
                    }
                    tv_sum.setText("合计：" + total + "件");
                    // Defaulted so the logistics name, cargo count and delivery address lines do
                    // not dereference null.
                    orderData
                            .setBusiOrderArtery(orderData.getBusiOrderArtery() == null ? new BusiOrderArtery()
                                    : orderData.getBusiOrderArtery());
                    tv_artery.setText(orderData.getBusiOrderArtery()
                            .getLogisticsName());
                    tv_count.setText(orderData.getBusiOrderArtery()
                            .getCargoSum());
                    tv_product_volume.setText(orderData.getVolume() + "m³");
                    tv_delivery_address.setText(orderData
                            .getBusiOrderArtery().getDeliveryAdderss());
                    orderData
                            .setBusiOrderUser(orderData.getBusiOrderUser() == null ? new BusiOrderUser()
                                    : orderData.getBusiOrderUser());
                    // 地理编码
                    // 地址转成经纬度
                    GeocodeSearch geocoderSearch = new GeocodeSearch(
                            getActivity());
                    // The result arrives in onGeocodeSearched. The query uses the address detail
                    // and province from the OrderTask passed in, not from the fetched order data.
                    geocoderSearch
                            .setOnGeocodeSearchListener(OrderAboutInfoFragment.this);
                    // 第一个参数表示详细地址，第二个参数表示查询范围(省份)
                    GeocodeQuery query = new GeocodeQuery(orderTask
                            .getBusiOrderUser().getAdderssInfo(), orderTask
                            .getBusiOrderUser().getProvince());
                    geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
                } else {
                    // Falls back to a generic message when the server sends none.
                    ToastUtils.toast(
                            getContext(),
                            data.getMessage() == null ? "未知错误" : data
                                    .getMessage());
                }
            }

            @Override
            public LoadResult<BusiOrderData> processOriginData(JsonData jsonData) {
                // The TypeToken keeps the generic argument, so Gson builds a BusiOrderData inside
                // the LoadResult.
                Gson g = new Gson();
                LoadResult<BusiOrderData> result = g.fromJson(
                        jsonData.toString(),
                        new TypeToken<LoadResult<BusiOrderData>>() {
                        }.getType());
                return result;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                // Failures of this request are handed to RequestExceptionHandler; no view is
                // filled.
                RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(
                        getContext());
                exceptionHandler.handlerException(failData);
            }
        };
        SimpleRequest<LoadResult<BusiOrderData>> request = new SimpleRequest<LoadResult<BusiOrderData>>(
                requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.ABOUT_ORDER_INFO());
        // The docCode from the OrderTask identifies which order to load.
        requestData.addQueryData("docCode", orderTask.getDocCode());
        request.send();
        // Sent right after the order request with no ordering between their responses, so the
        // limits may arrive before or after the order data.
        getConfine();
    }

    // 初始化订单详情
    private void initAboutInfo(BusiOrderData orderData) {
        // Called once after loading and again on every tick, so both branches set all the views
        // they touch each time.
        if (config.getGrab()) {
            tv_grabMoney.setVisibility(View.VISIBLE);
            // A missing price shows as 0.0. A price of 150 shows as "150.0元" because the double
            // value is concatenated.
            tv_grabMoney.setText((orderData.getOrderPrice() == null ? 0.0
                    : orderData.getOrderPrice().doubleValue()) + "元");
            tv_order_info.setText("若有多人同时抢单，系统将根据评价积分优选");
            tv_submit.setText("立即抢单");
            tv_bid_state.setText("(抢单中)");
            tv_bid_number.setVisibility(View.GONE);
            tv_bid_label.setVisibility(View.GONE);
        } else {
            tv_grabMoney.setVisibility(View.GONE);
            // The bid count shown here comes from the OrderTask passed in, not the freshly loaded
            // order data.
            tv_order_info.setText("已经有" + orderTask.getBidnumber() + "位师傅竞价");
            tv_bid_state.setText("(竞价中)");
            tv_bid_label.setVisibility(View.VISIBLE);
            tv_bid_number.setVisibility(View.VISIBLE);
        }
        // The listener is set here, so the button does nothing until the order data has loaded.
        tv_submit.setOnClickListener(this);
        tv_submit.setBackgroundResource(R.drawable.common_btn_selector);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // A null argument leaves orderTask unset. Later calls on it in onViewCreated need the map
        // to have been passed.
        if (data != null) {
            Map<String, Object> map = (Map<String, Object>) data;
            orderTask = (OrderTask) map.get("task");
            // The value is cast and unboxed as a Boolean, so the map is expected to carry it under
            // "offer".
            offer = (Boolean) map.get("offer");
        }
    }

    private void submit() {
        // Grab mode sends the request at once with no amount and swaps the button for a status
        // label. Bid mode first asks for an amount in a dialog, whose confirm continues the flow.
        if (config.getGrab()) {
            tv_submit.setVisibility(View.GONE);
            tv_submitGrab.setVisibility(View.VISIBLE);
            offer();
        } else {
            // The dialog is created once and reused, so a previously typed amount is still there
            // when it reopens.
            if (commonDialog == null) {
                commonDialog = new AboutDialog(getContext(),
                        OrderAboutInfoFragment.this, "输入你的竞价金额", "确定");
            }
            commonDialog.show();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a MintsBaseActivity.
        this.activity = (MintsBaseActivity) activity;
    }

    @Override
    public void confirm() {
        // The typed amount is read as text and parsed only when limits apply. An empty or
        // non-numeric entry makes new BigDecimal throw NumberFormatException.
        String money = commonDialog.getEtVal().getText().toString();
        // Limits are enforced only when orderway is 1. Each bound is (branchmony + installmony)
        // times the limit factor.
        if (orderData.getOrderway() == 1) {
            // Example: branchmony 100 and installmony 50 with upperLimit "1.5" give a bound of
            // 225, and a quote of 230 is rejected with "225" in the message.
            if (!"-1".equals(upperLimit) && !TextUtils.isEmpty(upperLimit)) { // 判断上限
                BigDecimal finalMoney = orderData.getBranchmony()
                        .add(orderData.getInstallmony())
                        .multiply(new BigDecimal(upperLimit));
                // compareTo returning 1 means strictly greater, so a quote equal to the bound
                // passes.
                if (new BigDecimal(money).compareTo(finalMoney) == 1) {
                    ToastUtils.toast(getContext(), "报价似乎太高，该订单价格不能超过"
                            + finalMoney.setScale(0, BigDecimal.ROUND_UP)
                            .toString());
                    return;
                }
            }
            // Example: the same sums with lowerLimit "0.8" give 120, and a quote of 100 is
            // rejected.
            if (!"-1".equals(lowerLimit) && !TextUtils.isEmpty(lowerLimit)) { // 判断下限
                BigDecimal finalMoney = orderData.getBranchmony()
                        .add(orderData.getInstallmony())
                        .multiply(new BigDecimal(lowerLimit));
                // -1 means strictly below; the shown figure is rounded up to a whole number.
                if (new BigDecimal(money).compareTo(finalMoney) == -1) {
                    ToastUtils.toast(getContext(), "报价似乎太低，该订单价格不能低于"
                            + finalMoney.setScale(0, BigDecimal.ROUND_UP)
                            .toString());
                    return;
                }
            }
        }
        // The progress dialog is shown only on the bid path; grab-mode submissions call offer
        // without it, and its dismiss there is harmless.
        dialog.show();
        offer();
        // 调用百度统计
        baidu_onEvent(
                getActivity(),
                "quoting",
                LoadPlatFormApplication.instance.getClient().getTel()
                        + ","
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                        .getDefault()).format(new Date()));
    }

    private void offer() {
        RequestHandler<LoadResult<Integer>> requestHandler = new RequestHandler<LoadResult<Integer>>() {

            @Override
            public void onRequestFinish(LoadResult<Integer> data) {
                // The progress dialog is closed before either branch so it never outlives the
                // response.
                dialog.dismiss();
                if (data.isSuccess()) {
                    // The mode is read again from config here rather than remembered from submit.
                    if (config.getGrab()) {
                        commonDoubleDialog = new CommonDoubleDialog(
                                getActivity(), "抢单成功", "恭喜您抢单成功", "关闭",
                                "前往待处理订单", OrderAboutInfoFragment.this, true);
                        commonDoubleDialog.show();
                        tv_submitGrab.setText("抢单成功");
                    } else {
                        ToastUtils.toast(getContext(), "报价成功");
                        commonDialog.dismiss();
                        // Sets a result for the caller and closes the screen after a successful
                        // quote.
                        activity.setResult(OrderAboutActivity.UN_OFFER_REFRESH);
                        activity.finish();
                    }
                } else {
                    // In grab mode, any unsuccessful result is shown as the order having been
                    // taken by another worker, regardless of the server message.
                    if (config.getGrab()) {
                        commonDialog2 = new CommonDialog(getActivity(),
                                new CommonDialogFace() {

                                    @Override
                                    public void confirm() {
                                        commonDialog2.dismiss();

                                    }
                                }, "抢单失败", "该单已被其他师傅抢中", "关闭", true);
                        commonDialog2.show();
                        // Replaces the status label text shown by submit, so the user sees the
                        // outcome in place of the button.
                        tv_submitGrab.setText("报价失败");
                    } else {
                        ToastUtils.toast(
                                getContext(),
                                data.getMessage() == null ? "未知错误" : data
                                        .getMessage());
                    }
                }
            }

            @Override
            public LoadResult<Integer> processOriginData(JsonData jsonData) {
                Gson g = new Gson();
                LoadResult<Integer> result = g.fromJson(jsonData.toString(),
                        new TypeToken<LoadResult<Integer>>() {
                        }.getType());
                return result;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(
                        getContext());
                exceptionHandler.handlerException(failData);
                dialog.dismiss();
            }
        };
        SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<LoadResult<Integer>>(
                requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.ORDER_BIDING());
        requestData.addQueryData("docCode", orderTask.getDocCode());
        // The amount is added only when the bid dialog exists; a grab that never opened it sends
        // just the docCode.
        if (commonDialog != null) {
            requestData.addQueryData("money",
                    commonDialog.getEtVal().getText().toString());
        }
        request.send();

    }

    // 获取报价上下限
    private void getConfine() {
        RequestHandler<LoadResult<Map<String, String>>> requestHandler = new RequestHandler<LoadResult<Map<String, String>>>() {

            @Override
            public void onRequestFinish(LoadResult<Map<String, String>> data) {
                // A failed response leaves both limits as they were, which confirm then treats as
                // no limit.
                if (data.isSuccess()) {
                    Map<String, String> map = data.getData();
                    // Both values stay strings; "-1" or empty disables that bound in confirm.
                    upperLimit = map.get("upperLimit");
                    lowerLimit = map.get("lowerLimit");
                }
            }

            @Override
            public LoadResult<Map<String, String>> processOriginData(
                    JsonData jsonData) {
                Log.d("-----------", jsonData.toString());
                Gson g = new Gson();
                LoadResult<Map<String, String>> result = g.fromJson(
                        jsonData.toString(),
                        new TypeToken<LoadResult<Map<String, String>>>() {
                        }.getType());
                return result;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(
                        getContext());
                exceptionHandler.handlerException(failData);
                // Also closes the shared progress dialog, which may be showing if a quote is
                // already in flight.
                dialog.dismiss();
            }
        };
        SimpleRequest<LoadResult<Map<String, String>>> request = new SimpleRequest<LoadResult<Map<String, String>>>(
                requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.UPPERLIMIT());
        request.send();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void confirm(Date date) {

    }

    /**
     * 解析地址后回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rcode) {
        // Only rcode 0 is accepted. The first geocoded address is taken as the customer position,
        // and other matches are ignored.
        if (rcode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                LatLonPoint point = result.getGeocodeAddressList().get(0)
                        .getLatLonPoint();
                point1 = new LatLng(point.getLatitude(), point.getLongitude());
                setRang();
            }

        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rcode) {

    }

    /**
     * 定位回调后方法
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Failed fixes are ignored and the client keeps updating until one succeeds.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功，记录当前位置并停止定位
                point2 = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                // Stopping after the first good fix means the distance reflects where the user was
                // when the screen opened.
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.stopLocation();
                }
                // Either callback may arrive first; setRang does nothing until both positions
                // exist.
                setRang();
            }
        }
    }

    public void setRang() {
        // AMapUtils returns metres, converted to kilometres with two decimals, e.g. 12345.6 m
        // gives "12.35KM".
        if (point1 != null && point2 != null) {
            float distance = AMapUtils.calculateLineDistance(point1, point2);
            // A BigDecimal built from a float has a finite decimal expansion, so dividing it by
            // 1000 ends and needs no rounding mode; rounding to two places is done in the next
            // step.
            BigDecimal distance2 = new BigDecimal(distance).divide(new BigDecimal(1000));
            tv_rang.setText(distance2.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "KM");
        }
    }

    @Override
    public void onDestroy() {
        // Set before stopping location so a tick already queued does not schedule another.
        stop = true;
        if (null != mLocationClient) {
            if (null != mLocationClient && mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void handCommonDoubleOk() {
        // The OK button of the grab success dialog opens the pending-orders screen and closes this
        // one.
        Intent intent = new Intent(activity, OrderTaskActivity.class);
        startActivity(intent);
        switchAnim();
        activity.finish();
    }

    @Override
    public void handCommonDoubleCancel() {
        // Closing the success dialog instead returns the same refresh result as a successful bid.
        commonDoubleDialog.dismiss();
        activity.setResult(OrderAboutActivity.UN_OFFER_REFRESH);
        activity.finish();
    }

    /**
     * Each run, while not stopped, bumps delayCount, schedules itself again after one second and
     * signals messageHandler to redraw, so ticks repeat until onDestroy.
     */
    class MyRunn implements Runnable {

        @Override
        public void run() {
            if (!stop) {
                delayCount++;
                // Rescheduling comes before the redraw signal; both go through the same handler
                // and are processed in order on its thread.
                messageHandler.postDelayed(this, 1000);
                messageHandler.sendEmptyMessage(0);
            }
        }
    }
}
