package com.valvolix.homexpress.loadplatform.server;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDoubleDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;
import com.valvolix.homexpress.loadplatform.server.face.CommonDoubleFace;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderData;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderUser;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.MessageUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.mints.base.MintsBaseActivity;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog-style screen for one order: products, address, service time, distance from the current
 * location, and a grab or bid button depending on Config.getGrab().
 */
public class BiddingMessageActivity extends MintsBaseActivity implements View.OnClickListener, AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener, CommonDoubleFace, Runnable {

	private List<BusiOrderProduct> busiOrderProducts;
	private TextView tv_serviceType;
	private ListView list;
	private MyAdapter mAdapter;
	private ImageLoader mImageLoader;
	private TextView tv_address;
	private CircleImageView civ_header;
	private TextView tv_userName;
	private TextView tv_service_date;
	private TextView tv_count;
	private TextView tv_offer_info;
	private TextView tv_check_state;
	private TextView tv_bidding, tv_cancel;
	private OrderTask task;
	private BusiOrderData orderInfo;
	private TextView tv_rang;
	private CommonDoubleDialog commonDoubleDialog;
	private String docCode;
	private TextView tv_grabMoney;
	private Config config;
	private String biddingStr = "";
	private int maxCount;
	private CommonDialog commonDialog2;
	private CustomProgressDialog dialog;

