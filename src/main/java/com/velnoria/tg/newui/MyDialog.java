/*
 * Builds and at once shows an alert with an optional icon and title, a message, and buttons made
 * at runtime: the cancel button first, then one per entry of others in order. Every button
 * dismisses the dialog before calling the listener, so the listener can open other screens or
 * dialogs. The listener must not be null, since every tap calls it.
 */
package com.velnoria.tg.newui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoria.tg.R;

/** 提示框：取消按钮回调cancel()，其它按钮回调confirm(按钮文字)，点击后关闭 */
public class MyDialog {

	public interface OnAlertViewClickListener {
		void confirm(String result);

		void cancel();
	}

	/**
	 * @param icon 图标，0为无
	 * @param title 标题，null为无
	 * @param others 其它按钮，可为null
	 */
	public static void showAlertView(Context context, int icon, String msg, String title,
			String cancel, String[] others, final OnAlertViewClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.core_dialog);
		dialog.setContentView(R.layout.core_alert_view);
		// The icon and title views are only made visible when given; otherwise the layout's own
		// visibility applies.
		if (icon != 0) {
			ImageView iv = (ImageView) dialog.findViewById(R.id.core_alert_icon);
			iv.setImageResource(icon);
			iv.setVisibility(View.VISIBLE);
		}
		if (title != null) {
			TextView tv = (TextView) dialog.findViewById(R.id.core_alert_title);
			tv.setText(title);
			tv.setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.core_alert_msg)).setText(msg);
		LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.core_alert_buttons);
		// The cancel button is always added, even when its text is null.
		addButton(buttons, cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.cancel();
			}
		});
		if (others != null) {
			for (final String text : others) {
				addButton(buttons, text).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// confirm gets the tapped button's own text, so callers with several
						// buttons tell them apart by label, and duplicate labels can't be told
						// apart.
						listener.confirm(text);
					}
				});
			}
		}
		dialog.show();
	}

	private static Button addButton(LinearLayout buttons, String text) {
		Button b = new Button(buttons.getContext());
		b.setText(text);
		// Width 0 with weight 1 gives every button an equal share of the row, e.g. a third each
		// for three buttons.
		buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}
}
