/*
 * Two unrelated helpers: one hides the soft keyboard and one formats a date.
 */
package com.velnoria.tg.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityUtils {

	public static void closeVirtualKeyboard(Activity activity) {
		View v = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static String getSimpleDate(long time) {
		// Uses the device's default time zone; 0 gives "1970-01-01" in a UTC zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
