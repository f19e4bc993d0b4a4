/*
 * Thin wrappers over android.util.Log: the one-argument forms use the fixed tag velnoria, and the
 * two-argument forms use the caller's tag.
 */
package com.velnoria.tg.manager;

import android.util.Log;

/** 日志 */
public class L {

	private static final String TAG = "velnoria";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
