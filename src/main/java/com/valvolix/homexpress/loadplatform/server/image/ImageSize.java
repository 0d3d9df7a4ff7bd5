/*
 * Holds one shared ImageReuseInfo, tagged "small_180", for callers to pass to the image loader.
 */
package com.valvolix.homexpress.loadplatform.server.image;

import in.srain.cube.image.ImageReuseInfo;

/**
 * 列表图片尺寸
 */
public class ImageSize {

	public static final ImageReuseInfo sSmallImageReuseInfo = new ImageReuseInfo("small_180");
}
