/*
 * Reads the display width in pixels and the density factor, where 2.0 means one dp spans two
 * pixels.
 */
package com.velnoria.tg.manager;

import android.app.Activity;

public class DeviceManager {

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}
}
