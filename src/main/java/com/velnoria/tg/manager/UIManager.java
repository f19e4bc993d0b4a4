/*
 * Starts activities with extras and builds the app's dialogs: loading, login prompt, two-button
 * warning, repayment, and bottom action sheet. Every builder except getLoginDialog returns its
 * dialog unshown, so the caller must call show and later dismiss it. getLoginDialog shows its
 * prompt at once through MyDialog. The two-button dialogs share setupButtons, which needs the
 * layout to hold the message, ok and cancel ids.
 */
package com.velnoria.tg.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.Login1Activity;

import java.io.Serializable;
import java.util.Map;

public class UIManager {

	public static void switcher(Context context, Class<?> cls) {
		// A null map means the activity starts with no extras.
		switcher(context, cls, null);
	}

	/** 打开Activity，map中的值作为Intent的extras(保持原类型) */
	public static void switcher(Context context, Class<?> cls, Map<String, Object> map) {
		Intent intent = new Intent(context, cls);
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				Object v = e.getValue();
				// Serializable values such as strings and boxed numbers are stored as objects, so
				// the receiver gets the same type back.
				if (v instanceof Serializable) {
					intent.putExtra(e.getKey(), (Serializable) v);
				} else {
					// Any other value arrives as its toString() text, and null as a null String
					// extra.
					intent.putExtra(e.getKey(), v == null ? null : v.toString());
				}
			}
		}
		// No flags are added, so the context is expected to be an Activity.
		context.startActivity(intent);
	}

	public static Dialog getLoadingDialog(Activity act, int textRes) {
		return getLoadingDialog(act, act.getString(textRes));
	}

	/** 加载中对话框(未显示) */
	public static Dialog getLoadingDialog(Activity act, String text) {
		// The text is set here, but the dialog is returned unshown.
		Dialog dialog = new Dialog(act, R.style.core_dialog);
		dialog.setContentView(R.layout.core_loading_dialog);
		((TextView) dialog.findViewById(R.id.core_loading_text)).setText(text);
		return dialog;
	}

	/** 提示登录，确认后打开登录页 */
	public static void getLoginDialog(final Activity act, int msgRes) {
		// Icon 0 and a null title leave only the message; "登录" opens Login1Activity, and cancel
		// does nothing beyond MyDialog's own dismiss.
		MyDialog.showAlertView(act, 0, act.getString(msgRes), null, "取消", new String[] { "登录" },
				new MyDialog.OnAlertViewClickListener() {
					@Override
					public void confirm(String result) {
						switcher(act, Login1Activity.class);
					}

					@Override
					public void cancel() {
					}
				});
	}

	/** 标题、内容和两个按钮的对话框(未显示) */
	public static Dialog getCommWarnDialog(Activity act, int layout, int titleRes, CharSequence msg,
			int okRes, int cancelRes, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// titleRes is looked up as a string resource by setText(int), so it must be a real string
		// id.
		Dialog dialog = new Dialog(act, R.style.core_dialog);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.core_dialog_title)).setText(titleRes);
		// A null cancelListener leaves the cancel button with no action, so the dialog stays open
		// on that tap.
		setupButtons(dialog, msg, okRes, cancelRes, okListener, cancelListener);
		return dialog;
	}

	/** 还款对话框：提示内容，确认按钮，取消按钮关闭对话框(未显示) */
	public static Dialog gethuankuanDialog(Activity act, int layout, String msg, int okRes,
			int cancelRes, View.OnClickListener okListener) {
		final Dialog dialog = new Dialog(act, R.style.core_dialog);
		dialog.setContentView(layout);
		// Cancel always dismisses here; the ok listener gets no reference to the dialog, so the
		// caller closes it through the returned dialog.
		setupButtons(dialog, msg, okRes, cancelRes, okListener, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private static void setupButtons(Dialog dialog, CharSequence msg, int okRes, int cancelRes,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		((TextView) dialog.findViewById(R.id.core_dialog_msg)).setText(msg);
		TextView ok = (TextView) dialog.findViewById(R.id.core_dialog_ok);
		ok.setText(okRes);
		ok.setOnClickListener(okListener);
		// The cancel id is alertdialog_cancle while the others use the core_dialog prefix; each
		// layout passed in must contain all three ids, or the cast call fails on null.
		TextView cancel = (TextView) dialog.findViewById(R.id.alertdialog_cancle);
		cancel.setText(cancelRes);
		cancel.setOnClickListener(cancelListener);
	}

	/** 从底部弹出的菜单(未显示) */
	public static Dialog getActionSheet(Activity act, View view) {
		Dialog dialog = new Dialog(act, R.style.core_dialog);
		dialog.setContentView(view);
		// A touch outside the sheet cancels it.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Bottom gravity with full width and wrapped height makes the sheet span the screen at its
		// lower edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public static int getScreenWidth(Activity act) {
		// The whole display width in pixels, not the activity window's width.
		return act.getResources().getDisplayMetrics().widthPixels;
	}
}
