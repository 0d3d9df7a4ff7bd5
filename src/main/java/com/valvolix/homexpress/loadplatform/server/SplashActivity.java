/*
 * Shows a three-page welcome pager whose start button is shown only on the last page. Pressing the
 * button clears the first-launch flag in Config and sends a referrer report. It then opens
 * LoginActivity with a slide transition and finishes, so pressing back does not return to the
 * guide.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.RequestJsonHandler;
import in.srain.cube.request.SimpleRequest;

/**
 * 首次启动的引导页：滑到最后一页点击开始，记录已引导并上报推广人，然后进入登录页
 */
public class SplashActivity extends Activity implements View.OnClickListener {

	/**
	 * Page images in display order. Their count sets both the adapter size and which index counts
	 * as the last page.
	 */
	private static final int[] PAGES = { R.drawable.welcome_01, R.drawable.welcome_02, R.drawable.welcome_03 };
	private View startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		startButton = findViewById(R.id.start_Button);
		startButton.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpage);
		// Each page is a plain ImageView built on demand and removed in destroyItem. The key
		// object is the view itself, which is why isViewFromObject compares by identity.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(SplashActivity.this);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The button is shown only at the last index, for example position 2 of 3 pages.
				// Swiping back to an earlier page hides it again.
				startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Marks the guide as done through Config before leaving this screen.
		new Config(this).setFirst(false);
		backReferrer();
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Finishing removes the guide from the back stack, so back from the login screen does not
		// show it again.
		finish();
	}

	/**
	 * 上报本次安装的推广人
	 */
	private void backReferrer() {
		// The response handler is empty, so the result of the report is ignored. Navigation
		// continues right after send, whatever the network outcome.
		SimpleRequest<JsonData> request = new SimpleRequest<JsonData>(new RequestJsonHandler() {
			@Override
			public void onRequestFinish(JsonData data) {
			}
		});
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.BACK_REFERRER());
		// Sends the client identifier string resource and the referrer kept on the application
		// instance as query parameters.
		requestData.addQueryData("client", getString(R.string.app_point));
		requestData.addQueryData("referrer", LoadPlatFormApplication.instance.getReferrer());
		request.send();
	}
}
