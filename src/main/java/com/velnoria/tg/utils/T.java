package com.velnoria.tg.utils;

import java.text.DecimalFormat;

public class T {

	/** 金额两位小数 */
	public static String parseDouble(Object amount) {
		return new DecimalFormat("0.00").format(Double.parseDouble(String.valueOf(amount)));
	}
}
