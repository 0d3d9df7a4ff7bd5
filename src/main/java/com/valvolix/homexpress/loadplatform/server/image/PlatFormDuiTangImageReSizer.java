/*
 * An image resizer that returns every requested URL unchanged and ignores the reuse info, so every
 * requested size loads the same remote image. One shared instance is exposed through getInstance.
 */
package com.valvolix.homexpress.loadplatform.server.image;

import in.srain.cube.image.ImageReSizer;
import in.srain.cube.image.ImageReuseInfo;

/**
 * 图片地址调整：平台的图片只有原图一种尺寸，按原地址获取
 */
public class PlatFormDuiTangImageReSizer implements ImageReSizer {

	private static final PlatFormDuiTangImageReSizer instance = new PlatFormDuiTangImageReSizer();

	public static PlatFormDuiTangImageReSizer getInstance() {
		return instance;
	}

	@Override
	public String getRemoteUrl(String url, ImageReuseInfo reuseInfo) {
		return url;
	}
}
