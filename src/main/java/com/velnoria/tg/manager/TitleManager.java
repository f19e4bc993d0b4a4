/*
 * Fills the title bar found in the current activity's layout: title text, the left area's
 * visibility, click action, icon and text, and the right text. The resource overload resolves its
 * strings and delegates to the String overload. The activity must already have set a content view
 * that holds all the title bar ids.
 */
package com.velnoria.tg.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;

/** 标题栏(layout/title_bar) */
public class TitleManager {

	/**
	 * @param backListener 左侧点击，null时关闭当前Activity
	 * @param title 标题文字资源，0为无标题
	 * @param showLeft 是否显示左侧
	 * @param leftIcon 左侧图标，0为布局中的默认图标
	 * @param leftText 左侧文字，0为无
	 * @param rightText 右侧文字，0为无
	 */
	public static void showTitle(Activity act, View.OnClickListener backListener, int title,
			boolean showLeft, int leftIcon, int leftText, int rightText) {
		// A title of 0 becomes null, which setText shows as empty text.
		showTitle(act, backListener, title == 0 ? null : act.getString(title), showLeft,
				leftIcon, leftText, rightText);
	}

	public static void showTitle(final Activity act, View.OnClickListener backListener, String title,
			boolean showLeft, int leftIcon, int leftText, int rightText) {
		((TextView) act.findViewById(R.id.top_title_text)).setText(title);
		View left = act.findViewById(R.id.top_left_ll);
		// INVISIBLE rather than GONE, so the hidden left area still takes up its space in the
		// layout.
		left.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
		// Without a listener, a tap on the left area closes the activity.
		left.setOnClickListener(backListener != null ? backListener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		// An icon of 0 leaves whatever icon the layout or an earlier call set.
		if (leftIcon != 0) {
			((ImageView) act.findViewById(R.id.top_left_icon)).setImageResource(leftIcon);
		}
		TextView leftTv = (TextView) act.findViewById(R.id.top_left_tv);
		// 0 sets empty text, so a second call on the same activity clears left or right text set
		// earlier.
		leftTv.setText(leftText == 0 ? "" : act.getString(leftText));
		TextView rightTv = (TextView) act.findViewById(R.id.top_right_tv);
		rightTv.setText(rightText == 0 ? "" : act.getString(rightText));
	}
}
