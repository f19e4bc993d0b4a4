/*
 * Static helpers that test phone numbers and email addresses with regular expressions, mask them
 * for display, and format numbers that may arrive as strings or boxed values.
 */
package com.velnoria.tg.manager;

import java.text.DecimalFormat;

public class StringManager {

	public static boolean isMobileNO(String s) {
		// matches must cover the whole string: 11 digits, a leading 1 and a second digit of 3 to
		// 9, so "13812345678" passes and "12812345678" fails.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** 不是11位数字 */
	public static boolean isBadCellphone(String s) {
		// Looser than isMobileNO: any 11 digits count as a good number.
		return s == null || !s.matches("\\d{11}");
	}

	public static boolean checkEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 13812345678 -> 138****5678 */
	public static String getPhoStar(String s) {
		if (s == null || s.length() < 11) {
			return s;
		}
		// Keeps the first three and last four characters, so a longer string also keeps only its
		// tail.
		return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
	}

	/** abcdef@qq.com -> ab***@qq.com */
	public static String getEmailStar(String s) {
		int at = s == null ? -1 : s.indexOf('@');
		if (at < 1) {
			return s;
		}
		return s.substring(0, Math.min(2, at)) + "***" + s.substring(at);
	}

	/** 金额：千分位、两位小数 */
	public static String parseAmount(Object o) {
		// String.valueOf(null) is "null", which parseDouble rejects, so null input throws
		// NumberFormatException; "1234.5" gives "1,234.50".
		return new DecimalFormat("#,##0.00").format(Double.parseDouble(String.valueOf(o)));
	}

	/** 两位小数 */
	public static String parseDouble(Object o) {
		return new DecimalFormat("0.00").format(Double.parseDouble(String.valueOf(o)));
	}

	/** 取整数部分，如进度 "45.8" -> 45 */
	public static int parseInt(Object o) {
		// The cast cuts toward zero, so "-2.7" gives -2.
		return (int) Double.parseDouble(String.valueOf(o));
	}
}