	// 定位
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private LatLng point1, point2;
	// 定时start
	private int delayCount;
	private Handler timeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	private boolean stop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		Window window = getWindow();
		// Full-width window with a 15 px inset on each side; height follows the content.
		window.getDecorView().setPadding(15, 0, 15, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		setContentView(R.layout.activity_bidding_message);
		config = new Config(this);
		// 定位service start
		mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(this);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		// Location keeps updating every 2000 ms until the first successful fix, when
		// onLocationChanged stops it.
		mLocationOption.setOnceLocation(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
		// Read before initView, which compares the order's bid count against it.
		maxCount = Config.getMaxBidNumber(getApplicationContext());
		busiOrderProducts = new ArrayList<BusiOrderProduct>();
		mAdapter = new MyAdapter();
		mImageLoader = ImageLoaderFactory.create(this);
		dialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);
		Bundle bundle = getIntent().getExtras();
		// Extras must be present; callers pass docCode and orderInfo, and messageid is optional.
		docCode = bundle.getString("docCode");
		orderInfo = (BusiOrderData) bundle.getSerializable("orderInfo");
		String messageid = bundle.getString("messageid");
		if (!TextUtils.isEmpty(messageid)) {
			MessageUtils utils = new MessageUtils(this, dialog, new MarkReadFace() {
				@Override
				public void handMarkRead(PushMessage rs) {
					// The mark-read broadcast goes out only when the returned state is 2.
					if (rs.getState() == 2) {
						Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
						sendBroadcast(mIntent);
					}
				}
			});
			utils.messageMarkRead(messageid);
		}
		initView();

	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		mAdapter = new MyAdapter();
		task = new OrderTask();
		list.setAdapter(mAdapter);
		tv_serviceType = (TextView) findViewById(R.id.tv_serviceType);
		tv_address = (TextView) findViewById(R.id.tv_address);
		civ_header = (CircleImageView) findViewById(R.id.civ_header);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_service_date = (TextView) findViewById(R.id.tv_service_date);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_offer_info = (TextView) findViewById(R.id.tv_offer_info);
		tv_bidding = (TextView) findViewById(R.id.tv_bidding);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_check_state = (TextView) findViewById(R.id.tv_check_state);

		tv_rang = (TextView) findView(R.id.tv_rang);
		tv_bidding.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_grabMoney = (TextView) findView(R.id.tv_grabMoney);
		if (orderInfo != null) {
			task.setBusiOrderUser(orderInfo.getBusiOrderUser());
			task.setUserClient(orderInfo.getUserClient());
			task.setBidnumber(orderInfo.getBidnumber());
			task.setBranchNo(orderInfo.getBranchNo());
			String bidStatus = "竞价中";
			if (orderInfo.getBidnumber() >= maxCount) {
				bidStatus = "竞价人数已满";
			}
			// Checked after the full-count test, so an expired order shows the expired status even
			// when bidding is also full.
			if (orderInfo.getTimRemaining() < 0) {
				bidStatus = "竞价时间已过";
			}
			task.setBidStatus(bidStatus);
			// The adapter reads this field on every call, so replacing the list and notifying is
			// enough; a null list gives zero rows.
			busiOrderProducts = orderInfo.getBusiOrderProducts();
			mAdapter.notifyDataSetChanged();
			tv_serviceType.setText(orderInfo.getServiceType() == null ? "" : orderInfo.getServiceType());
			civ_header.loadImage(mImageLoader, orderInfo.getUserClient().getHeadphoto());
			tv_address.setText("地址：" + (orderInfo.getBusiOrderUser() == null ? "" : orderInfo.getBusiOrderUser().getAdderssInfo()));
			tv_service_date.setText("服务时间："
					+ DateUtils.getInstance().format(orderInfo.getAppointmentServiceTime(), "yyyy.MM.dd HH:mm"));
			tv_count.setText("共" + (busiOrderProducts == null ? 0 : busiOrderProducts.size()) + "件");
			// A null verify flag is treated as not needing verification.
			tv_check_state.setText((orderInfo.getIsVerify() != null && orderInfo.getIsVerify() == 1) ? "需要核销" : "不需核销");
			// Stays unknown until both the geocoded address and a location fix exist.
			tv_rang.setText("未知");
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			BusiOrderUser busiOrderUser = orderInfo.getBusiOrderUser();
			if (busiOrderUser != null) {
				// The province is passed as the city filter; the result arrives in
				// onGeocodeSearched.
				GeocodeQuery query = new GeocodeQuery(busiOrderUser.getAdderssInfo(),
						busiOrderUser.getProvince());// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
				geocoderSearch.getFromLocationNameAsyn(query);
				orderInfo.getBusiOrderBiddingLogs();
			}
			// Grab mode: a non-empty bidding log list marks the order as already grabbed and
			// disables the button.
			if (new Config(this).getGrab()) {
				tv_bidding.setText("立即抢单");
				tv_grabMoney.setVisibility(View.VISIBLE);
				tv_grabMoney.setText(orderInfo.getOrderPrice() + "元");
				tv_offer_info.setText("若有多人同时抢单，系统将根据评价积分优选");
				if (orderInfo.getBusiOrderBiddingLogs() != null && !orderInfo.getBusiOrderBiddingLogs().isEmpty()) {
					tv_bidding.setEnabled(false);
					tv_bidding.setText("该单已抢！");
				} else {
					tv_bidding.setEnabled(true);
					tv_bidding.setText("立即抢单");
				}

			} else {
				tv_bidding.setText("我要竞价");
				tv_grabMoney.setVisibility(View.GONE);
				// Bid mode: a null log list is shown as zero offers.
				if (orderInfo.getBusiOrderBiddingLogs() == null) {
					tv_offer_info.setText("0人已报价");
				} else {
					tv_offer_info
							.setText(orderInfo.getBusiOrderBiddingLogs().size() + "人已报价");
				}
			}
			// Starts the one-second tick; run() reposts itself until onDestroy sets stop.
			timeHandler.postDelayed(this, 1000);
			int userType = orderInfo.getUserClient().getUserType();
			// Any user type other than 0 or 1 leaves the name at its layout text.
			if (userType == 0) {
				tv_userName.setText(orderInfo.getUserClient().getUserName() + "(个人)");
			} else if (1 == userType) {
				tv_userName.setText(orderInfo.getUserClient().getUserName() + "(商家)");
			}
		}
	}

