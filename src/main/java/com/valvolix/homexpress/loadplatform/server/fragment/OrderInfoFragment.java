/*
 * Shows the details of one delivery order and lets the worker take the next step on it, chosen by
 * the order's service status. onAttach stores the host OrderInfoActivity, and onEnter supplies the
 * task and a read-only flag; both must be set before createView, which reads the task to pick a
 * layout. onViewCreated binds the views, sets the action button for the status, starts location
 * updates for Delivery, and calls getData to fill the screen from the server. Submitting goes
 * through a confirmation dialog, a date dialog, a signed location request or a sign-off fragment.
 * Each successful action sets a refresh result code on the activity and returns.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.OrderBeforeDeliveryExceptionActivity;
import com.valvolix.homexpress.loadplatform.server.OrderInfoActivity;
import com.valvolix.homexpress.loadplatform.server.OrderTaskActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.dialog.AddMoneyDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.DateTimeDialog;
import com.valvolix.homexpress.loadplatform.server.face.AddMoneyDialogFace;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;
import com.valvolix.homexpress.loadplatform.server.face.DateTimeSelectFace;
import com.valvolix.homexpress.loadplatform.server.model.AdditionalList;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderArtery;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderData;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderUser;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.model.ServiceType;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class OrderInfoFragment extends CubeFragment implements View.OnClickListener,
		AMapLocationListener,AddMoneyDialog.DialogShow ,AddMoneyDialogFace,CommonDialogFace,DateTimeSelectFace{

	private TextView tv_service_type, tv_doccode, tv_name, tv_artery,
			tv_delivery_phone, tv_artery_no, tv_count, tv_remark,
			tv_delivery_address,tv_money;
	private TextView tv_consignee_name, tv_consignee_phone,
			tv_consignee_address, tv_floor, tv_elevator, tv_appointment_time,
			tv_volume, tv_product_count,tv_add_money;
	private CircleImageView iv_head;
	private LinearLayout product_goods_layout,exception_linear,add_fare_linear,jiesuan;
	private ImageLoader mImageLoader;
	private CustomProgressDialog dialog;
	/**
	 * Task passed in through onEnter. Its service status drives the layout, the button label, the
	 * dialogs and which server call is made.
	 */
	private OrderTask order;
	private TextView tv_submit;
	/**
	 * Built once on the first Appointment submit and then reused. confirm() reads its checked
	 * option, so it must exist before confirm() runs for that status.
	 */
	private CommonDialog commonDialog;
	/**
	 * When true, the submit, exception and add-fare controls are hidden, leaving a read-only
	 * detail view.
	 */
	private boolean isShow;
	private OrderInfoActivity activity;
	private TextView tv_re_appointment;// 重新预约
	private LinearLayout ll_appointment_time;// 预约时间层
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Both stay 0.0 until the first successful location fix. The Delivery sign-in sends whatever
	 * values they hold at that moment.
	 */
	private double latitude, longitude;

	private TextView tv_addMoney; //补差价
	private RelativeLayout rl_addMoney;//额外加费差价布局

	private TextView tv_additionalMoney; //额外加费金额
	private RelativeLayout rl_additional;//额外加费金额布局

	private TextView tv_additional_label;
	private TextView tv_additional;//额外加费金额

	private LinearLayout ll_orderAdditional,ll_logisticsInfo;//额外加费类型

	private TextView tv_costName;//额外加费类型名称
	private TextView order_price,realcl_price;
	/**
	 * Stays null until getData gets its first successful response. setPrice and the exception
	 * click handler both read it.
	 */
	private BusiOrderData orderData;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Make-status orders use the delivery layout. Every other status uses the general order
		// layout, so ids looked up later must exist in both layouts.
		if (order.getServiceStatus() == ServiceType.Make.getValue()) {
			view = inflater.inflate(R.layout.order_info_delivery, container,
					false);
		} else {
			view = inflater.inflate(R.layout.order_info, container, false);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_submit = (TextView) findView(view, R.id.submit);
		exception_linear = (LinearLayout) findView(view,R.id.exception_linear);
		tv_re_appointment = (TextView) findView(view, R.id.re_appointment);
		add_fare_linear = (LinearLayout) findView(view,R.id.add_fare_linear);
		exception_linear.setOnClickListener(this);
		tv_add_money = (TextView)findView(view,R.id.add_money);
		tv_add_money.setOnClickListener(this);
		order_price = (TextView)findView(view,R.id.order_price);
		realcl_price = (TextView)findView(view,R.id.realcl_price);
		tv_addMoney = (TextView)findView(view,R.id.tv_addMoney);
		rl_addMoney = (RelativeLayout)findView(view,R.id.rl_addMoney);

		jiesuan = (LinearLayout)findView(view,R.id.jiesuan);

		ll_orderAdditional = (LinearLayout)findView(view,R.id.ll_orderAdditional);
		tv_costName = (TextView)findView(view,R.id.tv_costName);
		tv_additionalMoney = (TextView)findView(view,R.id.tv_money);
		rl_additional = (RelativeLayout)findView(view,R.id.rl_additional);

		tv_additional_label = (TextView)findView(view,R.id.tv_additional_label);
		tv_additional = (TextView)findView(view,R.id.tv_additional);

		ll_logisticsInfo = (LinearLayout)findView(view,R.id.ll_logisticsInfo);

		// The read-only flag is applied first. The status branches below never turn these three
		// views back on.
		if (isShow) {
			tv_submit.setVisibility(View.GONE);
			exception_linear.setVisibility(View.GONE);
			add_fare_linear.setVisibility(View.GONE);
		}

		// Make is the state in which an appointment has not yet been set. The appointment-time row
		// and the extra-fee type row are hidden because there is no time to show yet.
		if (order.getServiceStatus() == ServiceType.Make.getValue()) {
			ToastUtils.toast(activity, "\t\t如需另约时间\n请拨打用户电话另约", Toast.LENGTH_LONG);
			tv_submit.setText("预约");
			findView(view, R.id.exception).setVisibility(View.GONE);
			ll_appointment_time = (LinearLayout) findView(view,R.id.ll_appointment_time);
			ll_appointment_time.setVisibility(View.GONE);

			ll_orderAdditional.setVisibility(View.GONE);

			// This reads the artery of the task that was passed in, not of the server data;
			// getData later replaces it on the task.
			if(order.getBusiOrderArtery().getArrivalmark() == null){
				ll_logisticsInfo.setVisibility(View.GONE);
			}else {
				ll_logisticsInfo.setVisibility(View.VISIBLE);
			}

		} else if (order.getServiceStatus() == ServiceType.Appointment.getValue()) {
			tv_submit.setText("提货");
		} else if (order.getServiceStatus() == ServiceType.Delivery.getValue()) {
			// Only Delivery allows re-booking the time, and only Delivery starts location updates,
			// because its sign-in request sends coordinates.
			tv_submit.setText("签到");
			tv_re_appointment.setOnClickListener(this);
			// 声明mLocationClient对象
			mLocationClient = new AMapLocationClient(getActivity());
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 初始化AMapLocationClientOption对象
			mLocationOption = new AMapLocationClientOption();

			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			// Updates repeat every 2000 ms until onLocationChanged gets its first successful fix
			// and stops the client.
			mLocationOption.setOnceLocation(false);
			// 设置强制刷新WIFI
			mLocationOption.setWifiActiveScan(true);
			// 不允许模拟位置
			mLocationOption.setMockEnable(false);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(2000);
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		} else if (order.getServiceStatus() == ServiceType.Send.getValue()){
			tv_submit.setText("签收");
		}else {
			tv_submit.setVisibility(View.GONE);
			exception_linear.setVisibility(View.GONE);
			add_fare_linear.setVisibility(View.GONE);
		}

		// Binding the image loader to this fragment lets the library tie loading to the fragment's
		// lifecycle.
		mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
		dialog = new CustomProgressDialog(getContext(), "正在加载中", R.anim.frame);
		
		tv_service_type = findView(view, R.id.service_type);
		tv_doccode = findView(view, R.id.doccode);
		
		iv_head = findView(view, R.id.head_img);
		tv_name = findView(view, R.id.name);
		product_goods_layout = findView(view, R.id.product_goods_layout);
		tv_artery = findView(view, R.id.artery);
		tv_delivery_phone = findView(view, R.id.delivery_phone);
		tv_artery_no = findView(view, R.id.artery_no);
		tv_count = findView(view, R.id.count);
		tv_product_count = findView(view, R.id.product_count);
		tv_volume = findView(view, R.id.volume);
		tv_delivery_address = findView(view, R.id.delivery_address);
		
		tv_consignee_name = findView(view, R.id.consignee_name);
		tv_consignee_phone = findView(view, R.id.consignee_phone);
		tv_consignee_address = findView(view, R.id.consignee_address);
		tv_floor = findView(view, R.id.floor);
		tv_elevator = findView(view, R.id.elevator);

		tv_appointment_time = findView(view, R.id.appointment_time);
		
		tv_remark = findView(view, R.id.remark);
		tv_submit.setOnClickListener(this);

		tv_money = (TextView)findView(view,R.id.money);
		// The progress state starts before the request so the screen shows loading until
		// onRequestFinish calls onDataBacked.
		onDataStart();
		getData();
	}

	/**
	 * Fetches the order detail by doc code and fills every view. It runs once from onViewCreated
	 * and again after an extra fee is added.
	 */
	private void getData() {

		RequestHandler<LoadResult<BusiOrderData>> requestHandler = new RequestHandler<LoadResult<BusiOrderData>>() {

			@Override
			public void onRequestFinish(LoadResult<BusiOrderData> data) {
				onDataBacked();
				// A success with no data closes the screen. A failure shows the message, sets a
				// status-specific refresh code and goes back.
				if (data.isSuccess()) {
					orderData = data.getData();
					if (orderData == null) {
						ToastUtils.toast(getContext(), "没有找到相关数据");
						getActivity().finish();
						return;
					} else {
						// A server status below Sign that differs from the local one means someone
						// else has moved the order on. The screen asks the list to refresh and
						// finishes, but the method keeps on filling the fields below.
						if (orderData.getServiceStatus() < ServiceType.Sign
								.getValue() && orderData.getServiceStatus() != order.getServiceStatus()) {
							ToastUtils.toast(getContext(), "订单状态已改变,无法进行此操作,请刷新...");
							activity.setResult(OrderTaskActivity.DELIVERY_REFRESH);
							activity.finish();
						}
					}

					// setPrice reads orderData, so it can only run after orderData is assigned
					// above.
					setPrice();

					// Copying the server's artery onto the task keeps it current for the exception
					// screen, which receives the task as an extra.
					order.setBusiOrderArtery(orderData.getBusiOrderArtery());

					AdditionalList orderAdditional = orderData.getOrderAdditional();

					BigDecimal addmoney = orderData.getAddmoney();

					// Any recorded extra-fee total shows the total row and hides the fee-type row;
					// the status branch below may show the type row again.
					if(addmoney != null){
						ll_orderAdditional.setVisibility(View.GONE);
						rl_additional.setVisibility(View.VISIBLE);
						tv_additional.setText(orderData.getAddmoney().setScale(2,BigDecimal.ROUND_HALF_UP)
								.toString()+"元");
					}

					// Status 0 shows the pending fee's type and amount, with the recorded total or
					// "0.00元". Status 1 hides the type. Any other status keeps what the block
					// above set.
					if(orderAdditional == null){
						ll_orderAdditional.setVisibility(View.GONE);
						rl_additional.setVisibility(View.VISIBLE);
					}else {
						int status = orderAdditional.getStatus();
						if(0 == status){
							ll_orderAdditional.setVisibility(View.VISIBLE);
							rl_additional.setVisibility(View.VISIBLE);
							tv_costName.setText(orderAdditional.getCostname());
							tv_additionalMoney.setText(orderAdditional.getMoney().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
							if(orderData.getAddmoney() == null){
								tv_additional.setText("0.00元");
							}else {
								tv_additional.setText(orderData.getAddmoney().setScale(2,BigDecimal.ROUND_HALF_UP)
										.toString()+"元");
							}
						}else if (1 == status){
							ll_orderAdditional.setVisibility(View.GONE);
							rl_additional.setVisibility(View.VISIBLE);
							tv_additional.setText(orderData.getAddmoney().setScale(2,BigDecimal.ROUND_HALF_UP)
									.toString()+"元");
						}
					}

					tv_service_type.setText(orderData.getServiceType());
					tv_doccode.setText(orderData.getDocCode());
					
					// Missing user, product, artery and consignee objects are swapped for empty
					// ones, so the view code below can read their fields without null checks.
					orderData.setUserClient(orderData.getUserClient() == null ? new CommonUserClient() : orderData.getUserClient());
					iv_head.loadImage(mImageLoader, orderData.getUserClient().getHeadphoto());
					
					tv_name.setText(orderData.getUserClient().getUserName());					
					tv_money.setText("" + orderData.getOrderPrice());
					
					orderData.setBusiOrderProducts(orderData.getBusiOrderProducts() == null ? new ArrayList<BusiOrderProduct>() : orderData.getBusiOrderProducts());
					// One goods_item row is added per product, replacing the rows of an earlier load.
					// The total shown is the sum of every product's quantity, not the number of rows.
					product_goods_layout.removeAllViews();
					int count = 0;
					for (BusiOrderProduct product : orderData.getBusiOrderProducts()) {
						View view = LayoutInflater.from(activity).inflate(
								R.layout.goods_item, product_goods_layout,
								false);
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
						
						product_goods_layout.addView(view);
						
						count += product.getProductSum(); 
					}
					
					// Example: two products with sums 3 and 2 give two rows and a count of 5.
					tv_product_count.setText(count + "");

					orderData.setBusiOrderArtery(orderData.getBusiOrderArtery() == null ? new BusiOrderArtery() : orderData.getBusiOrderArtery());
					
					tv_artery.setText(orderData.getBusiOrderArtery().getLogisticsName());					
					tv_delivery_phone.setText(orderData.getBusiOrderArtery().getDeliveryPhone());
					
					String logisticsNumber = orderData.getBusiOrderArtery().getLogisticsNumber();
					
					// TextUtils.isEmpty covers both null and "", and in either case the doc code
					// is shown in place of a logistics number.
					if (!TextUtils.isEmpty(logisticsNumber)) {
						tv_artery_no.setText(orderData.getBusiOrderArtery().getLogisticsNumber());
					} else {
						tv_artery_no.setText(orderData.getDocCode());
					}

					tv_count.setText(orderData.getBusiOrderArtery().getCargoSum());					
					tv_volume.setText(orderData.getVolume() + "m³");					
					tv_delivery_address.setText(orderData.getBusiOrderArtery().getDeliveryAdderss());
					
					BusiOrderUser busiOrderUser = orderData.getBusiOrderUser();
					orderData.setBusiOrderUser(busiOrderUser == null ? new BusiOrderUser() : busiOrderUser) ;
					busiOrderUser = orderData.getBusiOrderUser();
					tv_consignee_name.setText(busiOrderUser.getConsigneeName());					
					tv_consignee_phone.setText(busiOrderUser.getConsigneePhone());

					// The full address is built from province, city, district and detail, in that
					// order, with no separators.
					String addressString = busiOrderUser.getProvince()
							+ busiOrderUser.getCity()
							+ busiOrderUser.getDistrict()
							+ busiOrderUser.getAdderssInfo();
					tv_consignee_address.setText("收件地址：" + addressString);
					
					tv_floor.setText(busiOrderUser.getFloors() + "");
					// Only the value 1 means an elevator exists; 0 or any other value shows "无".
					tv_elevator.setText(busiOrderUser.getIsElevator() == 1 ? "有" : "无");

					tv_appointment_time.setText(DateUtils.getInstance().format(orderData.getAppointmentTime(), "yyyy/MM/dd HH:mm:ss"));

					if (orderData.getRemark() == null) {
						tv_remark.setText("无");

					} else {
						tv_remark.setText(orderData.getRemark());

					}
				} else {

					ToastUtils.toast(getContext(), data.getMessage() == null ? "未知错误" : data.getMessage());

					// On a failed load the result code asks the tab of the current status to reload:
					// Make→APPOINTMENT_REFRESH, Delivery→SEND_REFRESH,
					// Appointment→DELIVERY_REFRESH, Send→SIGN_REFRESH. The screen then returns.
					if(order.getServiceStatus() == ServiceType.Make.getValue()){
						activity.setResult(OrderTaskActivity.APPOINTMENT_REFRESH);
					}else if(order.getServiceStatus() == ServiceType.Delivery.getValue()){
						activity.setResult(OrderTaskActivity.SEND_REFRESH);
					}else if(order.getServiceStatus() == ServiceType.Appointment.getValue()){
						activity.setResult(OrderTaskActivity.DELIVERY_REFRESH);
					}else  if(order.getServiceStatus() == ServiceType.Send.getValue()){
						activity.setResult(OrderTaskActivity.SIGN_REFRESH);
					}
					activity.doReturnBack();
				}

			}

			// The TypeToken keeps the generic type LoadResult<BusiOrderData>, so Gson builds the
			// nested model and not a plain map.
			@Override
			public LoadResult<BusiOrderData> processOriginData(JsonData jsonData) {
				LoadResult<BusiOrderData> r = new Gson().fromJson(
						jsonData.toString(),
						new TypeToken<LoadResult<BusiOrderData>>() {
						}.getType());
				return r;
			}

			// Network and server failures go to RequestExceptionHandler, which handles them with
			// the fragment's context.
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
						getContext());
				requestExceptionHandler.handlerException(failData);
			}

		};

		// The order is looked up by doc code as a query parameter; nothing is sent until send() is
		// called.
		SimpleRequest<LoadResult<BusiOrderData>> request = new SimpleRequest<LoadResult<BusiOrderData>>(
				requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ORDER_INFO());
		requestData.addQueryData("docCode", order.getDocCode());
		request.send();

	}

	/**
	 * 额外加费
	 * @param serviceString
	 * @param money
	 */
	@Override
	public void rasultData(String serviceString, String money) {
		// Called back after an extra fee is submitted. It reloads the order, and meanwhile sets
		// the total label at once from the amount passed in.
		onDataStart();
		getData();
		tv_additional.setText(money + "元");
	}

	/**
	 * Fills the quoted, real and difference price labels. When the task carries a question type,
	 * the difference row is shown as real price minus order price, less any extra fee already
	 * recorded.
	 */
	private void setPrice(){
		String questInfoType = order.getQuestInfoType();
		if(!TextUtils.isEmpty(questInfoType)){
			rl_addMoney.setVisibility(View.VISIBLE);
			// The order price comes through BigDecimal.valueOf(double), so 100.0 becomes 100.0 and
			// shows as 100.00 once scaled.
			BigDecimal orderPrice = BigDecimal.valueOf(orderData.getOrderPrice().doubleValue());
			BigDecimal realclprice = orderData.getRealclprice();

			order_price.setText(orderPrice.setScale(2,BigDecimal.ROUND_HALF_UP) + "元");

			if(realclprice != null){
				realcl_price.setText(realclprice.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");

				// Example: real 130.456 minus order 100.0 gives 30.456, which rounds half-up to
				// 30.46.
				BigDecimal addMoney = realclprice.subtract(orderPrice).setScale(2, BigDecimal.ROUND_HALF_UP);

				if(orderData.getAddmoney() != null){
					// Continuing the example, a recorded extra fee of 10 leaves 20.46 still owed.
					BigDecimal remaining = addMoney.subtract(orderData.getAddmoney()).setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_addMoney.setText(remaining + "元");
				}else {
					tv_addMoney.setText(addMoney + "元");
				}
			}else if(realclprice == null){
				// With no real price, the order price stands in unscaled, so 100.0 shows as
				// "100.0元", and the difference is zero.
				realcl_price.setText(orderPrice + "元");
				tv_addMoney.setText("0.00元");
			}
		}else if(TextUtils.isEmpty(questInfoType)){
			// Without a question type the difference row is hidden, and a missing real price shows
			// as 0.00.
			rl_addMoney.setVisibility(View.GONE);
			BigDecimal orderPrice = BigDecimal.valueOf(orderData.getOrderPrice().doubleValue());
			BigDecimal realclprice = orderData.getRealclprice();

			if(realclprice != null){
				realcl_price.setText(realclprice.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");

			}else {
				realcl_price.setText("0.00元");
			}
			if(orderPrice != null){
				order_price.setText(orderPrice.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
			}else {
				order_price.setText("0.00元");
			}
		}
	}

	/**
	 * Expects a map with a "task" OrderTask and a "show" Boolean. A missing "show" entry fails
	 * when it is unboxed.
	 */
	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		Map<String, Object> map = (Map<String, Object>) data;
		order = (OrderTask) map.get("task");
		isShow = (Boolean) map.get("show");
	}

	/**
	 * Routes the action button by status. Appointment asks for a pickup check, Make picks a visit
	 * time, Delivery signs in directly, and Send opens the sign-confirm fragment with the task.
	 */
	private void submit() {
		if (order.getServiceStatus() == ServiceType.Appointment.getValue()) {
			if(commonDialog == null){
				commonDialog = new CommonDialog(getContext(),this,"提货","是否对配装订单"+order.getDocCode()+"提货？",
				"","确认","有问题？参看《星途配装平台货损处理规则》","货物外包装完整","货物外包装损坏");
			}
			commonDialog.show();
		} else if (order.getServiceStatus() == ServiceType.Make.getValue()) {
			// The dialog calls confirm(Date) on this fragment once a time is chosen.
			DateTimeDialog dialog = new DateTimeDialog(getContext(), this,
					"和用户预约的上门时间");
			dialog.show();
		} else if (order.getServiceStatus() == ServiceType.Delivery.getValue()) {
			confirm();
		} else if(order.getServiceStatus() == ServiceType.Send.getValue()){
			activity.pushFragmentToBackStack(OrderTaskSignConfirmFragment.class,
					order);
		}
	}

	/**
	 * The cast ties this fragment to OrderInfoActivity; attaching it to any other activity throws
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (OrderInfoActivity) activity;
	}

	/**
	 * Called from the pickup dialog for Appointment and from submit for Delivery. It shows the
	 * progress dialog, and each path dismisses it on finish, on failure or before leaving.
	 */
	@Override
	public void confirm() {
		dialog.show();
		if (order.getServiceStatus() == ServiceType.Appointment.getValue()) {
			// Check id 0 sends the pickup request. Any other option opens the exception screen
			// with beforOrBack 1 and closes this one.
			if(commonDialog.getCheckId() == 0){
				RequestHandler<LoadResult<Integer>> requestHandler = new RequestHandler<LoadResult<Integer>>() {

					@Override
					public void onRequestFinish(LoadResult<Integer> data) {
						dialog.dismiss();
						if (data.isSuccess()) {
							ToastUtils.toast(getContext(), "提货成功");
							commonDialog.dismiss();
							activity.setResult(OrderTaskActivity.DELIVERY_REFRESH);
							activity.doReturnBack();
						} else {
							ToastUtils.toast(getContext(), data.getMessage() == null ? "未知错误" : data.getMessage());
						}
					}

					@Override
					public LoadResult<Integer> processOriginData(
							JsonData jsonData) {
						LoadResult<Integer> r = new Gson().fromJson(
								jsonData.toString(),
								new TypeToken<LoadResult<Integer>>() {
								}.getType());
						return r;
					}

					@Override
					public void onRequestFail(FailData failData) {
						super.onRequestFail(failData);
						RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
								getContext());
						requestExceptionHandler.handlerException(failData);
						dialog.dismiss();
					}
				};

				SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<LoadResult<Integer>>(
						requestHandler);
				RequestData requestData = request.getRequestData();
				requestData.setRequestUrl(HttpUrls.ORDER_DELIVERY());
				requestData.addQueryData("docCode", order.getDocCode());
				request.send();
			}else {
				dialog.dismiss();
				if (order.getServiceStatus() == ServiceType.Appointment.getValue()) {
					Intent intent = new Intent(activity, OrderBeforeDeliveryExceptionActivity.class);
					intent.putExtra("beforOrBack",1);
					intent.putExtra("task", order);
					startActivity(intent);
					getActivity().finish();
				}else if(order.getServiceStatus() > ServiceType.Appointment.getValue()){
					Intent intent = new Intent(activity, OrderBeforeDeliveryExceptionActivity.class);
					intent.putExtra("beforOrBack",2);
					intent.putExtra("task", order);
					startActivity(intent);
					getActivity().finish();
				}
			}
		} else if (order.getServiceStatus() == ServiceType.Delivery.getValue()) {
			// Delivery sign-in sends the doc code and the last known coordinates, or 0.0 and 0.0
			// if no fix has arrived yet.
			RequestHandler<LoadResult<Integer>> requestHandler = new RequestHandler<LoadResult<Integer>>() {

				@Override
				public void onRequestFinish(LoadResult<Integer> data) {
					dialog.dismiss();
					if (data.isSuccess()) {
						ToastUtils.toast(getContext(), "签到成功");
						activity.setResult(OrderTaskActivity.SEND_REFRESH);
						activity.doReturnBack();
					} else {
						ToastUtils.toast(getContext(), data.getMessage() == null ? "未知错误" : data.getMessage());
					}

				}

				@Override
				public LoadResult<Integer> processOriginData(JsonData jsonData) {
					LoadResult<Integer> r = new Gson().fromJson(
							jsonData.toString(),
							new TypeToken<LoadResult<Integer>>() {
							}.getType());
					return r;
				}

				@Override
				public void onRequestFail(FailData failData) {
					super.onRequestFail(failData);
					RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
							getContext());
					requestExceptionHandler.handlerException(failData);
					dialog.dismiss();
				}
			};

			SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<LoadResult<Integer>>(
					requestHandler);
			RequestData requestData = request.getRequestData();
			requestData.setRequestUrl(HttpUrls.ORDER_SEND());
			requestData.addQueryData("docCode", order.getDocCode());
			requestData.addQueryData("latitude", latitude);
			requestData.addQueryData("longitude", longitude);
			request.send();
		}
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id. The re-appointment id is only wired up for Delivery, and the
		// exception and add-money views only when they are visible.
		switch (v.getId()) {
			case R.id.submit:
				submit();
				break;
			case R.id.re_appointment: {// 重新预约
				DateTimeDialog dialog = new DateTimeDialog(getContext(), this,
						"和用户预约的上门时间");
				dialog.show();
				break;
			}
			case R.id.exception_linear:
				// Fills in user and consignee from the loaded detail before the task is passed on,
				// so this tap relies on getData having succeeded.
				if(order.getUserClient() == null){
					order.setUserClient(orderData.getUserClient());
				}
				if(order.getBusiOrderUser() == null){
					order.setBusiOrderUser(orderData.getBusiOrderUser());
				}
				// Appointment is tested first and gets beforOrBack 1. Other statuses whose value
				// is above Make get 2; all remaining statuses do nothing.
				if (order.getServiceStatus() == ServiceType.Appointment.getValue()) {
					Intent intent = new Intent(activity, OrderBeforeDeliveryExceptionActivity.class);
					intent.putExtra("beforOrBack",1);
					intent.putExtra("task", order);
					startActivity(intent);
				}else if(order.getServiceStatus() > ServiceType.Make.getValue()){
					Intent intent = new Intent(activity, OrderBeforeDeliveryExceptionActivity.class);
					intent.putExtra("beforOrBack",2);
					intent.putExtra("task", order);
					startActivity(intent);
				}
				break;
			case R.id.add_money:
				// The dialog is only created here, and the progress dialog is shown. It is
				// displayed later from isFinish.
				addMoneyDialog = new AddMoneyDialog(activity,this,this,order.getDocCode());
				this.dialog.show();
				break;
			default:
				break;
		}
	}

	private AddMoneyDialog addMoneyDialog;
	/**
	 * 额外加费输入框是否显示
	 *
	 * @param finish
	 */
	@SuppressLint("NewApi")
	@Override
	public void isFinish(boolean finish) {
		// When the add-money dialog reports it is ready, the progress dialog shown on the
		// add_money tap is dismissed. The dialog is skipped if the activity is already destroyed,
		// since showing it then would fail.
		if(finish){
			dialog.dismiss();
			if (!activity.isDestroyed()) {
				addMoneyDialog.show();
			}
		}
	}

	/**
	 * Sends the chosen visit time for both the first booking in Make and a re-booking in Delivery.
	 */
	@Override
	public void confirm(Date date) {//预约派送
		dialog.show();
		RequestHandler<LoadResult<Integer>> requestHandler = new RequestHandler<LoadResult<Integer>>() {

			@Override
			public void onRequestFinish(LoadResult<Integer> data) {
				dialog.dismiss();
				if (data.isSuccess()) {
					dialog.dismiss();
					// APPOINTMENT_REFRESH is the default, and a re-booking from Delivery replaces
					// it with SEND_REFRESH so the right list reloads.
					activity.setResult(OrderTaskActivity.APPOINTMENT_REFRESH);
					String toast = "预约成功";

					if (order.getServiceStatus() == ServiceType.Delivery.getValue()) {
						toast = "重新预约成功";
						activity.setResult(OrderTaskActivity.SEND_REFRESH);
					}
					ToastUtils.toast(getContext(), toast);
					activity.doReturnBack();
				} else {
					ToastUtils.toast(getContext(), data.getMessage() == null ? "未知错误" : data.getMessage());
				}
			}

			@Override
			public LoadResult<Integer> processOriginData(JsonData jsonData) {
				LoadResult<Integer> r = new Gson().fromJson(
						jsonData.toString(),
						new TypeToken<LoadResult<Integer>>() {
						}.getType());
				return r;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
						getContext());
				requestExceptionHandler.handlerException(failData);
				dialog.dismiss();
			}
		};

		SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<LoadResult<Integer>>(
				requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ORDER_APPOINTMENT());
		requestData.addQueryData("docCode", order.getDocCode());
		// The time is sent as epoch milliseconds, with an empty appointment comment.
		requestData.addQueryData("appoinTime", date.getTime());
		requestData.addQueryData("appoinComment", "");

		request.send();

	}

	/**
	 * Only a non-null location with a success code is used. The first such fix stores the
	 * coordinates and stops updates, so later moves are not tracked.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {// 高德地图回调
		if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();

			if (mLocationClient != null) {
				if (mLocationClient.isStarted()) {
					mLocationClient.stopLocation();
				}
			}
		}
	}

	/**
	 * Location is stopped and its client destroyed before the fragment itself is torn down. The
	 * client only exists for Delivery, hence the null check.
	 */
	@Override
	public void onDestroy() {
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stopLocation();
			}
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

}
