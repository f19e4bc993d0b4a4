/*
 * Static helpers that turn server image paths into full addresses and format the current time, a
 * countdown, and how long ago something happened.
 */
package com.velnoria.tg.manager;

import android.text.TextUtils;

import com.velnoria.tg.engine.DataHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** 服务器返回的相对路径补全为地址，已是完整地址的原样返回 */
	public static String getImageUrl(String path) {
		// Null and empty paths come back unchanged, and "https" addresses pass too because they
		// start with "http".
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		return DataHandler.DOMAIN + path;
	}

	public static String getCurDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 剩余毫秒数转为"x天x时x分"，不大于0时返回 over */
	public static String parseDate(long ms, String over) {
		if (ms <= 0) {
			return over;
		}
		long m = ms / 60000;
		// Works in whole minutes: 90061000 ms gives m 1501, so 1501/1440 is 1 day, 1501/60%24 is 1
		// hour and 1501%60 is 1 minute.
		return m / 1440 + "天" + m / 60 % 24 + "时" + m % 60 + "分";
	}

	/** 距今多久：x分钟前、x小时前，超过一天时 showDate 为真显示日期，否则显示x天前 */
	public static String parseTimeApart(long time, boolean showDate) {
		// A time in the future gives a negative m, which is also shown as "刚刚".
		long m = (System.currentTimeMillis() - time) / 60000;
		if (m < 1) {
			return "刚刚";
		} else if (m < 60) {
			return m + "分钟前";
		} else if (m < 1440) {
			return m / 60 + "小时前";
		}
		// Beyond a day, e.g. 3000 minutes, this gives "2天前" or the calendar date.
		return showDate ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)) : m / 1440 + "天前";
	}
}
