/*
 * Title fragment for the main screen that inflates its layout, puts a logo image in the title
 * bar's centre and a drawer icon on its left, and makes the left side call the host MainActivity's
 * toggle(). Back presses are swallowed.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.R;

import in.srain.cube.mints.base.TitleBaseFragment;

public class ViePriceMarketFragment extends TitleBaseFragment {

	private MainActivity activity;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vie_price_market,container, false);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, because the left click handler below calls toggle()
		// through this reference.
		this.activity = (MainActivity) activity;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("居家通");
		
		ImageView logoImg = new ImageView(this.getActivity());
		// Each image is decoded from its drawable into a new bitmap every time the view is
		// created.
		logoImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.homexpress));
		mTitleHeaderBar.setCustomizedCenterView(logoImg);
		
		ImageView image = new ImageView(this.getActivity());
		image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawer));
		mTitleHeaderBar.setCustomizedLeftView(image);
		
		mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.toggle();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// 返回键不做处理
	}
}
