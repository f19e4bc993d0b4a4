// Stand-in for the LianLian pay SDK (Md5Algorithm): MD5 signature over the content and the key.
package com.yintong.pay.utils;

import java.security.MessageDigest;

public class Md5Algorithm {
	private static final Md5Algorithm instance = new Md5Algorithm();

	public static Md5Algorithm getInstance() {
		return instance;
	}

	/** Lower-case hex MD5 of content + "&key=" + key. */
	public String sign(String content, String key) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
