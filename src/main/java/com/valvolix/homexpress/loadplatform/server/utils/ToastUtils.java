/*
 * Shows a toast immediately and returns it, so a caller can keep or cancel it; the two-argument
 * form uses the short duration.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtils {

	/**
	 * 显示短提示并返回该提示
	 */
	public static Toast toast(Context context, String text) {
		return toast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * duration 为 Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public static Toast toast(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		return toast;
	}
}
