package com.velnoria.tg.utils;

public class StringUtil {

	/** http(s)://主机[:端口][/路径] */
	public static boolean isUrl(String s) {
		return s != null && s.matches("https?://[\\w.-]+(:\\d+)?(/\\S*)?");
	}
}
