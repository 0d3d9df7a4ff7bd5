/*
 * Pages through the products of an order, with one OrderProductionFragment per item of the
 * "products" list, starting at the "position" extra. Each page gets its own product and a
 * "current/total" label before the pager attaches it.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valvolix.homexpress.loadplatform.server.fragment.OrderProductionFragment;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;

import in.srain.cube.mints.base.TitleBaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情滑动界面
 */
public class OrderProductActivity extends TitleBaseActivity {
	
	private List<BusiOrderProduct> productions;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_about);
		// This list drives both getCount and getItem, so the "products" extra must be present; the
		// unchecked cast assumes it holds BusiOrderProduct items.
		productions = (List<BusiOrderProduct>) getIntent().getSerializableExtra("products");
		setHeaderTitle("商品详情");
		pager = (ViewPager) findView(R.id.pager);
		adapter = new OrderAboutAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Set after the adapter so the pager already knows the page count; position 0 is used when
        // the extra is absent.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
        	@Override
			public void onPageSelected(int page) {
				// Re-instantiating the selected page returns the fragment the adapter already
				// holds for it.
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
	}
	
	class OrderAboutAdapter extends FragmentPagerAdapter{
		
		public OrderAboutAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			OrderProductionFragment fragment = new OrderProductionFragment();
			Map<String, Object> map = new HashMap<String, Object>();
			// The label is 1-based; for example, position 1 of 5 products becomes "2/5".
			map.put("state", (position + 1) + "/" + productions.size());
			map.put("production", productions.get(position));
			
			// Data is handed to the new fragment through onEnter before the pager attaches it.
			fragment.onEnter(map);
			return fragment;
		}
		
		@Override
		public int getCount() {
			return productions.size();
		}
	}
}
