/*
 * Inflates a fixed row layout for ActivityMessage items; showData binds nothing, so each row shows
 * the layout exactly as inflated and ignores both the item and the position. The constructor
 * stores the injected image loader and the shared DateUtils instance, and createView stores the
 * inflater's Context.
 */
package com.valvolix.homexpress.loadplatform.server.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.model.ActivityMessage;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.views.list.ViewHolderBase;

public class PlatformActivityHolder extends ViewHolderBase<ActivityMessage> {
	private Context context;
	
	private ImageLoader loader ; 
	
	private DateUtils dateUtils;
	
	public PlatformActivityHolder(ImageLoader loader) {
		this.loader = loader;
		this.dateUtils = DateUtils.getInstance();
	}

	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.platform_activity_holder, null);

		return view;
	}

	@Override
	public void showData(int position, ActivityMessage itemData) {
	}

}
