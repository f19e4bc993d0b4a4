package com.velnoria.tg.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnoria.tg.R;

/**
 * A list whose rows slide their front view (id widget_swipe_front) to the left, uncovering the views
 * behind it. One row is open at a time; a touch on another row closes it.
 */
public class SwipeListView extends ListView {

	private final int mTouchSlop;
	private float mLeftOffset;
	private View mFront, mOpened;
	private float mDownX, mDownY, mStartX;
	private boolean mSwiping, mClosing;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** How much of the front view (in pixels) stays in sight while its row is open. */
	public void setLeftOffset(float leftOffset) {
		mLeftOffset = leftOffset;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// rows are reused for other items, so none stays open across a change
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (mOpened != null) {
					mOpened.setTranslationX(0);
					mOpened = null;
				}
			}
		});
	}

	private void slide(View front, float x) {
		front.animate().translationX(x).setDuration(200);
		mOpened = x == 0 ? null : front;
	}

	private boolean checkSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mSwiping && mFront != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
			mDownX = ev.getX();
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mFront = row == null ? null : row.findViewById(R.id.widget_swipe_front);
			mStartX = mFront == null ? 0 : mFront.getTranslationX();
			mClosing = mOpened != null && mOpened != mFront;
			if (mClosing) {
				slide(mOpened, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mClosing) {
			// the touch that closed another row does nothing else
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE ? !checkSwipe(ev) : !mSwiping) {
			return super.onTouchEvent(ev);
		}
		float open = mLeftOffset - mFront.getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mFront.setTranslationX(Math.max(open, Math.min(0, mStartX + ev.getX() - mDownX)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			slide(mFront, mFront.getTranslationX() < open / 2 ? open : 0);
			break;
		}
		return true;
	}
}
