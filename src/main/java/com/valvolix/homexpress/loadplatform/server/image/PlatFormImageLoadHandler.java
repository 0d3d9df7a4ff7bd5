/*
 * Controls what a CubeImageView shows during a load: the launcher icon while loading and on error,
 * and the decoded bitmap on success. setImageRounded switches the success case to a
 * RoundedBitmapDrawable with the given corner radius. The flag is read at each load finish, so it
 * applies to loads that finish after it is set.
 */
package com.valvolix.homexpress.loadplatform.server.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.valvolix.homexpress.loadplatform.server.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoadHandler;

/**
 * 图片加载显示：加载中及失败时显示默认图，可设圆角
 */
public class PlatFormImageLoadHandler implements ImageLoadHandler {

	private Context context;
	/**
	 * False by default, so bitmaps are shown as they are until setImageRounded(true, r) is called.
	 */
	private boolean rounded;
	private float cornerRadius;

	public PlatFormImageLoadHandler(Context context) {
		this.context = context;
	}

	public void setImageRounded(boolean rounded, float cornerRadius) {
		this.rounded = rounded;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void onLoading(CubeImageView imageView) {
		imageView.setImageResource(R.drawable.ic_launcher);
	}

	@Override
	public void onLoadFinish(CubeImageView imageView, Bitmap bitmap) {
		if (rounded) {
			// Wraps the bitmap with the context's resources, and the corner radius is in pixels.
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
			drawable.setCornerRadius(cornerRadius);
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onLoadError(CubeImageView imageView) {
		imageView.setImageResource(R.drawable.ic_launcher);
	}
}
