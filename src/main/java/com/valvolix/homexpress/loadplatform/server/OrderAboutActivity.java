/*
 * Nearby orders screen. Normally it shows two pager tabs, CONTENT index 0 for unoffered orders and
 * 1 for offered ones. In grab mode it hides that area, pushes only the unoffered fragment and
 * renames the title. superCityNo and the city label are filled from account info or from a
 * returned city choice. Fragments can read them through the public getters. Each selected page is
 * refreshed through the adapter's instantiateItem override.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.face.AccountInfoFace;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.face.OrderTaskFragmentFace;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderAboutOfferFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderAboutUnOfferFragment;
import com.valvolix.homexpress.loadplatform.server.model.AccountInfo;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.MessageUtils;
import com.valvolix.homexpress.loadplatform.server.utils.MyAccountUtils;

import in.srain.cube.mints.base.TitleBaseActivity;
import in.srain.cube.views.pager.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderAboutActivity extends TitleBaseActivity implements
		View.OnClickListener, AccountInfoFace, MarkReadFace {
	public static int OFFER_REFRESH = 1;
	public static int UN_OFFER_REFRESH = 2;
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	private TextView tv_city;
	private LinearLayout ll_orderAbout;
	/**
	 * Null until handAccountInfo or onActivityResult supplies it, so getSuperCityNo can return
	 * null early on.
	 */
	private String superCityNo;

	public CustomProgressDialog progressDialog;
	private MessageUtils messageUtils;
	public MyAccountUtils myAccountUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_about);
		setHeaderTitle("附近订单");
		tv_city = (TextView) findViewById(R.id.tv_city);
		ll_orderAbout = (LinearLayout) findView(R.id.ll_orderAbout);
		if (Config.isSuperApk()) {
			tv_city.setVisibility(View.VISIBLE);
		} else {
			tv_city.setVisibility(View.GONE);
		}
		Config config = new Config(OrderAboutActivity.this);
		// Grab mode takes the fragment container path instead of the pager area.
		if (config.getGrab()) {
			ll_orderAbout.setVisibility(View.GONE);
			pushFragmentToBackStack(OrderAboutUnOfferFragment.class, null);
			setHeaderTitle("定价抢单");
		}else{
			ll_orderAbout.setVisibility(View.VISIBLE);
		}
		progressDialog = new CustomProgressDialog(OrderAboutActivity.this,
				"正在加载中", R.anim.frame);
		myAccountUtils = new MyAccountUtils(OrderAboutActivity.this,progressDialog,this);
		// Without a client the login check below sends the user to log in.
		if (LoadPlatFormApplication.instance.getClient() != null) {
			myAccountUtils.getAccountInfo(LoadPlatFormApplication.instance.getClient().getTel());
		}
		getTitleHeaderBar().getLeftViewContainer().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back();
					}
				});
		messageUtils = new MessageUtils(OrderAboutActivity.this,
				progressDialog, this);
		Intent i = getIntent();
		Bundle bundle=i.getExtras();
		// The login redirect only happens when extras are present; without extras this check is
		// skipped.
		if (bundle!=null) {
			if (LoadPlatFormApplication.instance.getClient() == null) {
				Intent mIntent = new Intent(this, LoginActivity.class);
				Bundle mbundle = new Bundle();
				mbundle.putString("crashInfo", "请先登录");
				mIntent.putExtras(mbundle);
				startActivity(mIntent);
				switchAnim();
				finish();
				return;
			}

			if (bundle.getString("messageid") != null) {
				messageUtils.messageMarkRead(bundle.getString("messageid"));
			}
		}
		pager = (ViewPager) findView(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator
				.setViewHolderCreator(new TabPageIndicator.ViewHolderCreator() {

					@Override
					public TabPageIndicator.ViewHolderBase createViewHolder() {
						return new OrderAboutViewHolder();
					}
				});
		adapter = new OrderAboutAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// CONTENT.length - 1 is 1 for the two titles.
		indicator.setViewPager(pager, CONTENT.length - 1);
		pager.setCurrentItem(0);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Goes through the overridden instantiateItem, so refresh() runs each time a page
				// is selected as well as when it is first created.
				adapter.instantiateItem(pager, position);
			}
		});
		// Logs about_order with the client's telephone, a comma and the current time as yyyy-MM-dd
		// HH:mm:ss; it assumes a client is set.
		baidu_onEvent(
				OrderAboutActivity.this,
				"about_order",
				LoadPlatFormApplication.instance.getClient().getTel()
						+ ","
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
								Locale.getDefault()).format(new Date()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getString("messageid") != null) {
			messageUtils.messageMarkRead(bundle.getString("messageid"));
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.container;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result, whatever requestCode or resultCode, replaces the city label and
		// superCityNo; the extras are assumed present.
		if (data!=null) {
			Bundle extras = data.getExtras();
			String cityAreaname = extras.getString("cityAreaname");
			String cityAreano = extras.getString("cityAreano");
			superCityNo=cityAreano;
			tv_city.setText(cityAreaname);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tab titles; its length sets the page count, so positions 0 and 1 are the only ones getItem
	 * can serve.
	 */
	private static final String[] CONTENT = new String[] { "未报价", "已报价" };

	@Override
	public void handMarkRead(PushMessage rs) {
		if (rs.getState() == 2) {
			Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
			sendBroadcast(mIntent);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 返回
	 */

	private void back() {
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1
				&& isTaskRoot()) {
			messageUtils.isMainRunning();
			finish();
		} else {
			doReturnBack();
		}
	}

	class OrderAboutAdapter extends FragmentPagerAdapter {
		public OrderAboutAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions beyond 1 would yield null, but getCount keeps the pager to two.
			if (position == 0) {
				fragment = new OrderAboutUnOfferFragment();
			} else if (position == 1) {
				fragment = new OrderAboutOfferFragment();
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Both page fragments must implement OrderTaskFragmentFace, or this cast throws
			// ClassCastException.
			OrderTaskFragmentFace orderTaskFragmentFace = (OrderTaskFragmentFace) super
					.instantiateItem(container, position);
			orderTaskFragmentFace.refresh();
			return orderTaskFragmentFace;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	private class OrderAboutViewHolder extends TabPageIndicator.ViewHolderBase {
		private TextView mTitleTextView;
		private View mViewSelected;

		@SuppressLint("InflateParams")
		@Override
		public View createView(LayoutInflater layoutInflater, int position) {
			View view = layoutInflater.inflate(
					R.layout.order_task_tab_title_item, null, false);
			mTitleTextView = (TextView) view.findViewById(R.id.title);
			mTitleTextView.setText(CONTENT[position]);
			mViewSelected = view.findViewById(R.id.icon);
			// Width 0 with weight 1 makes each tab take an equal share of the indicator's width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			view.setLayoutParams(params);
			return view;
		}

		@Override
		public void updateView(int position, boolean selected) {
			if (selected) {
				mTitleTextView.setText(CONTENT[position]);
				mTitleTextView.setTextColor(getResources().getColor(
						R.color.tab_selected_color));
				mViewSelected.setVisibility(View.VISIBLE);

			} else {
				// INVISIBLE keeps the icon's space, so tab height does not change when the
				// selection moves.
				mViewSelected.setVisibility(View.INVISIBLE);
				mTitleTextView.setTextColor(getResources().getColor(
						R.color.border_color));
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	public String getSuperCityNo() {
		return superCityNo;
	}

	@Override
	public void handAccountInfo(AccountInfo aInfo) {
		// Requires getUserBusines() to be non-null in the returned account info.
		String city=aInfo.getUserBusines().getCity();
		superCityNo=aInfo.getUserBusines().getCityNo();
		tv_city.setText(city);
	}

	public TextView getTv_city() {
		return tv_city;
	}

}
