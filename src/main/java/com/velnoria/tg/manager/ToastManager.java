/*
 * Shows the given text at once as a toast, long for show and short for showShort.
 */
package com.velnoria.tg.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
