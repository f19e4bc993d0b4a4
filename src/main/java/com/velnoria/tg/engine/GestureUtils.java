/*
 * Copies the display's current width and height in pixels from the activity's resources into a
 * small Screen holder, so the values follow the current orientation.
 */
package com.velnoria.tg.engine;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GestureUtils {

	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	public static Screen getScreenPix(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = dm.widthPixels;
		screen.heightPixels = dm.heightPixels;
		return screen;
	}
}
