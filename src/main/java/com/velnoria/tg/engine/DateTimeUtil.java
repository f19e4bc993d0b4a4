/*
 * Does countdown arithmetic on "yyyy-MM-dd HH:mm:ss" strings. It builds a new SimpleDateFormat on
 * each call. getRemainTime splits the gap between two times into days, hours, minutes and seconds,
 * and getDateAddOneSecond moves a time one tick forward.
 */
package com.velnoria.tg.engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 倒计时用的时间计算，时间格式 yyyy-MM-dd HH:mm:ss。
 */
public class DateTimeUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** now 到 end 的剩余时间 "x天x时x分x秒"，已到或已过返回 "0" */
	public static String getRemainTime(String now, String end) {
		SimpleDateFormat f = new SimpleDateFormat(FORMAT);
		long s;
		try {
			// Text that cannot be parsed gives "0", the same result as a deadline already reached.
			s = (f.parse(end).getTime() - f.parse(now).getTime()) / 1000;
		} catch (ParseException e) {
			return "0";
		}
		if (s <= 0) {
			return "0";
		}
		// For example, s = 90061 gives 90061/86400 = 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute
		// and 1 second, shown as 1天1时1分1秒.
		return s / 86400 + "天" + s / 3600 % 24 + "时" + s / 60 % 60 + "分" + s % 60 + "秒";
	}

	public static String getDateAddOneSecond(String date) {
		SimpleDateFormat f = new SimpleDateFormat(FORMAT);
		try {
			// Adding 1000 ms lets the formatter carry into minutes, hours and days. Text that
			// cannot be parsed comes back unchanged.
			return f.format(new Date(f.parse(date).getTime() + 1000));
		} catch (ParseException e) {
			return date;
		}
	}
}
