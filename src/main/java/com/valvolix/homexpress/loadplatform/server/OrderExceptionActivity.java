/*
 * Hosts four swipeable tabs of order exceptions (waiting, repair, refund, closed). Each tab is a
 * fragment that gets refresh() whenever its page is instantiated or selected. Tab headers take
 * their text from CONTENT and share the indicator width equally. An activity started from here can
 * report back, through a bit-flag result code, which tab to switch to.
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

import com.valvolix.homexpress.loadplatform.server.face.OrderTaskFragmentFace;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionBackFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionCloseFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionFixFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionWaitingFragment;

import in.srain.cube.mints.base.TitleBaseActivity;
import in.srain.cube.views.pager.TabPageIndicator;

/**
 * 异常列表
 */
public class OrderExceptionActivity extends TitleBaseActivity{

	/**
	 * The tab titles' order must match the positions in getItem and onActivityResult, and the
	 * array length sets the page count.
	 */
	private static final String[] CONTENT = new String[] { "等待", "维修", "退款", "关闭" };
	
	/**
	 * Each flag is a distinct bit (1, 2, 4 … 128), so several can be combined in one result code;
	 * only the JUMP bits are read in this file.
	 */
	public static int WAITING_REFRESH = 0x1;//等待界面
	public static int WAITING_JUMP = 0x1 << 1;//跳到等待界面
	public static int FIX_REFRESH = 0x1 << 2;//维修界面
	public static int FIX_JUMP = 0x1 << 3;
	public static int BACK_REFRESH = 0x1 << 4;//退回界面
	public static int BACK_JUMP = 0x1 << 5;
	public static int CLOSE_REFRESH = 0x1 << 6;//关闭界面
	public static int CLOSE_JUMP = 0x1 << 7;
	
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_task);
		setHeaderTitle("异常处理");
		pager = (ViewPager) findView(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewHolderCreator(new TabPageIndicator.ViewHolderCreator() {
			@Override
			public TabPageIndicator.ViewHolderBase createViewHolder() {
				return new OrderExceptionViewHolder();
			}
		});
		adapter = new OrderExceptionAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager,CONTENT.length - 1);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
        	@Override
			public void onPageSelected(int page) {
				// Going through the adapter override means the page's fragment is refreshed every
				// time it is selected, not just when first created.
				adapter.instantiateItem(pager, page);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onBackPressed() {
    	doReturnBack();
	}
	
	@Override
	protected int getFragmentContainerId() {
		return R.id.container;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Each JUMP bit is tested separately; for example, resultCode 9 (WAITING_REFRESH |
			// FIX_JUMP) gives 9 & 8 = 8 and selects tab 1. If several JUMP bits are set, later
			// checks win, so CLOSE_JUMP overrides the others.
			if((WAITING_JUMP & resultCode) == WAITING_JUMP){
				pager.setCurrentItem(0);
			}
			if((FIX_JUMP & resultCode) == FIX_JUMP){
				pager.setCurrentItem(1);
			}
			if((BACK_JUMP & resultCode) == BACK_JUMP){
				pager.setCurrentItem(2);
			}
			if((CLOSE_JUMP & resultCode) == CLOSE_JUMP){
				pager.setCurrentItem(3);
			}
	}
	
	/**
	 * Creates one fragment per tab; FragmentPagerAdapter keeps created fragments and returns the
	 * same instance on later instantiateItem calls.
	 */
	class OrderExceptionAdapter extends FragmentPagerAdapter{
		
		public OrderExceptionAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions 0 to 3 follow CONTENT order, and getCount keeps positions within this
			// range.
			if(position == 0){
				fragment = new OrderExceptionWaitingFragment();
			}else if(position == 1){
				fragment = new OrderExceptionFixFragment();
			}else if(position == 2){
				fragment = new OrderExceptionBackFragment();
			}else if(position == 3){
				fragment = new OrderExceptionCloseFragment();
			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cast requires every fragment returned by getItem to implement
			// OrderTaskFragmentFace.
			OrderTaskFragmentFace fragment = (OrderTaskFragmentFace) super.instantiateItem(container, position);
			fragment.refresh();
			return fragment;
		}
		
		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	
	/**
	 * Builds one tab header; mTitleTextView and mViewSelected keep that header's views for later
	 * updateView calls.
	 */
	private class OrderExceptionViewHolder extends TabPageIndicator.ViewHolderBase {

		private TextView mTitleTextView;
		private View mViewSelected;

		@SuppressLint("InflateParams")
		@Override
		public View createView(LayoutInflater layoutInflater, int position) {
			View view = layoutInflater.inflate(R.layout.order_task_tab_title_item, null, false);
			mTitleTextView = (TextView) view.findViewById(R.id.title);
			mTitleTextView.setText(CONTENT[position]);
			mViewSelected = view.findViewById(R.id.icon);
			// Zero width with weight 1 makes the tabs split the indicator's width equally.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1.0f;
			view.setLayoutParams(layoutParams);
			return view;
		}

		@Override
		public void updateView(int position, boolean isCurrent) {
			// The current tab gets the selected color and a visible marker icon; other tabs hide
			// the icon with INVISIBLE, which keeps its space so the layout does not shift.
			if (isCurrent) {
				mTitleTextView.setText(CONTENT[position]);
				mTitleTextView.setTextColor(getResources().getColor(R.color.tab_selected_color));
				mViewSelected.setVisibility(View.VISIBLE);
			}else {
				mViewSelected.setVisibility(View.INVISIBLE);
				mTitleTextView.setTextColor(getResources().getColor(R.color.border_color));
			}
		}

	}
	
}
