package com.velnoria.tg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands over a page while its data loads: a spinner while loading, a note to tap after a failure
 * (the tap reaches the box's click listener, which retries), nothing once loaded.
 */
public class LoadStatusBox extends LinearLayout {

	private final ProgressBar mProgress;
	private final TextView mText;

	public LoadStatusBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mText = new TextView(context);
		mText.setTextColor(0xFF999999);
		mText.setGravity(Gravity.CENTER);
		addView(mProgress, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/** Shows the spinner and starts the load through the box's click listener. */
	public void loading() {
		show(true, "正在加载...");
		performClick();
	}

	public void failed() {
		show(false, "加载失败，点击重试");
	}

	public void success() {
		setVisibility(GONE);
	}

	private void show(boolean loading, String text) {
		setVisibility(VISIBLE);
		// only a failed box takes the retry tap
		setEnabled(!loading);
		mProgress.setVisibility(loading ? VISIBLE : GONE);
		mText.setText(text);
	}
}
