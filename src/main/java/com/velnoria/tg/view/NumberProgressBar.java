package com.velnoria.tg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** A thin progress bar with the percentage written where the reached part ends. */
public class NumberProgressBar extends View {

	private static final int REACHED = 0xFFFF7F24, UNREACHED = 0xFFDDDDDD;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBar, mGap;
	private int mMax = 100, mProgress;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mBar = 2 * density;
		mGap = 3 * density;
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	public int getMax() {
		return mMax;
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mPaint.descent() - mPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mPaint.measureText(text);
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
		float reachedEnd = left + (right - left - textWidth - 2 * mGap) * mProgress / mMax;
		mPaint.setColor(REACHED);
		if (reachedEnd > left) {
			canvas.drawRect(left, cy - mBar / 2, reachedEnd, cy + mBar / 2, mPaint);
		}
		canvas.drawText(text, reachedEnd + mGap, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		float unreachedStart = reachedEnd + textWidth + 2 * mGap;
		if (unreachedStart < right) {
			mPaint.setColor(UNREACHED);
			canvas.drawRect(unreachedStart, cy - mBar / 2, right, cy + mBar / 2, mPaint);
		}
	}
}
