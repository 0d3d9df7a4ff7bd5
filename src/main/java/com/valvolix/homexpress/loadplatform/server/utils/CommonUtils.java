/*
 * A lazily created singleton with a positive-integer check, used to validate money inputs before
 * they are sent.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

/**
 * 通用校验工具类
 */
public class CommonUtils {

	private static CommonUtils instance;

	public static CommonUtils getInstance() {
		if (instance == null) {
			instance = new CommonUtils();
		}
		return instance;
	}

	/**
	 * 是否为正整数，如 "12" 是，"0"、"012"、"1.5"、"-3" 和空串都不是
	 */
	public boolean isPositiveInteger(String val) {
		// The whole string must match: a first digit from 1 to 9, then any digits. There is no
		// length limit, so values beyond the int range still pass.
		return val != null && val.matches("[1-9]\\d*");
	}
}
