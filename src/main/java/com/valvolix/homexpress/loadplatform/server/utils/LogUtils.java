/*
 * Debug logs are written only when PlatFormEnv.isProd() is false; error logs are always written.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.util.Log;

/**
 * 日志工具类：正式环境只输出错误日志
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		if (!PlatFormEnv.isProd()) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
