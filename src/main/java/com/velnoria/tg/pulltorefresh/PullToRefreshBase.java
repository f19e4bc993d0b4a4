package com.velnoria.tg.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoria.tg.R;

/**
 * Header, refreshable view and footer in a column whose header and footer sit outside the box.
 * Pulling the view down past the header asks the listener to refresh; pulling it up past the footer,
 * or (with scroll loading) scrolling a list to its end, asks it for more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL = 0, RELEASE = 1, LOADING = 2, NO_MORE = 3;
	private static final String[] HEADER_TEXT = { "下拉可以刷新", "松开后刷新", "正在刷新...", "" };
	private static final String[] FOOTER_TEXT = { "上拉加载更多", "松开后加载", "正在加载...", "没有更多数据了" };

	private final T mRefreshableView;
	private final View mHeader, mFooter;
	private View mListFooter;
	private final int mBoxHeight, mTouchSlop;
	private ValueAnimator mAnimator;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true, mPullLoadEnabled, mScrollLoadEnabled, mHasMoreData = true;
	private boolean mRefreshing, mLoading, mPulling, mPullDown;
	private float mLastY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBoxHeight = getResources().getDimensionPixelSize(R.dimen.widget_ptr_height);
		LayoutInflater inf = LayoutInflater.from(context);
		mHeader = inf.inflate(R.layout.widget_ptr_loading, this, false);
		mFooter = inf.inflate(R.layout.widget_ptr_loading, this, false);
		mRefreshableView = createRefreshableView(context);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter);
		// header above the top edge, footer below the bottom edge
		setPadding(0, -mBoxHeight, 0, -mBoxHeight);
		setState(mHeader, HEADER_TEXT, PULL);
		setState(mFooter, FOOTER_TEXT, PULL);
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/** With scroll loading a list asks for more by itself once it is scrolled to its last row. */
	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
		if (!(mRefreshableView instanceof ListView) || (mListFooter == null && !enabled)) {
			return;
		}
		ListView list = (ListView) mRefreshableView;
		if (mListFooter == null) {
			mListFooter = LayoutInflater.from(getContext()).inflate(R.layout.widget_ptr_loading, list, false);
			setState(mListFooter, FOOTER_TEXT, mHasMoreData ? PULL : NO_MORE);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (mScrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && mHasMoreData && !mRefreshing
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						startLoading(mListFooter);
					}
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
				}
			});
		}
		list.removeFooterView(mListFooter);
		if (enabled) {
			list.addFooterView(mListFooter, null, false);
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!mLoading) {
			showFooterIdle();
		}
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		TextView time = (TextView) mHeader.findViewById(R.id.widget_ptr_time);
		time.setText("最后更新：" + label);
		time.setVisibility(VISIBLE);
	}

	/** Starts a pull-down refresh after delayMillis, as if the user had pulled. */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mRefreshing) {
					startRefresh(smoothScroll);
				}
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			setState(mHeader, HEADER_TEXT, PULL);
			smoothScrollTo(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mLoading) {
			mLoading = false;
			showFooterIdle();
			if (getScrollY() > 0) {
				smoothScrollTo(0);
			}
		}
	}

	private void startRefresh(boolean smoothScroll) {
		mRefreshing = true;
		setState(mHeader, HEADER_TEXT, LOADING);
		if (smoothScroll) {
			smoothScrollTo(-mBoxHeight);
		} else {
			stopScrolling();
			scrollTo(0, -mBoxHeight);
		}
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading(View box) {
		if (mLoading) {
			return;
		}
		mLoading = true;
		setState(box, FOOTER_TEXT, LOADING);
		if (box == mFooter) {
			smoothScrollTo(mBoxHeight);
		}
		if (mListener != null) {
			mListener.onPullUpToRefresh(this);
		}
	}

	private void showFooterIdle() {
		int state = mHasMoreData ? PULL : NO_MORE;
		setState(mFooter, FOOTER_TEXT, state);
		if (mListFooter != null) {
			setState(mListFooter, FOOTER_TEXT, state);
		}
	}

	private static void setState(View box, String[] texts, int state) {
		box.findViewById(R.id.widget_ptr_progress).setVisibility(state == LOADING ? VISIBLE : GONE);
		((TextView) box.findViewById(R.id.widget_ptr_hint)).setText(texts[state]);
	}

	private boolean isReadyForPullDown() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return mRefreshableView.getScrollY() == 0;
	}

	private boolean isReadyForPullUp() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			int n = list.getChildCount();
			return n == 0 || list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		View child = ((ViewGroup) mRefreshableView).getChildAt(0);
		return child == null || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}

	/** Decides on a move whether this drag pulls the header or the footer out. */
	private boolean checkPull(MotionEvent ev) {
		float dy = ev.getY() - mLastY;
		if (!mPulling && !mRefreshing && !mLoading && Math.abs(dy) > mTouchSlop
				&& (dy > 0 ? mPullRefreshEnabled && isReadyForPullDown() : mPullLoadEnabled && isReadyForPullUp())) {
			stopScrolling();
			mPulling = true;
			mPullDown = dy > 0;
			mLastY = ev.getY();
		}
		return mPulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mPulling = false;
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return mPullRefreshEnabled || mPullLoadEnabled;
		case MotionEvent.ACTION_MOVE:
			if (checkPull(ev)) {
				// half the finger's way, never past the resting position
				int y = getScrollY() - (int) ((ev.getY() - mLastY) / 2);
				mLastY = ev.getY();
				y = mPullDown ? Math.min(0, y) : Math.max(0, y);
				scrollTo(0, y);
				if (mPullDown) {
					setState(mHeader, HEADER_TEXT, -y > mBoxHeight ? RELEASE : PULL);
				} else if (mHasMoreData) {
					setState(mFooter, FOOTER_TEXT, y > mBoxHeight ? RELEASE : PULL);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				int y = getScrollY();
				if (-y > mBoxHeight) {
					startRefresh(true);
				} else if (y > mBoxHeight && mHasMoreData) {
					startLoading(mFooter);
				} else {
					smoothScrollTo(0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void smoothScrollTo(int y) {
		stopScrolling();
		mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void stopScrolling() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}
}