	/**
	 * Rows reuse convertView; the ViewHolder is kept in the view tag so each row is inflated only
	 * once.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return busiOrderProducts == null ? 0 : busiOrderProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return busiOrderProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bidding_message_item, null);
				holder.iv_img = (CubeImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusiOrderProduct bop = busiOrderProducts.get(position);
			holder.tv_memo.setText("备注：" + bop.getRemark());
			holder.tv_count.setText("数量：" + bop.getProductSum());
			holder.tv_type.setText("类型：" + bop.getProductType());
			holder.tv_title.setText(bop.getProductName());
			holder.iv_img.loadImage(mImageLoader, bop.getImage());
			return convertView;
		}

	}

	class ViewHolder {
		private TextView tv_title, tv_memo, tv_count, tv_type;
		private CubeImageView iv_img;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_bidding:
			// Grab mode sends the request here; bid mode passes docCode in the task to
			// OrderAboutInfoActivity and closes this screen.
			if (new Config(this).getGrab()) {
				tv_bidding.setText("系统正在判断，请稍后...");
				offer(docCode);
			} else {
				task.setDocCode(docCode);
				Intent intent = new Intent(this, OrderAboutInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("task", task);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts docCode to the bidding URL. Result dialogs appear only in grab mode.
	 */
	private void offer(String docCode) {
		RequestHandler<LoadResult<Integer>> requestHandler = new RequestHandler<LoadResult<Integer>>() {

			@Override
			public void onRequestFinish(LoadResult<Integer> data) {
				// Any server answer disables the button, so this screen cannot send the same order
				// twice.
				tv_bidding.setEnabled(false);
				dialog.dismiss();
				if (data.isSuccess()) {
					if (config.getGrab()) {
						commonDoubleDialog = new CommonDoubleDialog(BiddingMessageActivity.this, "抢单成功",
								"恭喜您抢单成功", "关闭", "前往待处理订单", BiddingMessageActivity.this, true);
						commonDoubleDialog.show();
						tv_bidding.setText("抢单成功！");
					}

				} else {
					if (config.getGrab()) {
						commonDialog2 = new CommonDialog(BiddingMessageActivity.this, new CommonDialogFace() {

							@Override
							public void confirm() {
								commonDialog2.dismiss();
							}
						}, "抢单失败", "该单已被其他师傅抢中", "关闭", true);
						commonDialog2.show();
						tv_bidding.setText("抢单失败！");
					}

				}
			}

			@Override
			public LoadResult<Integer> processOriginData(JsonData jsonData) {
				// The TypeToken keeps the generic Integer type, which a plain class literal would
				// lose.
				LoadResult<Integer> r = new Gson().fromJson(jsonData.toString(),
						new TypeToken<LoadResult<Integer>>() {
						}.getType());
				return r;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler handler = new RequestExceptionHandler(BiddingMessageActivity.this);
				handler.handlerException(failData);
				dialog.dismiss();
			}
		};
		SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<LoadResult<Integer>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ORDER_BIDING());
		requestData.addQueryData("docCode", docCode);
		request.send();

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Error code 0 is a valid fix; updates stop after the first one.
			if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				// 当前位置
				point2 = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				if (null != mLocationClient) {
					if (mLocationClient.isStarted()) {
						mLocationClient.stopLocation();
					}
				}
				setRang();
			}
		}
	}

	/**
	 * Called from both the location and geocode callbacks. Whichever arrives second fills in the
	 * distance. Example: 2345.5 m / 1000 = 2.3455, rounded half-up to "2.35KM". Division by 1000
	 * always terminates, so BigDecimal.divide cannot throw here.
	 */
	public void setRang() {
		if (point1 != null && point2 != null) {
			float rang = AMapUtils.calculateLineDistance(point1, point2);
			BigDecimal bigDecimal = new BigDecimal(rang).divide(new BigDecimal(1000));
			tv_rang.setText("距离：" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "KM");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
		// Only result code 0 with at least one address is used, and the first address is taken as
		// the order location.
		if (resultCode == 0) {
			if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
				LatLonPoint p = address.getLatLonPoint();
				point1 = new LatLng(p.getLatitude(), p.getLongitude());
				setRang();
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁定位service
		stop = true;
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stopLocation();
			}
			// Releases the location client after stopping it.
			mLocationClient.onDestroy();
		}
	}

	@Override
	public void run() {
		if (!stop) {
			delayCount++;
			timeHandler.sendEmptyMessage(0);
			timeHandler.postDelayed(this, 1000);
		}

	}

	@Override
	public void handCommonDoubleOk() {
		// Success dialog's confirm: opens the pending order list and closes this screen.
		Intent intent=new Intent(this, OrderTaskActivity.class);
		startActivity(intent);
		switchAnim();
		finish();
	}

	@Override
	public void handCommonDoubleCancel() {
		// The dialog is dismissed before finishing so it is not left attached to a finished
		// activity.
		commonDoubleDialog.dismiss();
		finish();

	}
}
