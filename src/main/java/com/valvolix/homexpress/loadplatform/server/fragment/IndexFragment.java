/*
 * Home screen of the app, hosted by MainActivity, which it also uses through the MainFace
 * interface. It first fills the profile header from the client held by LoadPlatFormApplication. It
 * then shows a grid of entries the user can reorder by dragging, and it stores that order in
 * Config as a comma-separated key string. It later refreshes the grid data and the wallet balance
 * from the server with SimpleRequest calls parsed by Gson. It also shows the account review
 * status, and it sends the user back to login when the session is too old or the home query does
 * not succeed.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.LoginActivity;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.OrderAboutActivity;
import com.valvolix.homexpress.loadplatform.server.OrderCompleteActivity;
import com.valvolix.homexpress.loadplatform.server.OrderExceptionActivity;
import com.valvolix.homexpress.loadplatform.server.OrderTaskActivity;
import com.valvolix.homexpress.loadplatform.server.PlatformMessageActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDialog;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;
import com.valvolix.homexpress.loadplatform.server.face.DragCallback;
import com.valvolix.homexpress.loadplatform.server.face.MainFace;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.MainInfo;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;
import com.valvolix.homexpress.loadplatform.server.view.DragAdapter;
import com.valvolix.homexpress.loadplatform.server.view.DragGridView;

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends TitleBaseFragment implements
		View.OnClickListener {
	private MainFace mainFace;
	private MainActivity mActivity;
	private DragGridView dragGridView;
	private DragAdapter adapter;
	public CircleImageView headIcon;// 头像
	private ImageView rating;// 评分
	private ImageView pushImg;// 是否接单
	public TextView userName;// 用户名
	private TextView tradeCount;// 交易数
	private TextView moneyShow;// 余额
	private TextView rateShow;// 好评率
	private TextView pushText;// 接单状态
	private TextView checkTip;// 账户审核状态
	/**
	 * Grid index where the current drag began; endDrag reads it to rebuild the stored order.
	 */
	private int startPosition;
	private int endPosition;
	private String[] indexKeyArray;
	/**
	 * Grid entry keys parsed from the stored index key string, in display order; handed to the
	 * adapter once in init.
	 */
	private List<Integer> datas = new ArrayList<Integer>();
	private LinearLayout accountBalance, feedbackRate, pushOnoff;// 账户余额，好评率，接单开关
	/**
	 * The review-status dialog currently on screen, kept so that a new one can dismiss it first.
	 */
	private CommonDialog commonDialog;
	private RequestJsonDataEvent<MainInfo> eventQueryMainInfo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts require the host to be a MainActivity that implements MainFace; any other
		// host fails here with ClassCastException.
		mActivity = (MainActivity) activity;
		mainFace = (MainFace) activity;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.index, container, false);
	}

	@Override
	protected boolean enableDefaultBack() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.app_name);
		// init must run before queryMainInfo, because the request's finish callback uses the
		// adapter that init creates.
		onDataStart();
		init(view);
		queryMainInfo();//调取数据

	}

	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
		// Refreshes the review banner and dialog when a screen returns data to this fragment,
		// since the client's check status may have changed.
		setCheckTip();
	}

	private void init(View v) {
		// 初始化标题栏
		ImageView rightImg = mTitleHeaderBar.getRightImageView();
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.side_button);
		mTitleHeaderBar.setRightOnClickListener(this);
		// 绑定view控件id
		bindViewId(v);
		setCheckTip();
		setMyViewClick();
		// Header values come from the locally held client; the balance shown here is replaced by
		// queryBanckMoney once that request succeeds.
		headIcon.loadImage(mActivity.mImageLoader, LoadPlatFormApplication.instance.getClient().getHeadphoto());
		userName.setText(LoadPlatFormApplication.instance.getClient().getUserName());
		moneyShow.setText(LoadPlatFormApplication.instance.getClient().getMoney()+"元");
		tradeCount.setText(LoadPlatFormApplication.instance.getClient().getSuccesssum()+"(单)");
		// 检查资料是否完善
		if (!LoadPlatFormApplication.instance.getClient().isPerfectInfo()) {
			mActivity.getHintDialog("为了我们能尽快为您推送订单，请尽快完善您的资料。");
		}
		// 设置拖动网格view及其单击事件
		indexKeyArray = Config.getIndexKey(mActivity).split(",");
		for (int i = 0; i < indexKeyArray.length; i++) {
			datas.add(Integer.parseInt(indexKeyArray[i]));
		}
		adapter = new DragAdapter(mActivity);
		adapter.setDatas(datas);
		dragGridView.setAdapter(adapter);
		dragGridView.setDragCallback(new DragCallback() {

			@Override
			public void startDrag(int startPosition) {
				Log.d("开始位置", startPosition + "");
				IndexFragment.this.startPosition = startPosition;
			}

			@Override
			public void endDrag(int endPosition) {
				Log.d("停止位置", endPosition + "");
				IndexFragment.this.endPosition = endPosition;
				String indexKey = "";
				// Rereads the saved order rather than using the array held in memory, so each drag
				// builds on the order saved by the previous one. Only the stored key is rewritten
				// here; datas and the adapter are not touched.
				indexKeyArray = Config.getIndexKey(mActivity).split(",");
				// Item moved toward the front: entries from endPosition to startPosition-1 shift
				// back one slot. For example, with "1,2,3,4", start 3 and end 1, i=1 takes key[3]
				// and i=2..3 take key[1..2], giving "1,4,2,3,".
				if (IndexFragment.this.startPosition > IndexFragment.this.endPosition) {
					for (int i = 0; i < indexKeyArray.length; i++) {
						if (i < IndexFragment.this.endPosition) {
							indexKey += indexKeyArray[i] + ",";
						} else if (i == IndexFragment.this.endPosition) {
							indexKey += indexKeyArray[IndexFragment.this.startPosition]+ ",";
						} else if (i > IndexFragment.this.endPosition
								&& i <= IndexFragment.this.startPosition) {
							indexKey += indexKeyArray[i - 1] + ",";
						} else if (i > IndexFragment.this.startPosition) {
							indexKey += indexKeyArray[i] + ",";
						}
					}
					Config.setIndexKey(mActivity, indexKey);
				} else if (IndexFragment.this.endPosition > IndexFragment.this.startPosition) {
					for (int i = 0; i < indexKeyArray.length; i++) {
						if (i < IndexFragment.this.startPosition) {
							indexKey += indexKeyArray[i] + ",";
						} else if (i >= IndexFragment.this.startPosition
								&& i < IndexFragment.this.endPosition) {
							indexKey += indexKeyArray[i + 1] + ",";
						} else if (i == IndexFragment.this.endPosition) {
							indexKey += indexKeyArray[IndexFragment.this.startPosition] + ",";
						} else if (i > IndexFragment.this.endPosition) {
							indexKey += indexKeyArray[i] + ",";
						}
					}
					Config.setIndexKey(mActivity, indexKey);
				}
			}
		});

		dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dragGridView.clicked(position);
				TextView curTv = (TextView) view
						.findViewById(R.id.name_tv_dragItem);
				// The target is chosen by the label text on the tapped cell, not by its position,
				// so reordering the grid does not change where each entry leads.
				if ("待处理订单".equals(curTv.getText().toString())) {// 待处理订单
					// The order screens open only when isCheckIdentity(true) allows them; the
					// message center below opens without that check.
					if (mActivity.isCheckIdentity(true)) {
						Intent intent = new Intent(getActivity(),
								OrderTaskActivity.class);
						startActivity(intent);
						switchAnim();
					}
				} else if ("附近订单".equals(curTv.getText().toString())
						|| "定价抢单".equals(curTv.getText().toString())) {// 附近订单、定价抢单
					if (mActivity.isCheckIdentity(true)) {
						Intent intent = new Intent(getActivity(),OrderAboutActivity.class);
						startActivity(intent);
						switchAnim();
					}
				} else if ("已完成订单".equals(curTv.getText().toString())) {// 已完成订单
					if (mActivity.isCheckIdentity(true)) {
						Intent intent = new Intent(getActivity(),OrderCompleteActivity.class);
						startActivity(intent);
						switchAnim();
					}
				} else if ("消息中心".equals(curTv.getText().toString())) {// 消息中心
						Intent intent = new Intent(getActivity(),PlatformMessageActivity.class);
						startActivity(intent);
						switchAnim();
				} else if ("异常处理".equals(curTv.getText().toString())) {// 异常处理
					if (mActivity.isCheckIdentity(true)) {
						Intent intent = new Intent(getActivity(),OrderExceptionActivity.class);
						startActivity(intent);
						switchAnim();
					}
				} else if ("个人设置".equals(curTv.getText().toString())) {
					mainFace.toggle();
				} else {
					// Any label that matches none of the branches above only shows a "feature not
					// yet available" toast.
					ToastUtils.toast(mActivity, "功能尚未开放!");
				}
			}
		});

		dragGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						dragGridView.startDrag(position);
						// Returning true consumes the long press, so it starts a drag without also
						// firing the item click.
						return true;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the balance is fetched again after returning from other
		// screens, not only on first display.
		queryBanckMoney();//调取数据拿到余额
	}
	//拿到余额
	public void queryBanckMoney() {
		Log.d("==DataMODEL=", "开始查询钱包余额信息");
		
		RequestHandler<LoadResult<WalletBaseInfo>> requestHandler = new RequestHandler<LoadResult<WalletBaseInfo>>() {
			@Override
			public void onRequestFinish(LoadResult<WalletBaseInfo> info) {
				// The progress dialog shown before the request is sent is dismissed on both the
				// finish path and the fail path.
				mActivity.progressDialog.dismiss();
				// The displayed balance changes only when the result is a success with a non-empty
				// balance; otherwise the previous text stays on screen.
				if (info.isSuccess() && info.getData()!=null&&!TextUtils.isEmpty(info.getData().getBalance())) {
					moneyShow.setText(info.getData().getBalance()+"元");// 余额
				}
			}
			@Override
			public LoadResult<WalletBaseInfo> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("查询钱包余额中",jsonData.toString());
				LoadResult<WalletBaseInfo> loadResult = null;
				Gson gson = new Gson();
				// The whole response body is parsed into the generic wrapper; TypeToken keeps the
				// WalletBaseInfo type argument, which a plain class literal would lose.
				loadResult = gson.fromJson(jsonData.toString(),new TypeToken<LoadResult<WalletBaseInfo>>() {}.getType());
				return loadResult;
			}
			
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler handler = new RequestExceptionHandler(
						mActivity);
				handler.handlerException(failData);

				mActivity.progressDialog.dismiss();
			}
		};
		mActivity.progressDialog.show();
		SimpleRequest<LoadResult<WalletBaseInfo>> request = new SimpleRequest<LoadResult<WalletBaseInfo>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.BANCK_MONEY());
		request.send();
	}

	/**
	 * Binds every header, banner and grid view from the inflated layout; setCheckTip treats a null
	 * checkTip as "not yet bound".
	 */
	private void bindViewId(View v) {
		dragGridView = findView(v, R.id.dGview_index);
		headIcon = findView(v, R.id.headIcon_index);
		rating = findView(v, R.id.rating_index);
		pushImg = findView(v, R.id.pushImg_index);
		userName = findView(v, R.id.userName_index);
		tradeCount = findView(v, R.id.tradeCount_index);
		moneyShow = findView(v, R.id.moneyShow_index);
		rateShow = findView(v, R.id.rateShow_index);
		pushText = findView(v, R.id.pushText_index);
		checkTip = findView(v, R.id.checkTip_index);
		accountBalance = findView(v, R.id.accountBalance_index);
		feedbackRate = findView(v, R.id.feedbackRate_index);
		pushOnoff = findView(v, R.id.pushOnoff_index);
	}

	/**
	 * All three panels route to onClick, which picks the action by view id.
	 */
	private void setMyViewClick() {
		accountBalance.setOnClickListener(this);
		feedbackRate.setOnClickListener(this);
		pushOnoff.setOnClickListener(this);
	}

	/**
	 * 弹出身份审核提示
	 */
	private void showCheckCommonDialog(String content) {
		// The dialog appears only once the profile is complete; an incomplete profile already got
		// the hint dialog from init. Any previous dialog is dismissed first, so only one is held
		// at a time.
		if (LoadPlatFormApplication.instance.getClient().isPerfectInfo()) {
			if (commonDialog != null) {
				commonDialog.dismiss();
				commonDialog = null;
			}
			commonDialog = new CommonDialog(mActivity, new CommonDialogFace() {
				@Override
				public void confirm() {
				}
			}, "系统提示", "尊敬的师傅：", content, "我知道了");
			commonDialog.show();
		}
	}

	/**
	 * 设置账户审核提示框状态
	 */
	public void setCheckTip() {
		// Public and also called from onBackWithData, so it can run before bindViewId; in that
		// case it does nothing.
		if (checkTip == null) {
			return;
		} else {
			// Check status "0": the banner shows "under review", a waiting dialog appears, and the
			// pass flag is cleared.
			if ("0".equals(LoadPlatFormApplication.instance.getClient().getCheckStatus())) {// 审核中
				checkTip.setVisibility(View.VISIBLE);
				checkTip.setText("资料审核中");
				showCheckCommonDialog("平台正在身份审核中，请耐心等待~");
				Config.setPassCheck(mActivity, false);
			} else if ("1".equals(LoadPlatFormApplication.instance.getClient().getCheckStatus())) {// 审核通过
				checkTip.setVisibility(View.GONE);
				// The congratulation dialog appears only on the first pass: the flag is then set
				// to true, and every other status clears it, so a later pass shows the dialog
				// again.
				if (!Config.getPassCheck(mActivity)) {
					showCheckCommonDialog("恭喜您通过身份审核，请马上进入接单吧~");
					Config.setPassCheck(mActivity, true);
				}
			} else if ("2".equals(LoadPlatFormApplication.instance.getClient().getCheckStatus())) {// 审核未通过
				checkTip.setVisibility(View.VISIBLE);
				checkTip.setText("资料未通过审核");
				if (LoadPlatFormApplication.instance.getClient().isPerfectInfo()) {
					if (commonDialog != null) {
						commonDialog.dismiss();
						commonDialog = null;
					}
					commonDialog = new CommonDialog(mActivity,
							new CommonDialogFace() {
								@Override
								public void confirm() {
									// Confirming this dialog calls getAccountInfo on the host's
									// account helper with the client's phone number.
									mActivity.myAccountUtils.getAccountInfo(LoadPlatFormApplication.instance.getClient().getTel());
							  } }, "系统提示", "尊敬的师傅：",
						                "身份未通过平台审核，请重新实名认证~", "去实名认证");
					commonDialog.show();
				}
				Config.setPassCheck(mActivity, false);
			} else {// 异常
				checkTip.setVisibility(View.VISIBLE);
				checkTip.setText("资料审核异常，请联系官方客服");
				showCheckCommonDialog("平台身份审核异常，请联系官方客服~");
				Config.setPassCheck(mActivity, false);
			}
		}
	}

	public void queryMainInfo() {
		Log.d("==DataMODEL=", "开始查询首页信息");
		this.eventQueryMainInfo = new RequestJsonDataEvent<MainInfo>();
		RequestHandler<LoadResult<MainInfo>> requestHandler = new RequestHandler<LoadResult<MainInfo>>() {
			@Override
			public void onRequestFinish(LoadResult<MainInfo> loadInfo) {
				MainInfo info=null;
				// A null result, or one that is not a success, leads to reLogin below; a network
				// failure instead goes to onRequestFail and does not force a new login.
				if (loadInfo!=null && loadInfo.isSuccess()) {
					if(loadInfo!=null&&loadInfo.getData()!=null){
						info=loadInfo.getData();
					}
					onDataBacked();
					// The info may be null when the response has no data; it is still handed to
					// the adapter before the grid is redrawn.
					adapter.setMainInfo(info);
					adapter.notifyDataSetChanged();
					DateUtils dateUtils=DateUtils.getInstance();
					String loginTime=Config.getLoginTime(mActivity);
					String currentTime=dateUtils.getCurrentTime("yyyy.MM.dd HH:mm:ss");
					// Measures the time since the stored login time in the same date pattern used
					// for both values, and returns it as text.
					String days=dateUtils.misTime(currentTime, loginTime, "yyyy.MM.dd HH:mm:ss");
					
					// Only text containing "天" is checked; the part before it is parsed as a whole
					// number of days. For example, 30 is above 29 and forces a new login, while 29
					// does not.
					int daysIndex=days.indexOf("天");
					Log.d("days=", days);
					Log.d("daysIndex=", daysIndex+"");
					if(daysIndex!=-1){
						int day=Integer.parseInt(days.substring(0, daysIndex));
						Log.d("day=", day+"");
						if(day>29){//超过29天 需要重新登录
							reLogin("登录已过期，请重新登录");
						}
					}
					
				} else {
					reLogin("请重新登录");
				}
			}
			@Override
			public LoadResult<MainInfo> processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("查询首页信息中",jsonData.toString());
				LoadResult<MainInfo> loadResult = null;
				Gson gson = new Gson();
				loadResult = gson.fromJson(jsonData.toString(),new TypeToken<LoadResult<MainInfo>>() {}.getType());
				return loadResult;
			}
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler handler = new RequestExceptionHandler(mActivity);
				handler.handlerException(failData);
			}
		};
		SimpleRequest<LoadResult<MainInfo>> request = new SimpleRequest<LoadResult<MainInfo>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.QUERY_MAIN_INFO());
		request.send();
	}
	/**
	 * 重新登录
	 */
	private void reLogin(String tip){
		ToastUtils.toast(mActivity, tip);
		// Clears the client both in memory and in Config, and resets the stored maximum bid
		// number, so the next start does not restore the old session.
		LoadPlatFormApplication.instance.setClient(null);
		Config.setCommonUserClient(mActivity, null);
		Config.setMaxBidNumber(mActivity, 0);
		Log.d("-------------",mActivity.isFinishing()+"");
		// If the activity is already finishing, for example after an earlier reLogin call,
		// LoginActivity is not started a second time.
		if (!mActivity.isFinishing()) {// 该activity没有finish掉
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			mActivity.finish();
    }

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's right image was set up in init with this fragment as its click listener;
		// it toggles the host's side menu.
		case R.id.ly_title_bar_right:// 标题栏右侧菜单按钮
			mainFace.toggle();
			break;
		case R.id.accountBalance_index:// 账户余额
			// Balance taps open the wallet flow only when isCheckIdentity(true) allows it; the
			// other panels registered in setMyViewClick have no case here.
			if (mActivity.isCheckIdentity(true)) {
				mActivity.walletCodeIsExist();
			}
			break;
		}
	}
}
