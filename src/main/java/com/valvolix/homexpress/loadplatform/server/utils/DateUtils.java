/*
 * Date and duration formatting behind one lazily created shared instance. It turns epoch
 * milliseconds into a pattern string, seconds into HH:mm:ss, and the gap between two formatted
 * times into a single coarse unit.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * Created on first getInstance() call together with one Date and one Calendar, which every
	 * later caller then reuses.
	 */
	private static DateUtils instance;
	private Date date;
	private Calendar calendar;

	public static DateUtils getInstance() {
		if (null == instance) {
			instance = new DateUtils();
			instance.date = new Date();
			instance.calendar = Calendar.getInstance();
		}
		return instance;
	}

	/**
	 * A null or 0 timestamp, or a formatting exception, returns the empty string. The shared Date
	 * is reset to the timestamp before each format.
	 */
	public String format(Long timestamp,String pattern) {
		String data = "";
		if(timestamp != null && timestamp != 0) {
			try {
			getInstance().date.setTime(timestamp);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
					Locale.getDefault());
			data = simpleDateFormat.format(instance.date);
			} catch (Exception e) {
			}
		}
		return data;
	}

    /**
     * Takes seconds. For example 3725 gives 01:02:05. Hours are not capped at 24, so 360000 gives
     * 100:00:00. Negative input gives the empty string.
     */
    public String format(long time) {
        String result = "";
        if (time < 0)
            return result;
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        long second = time % 3600 % 60;
        String str_hour = hour < 10 ? "0" + hour : hour + "";
        String str_minute = minute < 10 ? "0" + minute : minute + "";
        String str_second = second < 10 ? "0" + second : second + "";
        result = str_hour+":"+str_minute+":"+str_second;
        return result;
    }

	public String getCurrentTime(String style) {
		// Uses the default locale, and unlike format(Long, String) it does not touch the shared
		// Date.
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		String date = sdf.format(new java.util.Date());
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public String misTime(String endTime, String startTime, String style) {
		Log.d("时间", "endTime=" + endTime + "     startTime=" + startTime);
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat(style);

		try {
			java.util.Date d1 = sdf.parse(endTime); // 定义结束时间
			java.util.Date d2 = sdf.parse(startTime); // 定义开始时间

			long diff = d1.getTime() - d2.getTime(); // 得出的时间间隔是毫秒

			long days = diff / (1000 * 60 * 60 * 24); // 计算间隔多少天
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60); // 计算时差中的小时数

			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
					/ (1000 * 60); // 计算时差中的分钟数
			Log.d("时间差",days + "天" + hours + "小时" + minutes + "分");

			if(days !=0) {
				result = days+"天";
			}else if(days==0 && hours !=0) {
				result = hours+"小时";
			}else if(days==0 && hours ==0) {
				result = minutes + "分";
			}

		} catch (Exception e) {
		}
		return result;
	}

}
