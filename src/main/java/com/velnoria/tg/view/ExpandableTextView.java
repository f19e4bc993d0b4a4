package com.velnoria.tg.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A text shown in its first lines, with a switch below to show all of it or fold it again. */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;
	private final TextView mText, mToggle;
	private boolean mCollapsed = true;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mText = new TextView(context);
		mText.setTextColor(0xFF666666);
		mToggle = new TextView(context);
		mToggle.setTextColor(0xFF3A8FD9);
		mToggle.setGravity(Gravity.RIGHT);
		mToggle.setOnClickListener(this);
		addView(mText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mToggle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setText(CharSequence text) {
		mCollapsed = true;
		mText.setText(text);
	}

	public void setHtmlText(Spanned text) {
		setText(text);
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure the whole text first; fold it only when it runs longer than the collapsed lines
		mToggle.setVisibility(GONE);
		mText.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mText.getLineCount() <= COLLAPSED_LINES) {
			return;
		}
		if (mCollapsed) {
			mText.setMaxLines(COLLAPSED_LINES);
		}
		mToggle.setText(mCollapsed ? "展开全文" : "收起");
		mToggle.setVisibility(VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
