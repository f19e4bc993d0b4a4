/*
 * Wraps the caller's adapter in LoopAdapter, which with two or more pages adds a copy of the last
 * page at internal position 0 and of the first at n+1, so internal 1..n show real 0..n-1. The
 * overridden getters, setters and the internal page listener translate positions both ways. When
 * scrolling settles on a copy, the pager jumps without animation to the page it copies. mTurn
 * reposts itself every mInterval ms. A Scroller put in by reflection stretches only automatic
 * slides by mDurationFactor. setAdapter must come first, since the internal listener reads mLoop.
 */
package com.velnoria.tg.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A pager that runs on from its last page to its first (and back), and can turn its pages by itself
 * every interval. Page numbers seen from outside are the adapter's own.
 */
public class AutoLoopViewPager extends ViewPager {

	private LoopAdapter mLoop;
	private OnPageChangeListener mOuterListener;
	/**
	 * mAutoScrolling is true only during mTurn's own setCurrentItem call, which is when the smooth
	 * scroll starts.
	 */
	private boolean mBoundaryCaching, mAutoScrolling;
	private int mInterval = 3000;
	private double mDurationFactor = 1;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			// With fewer than two pages nothing moves, but the runnable still reposts itself.
			int n = mLoop == null ? 0 : mLoop.realCount();
			if (n > 1) {
				// Past n means resting on the trailing copy; e.g. with n=3 and position 4 it first
				// jumps to 1, then slides to 2.
				if (AutoLoopViewPager.super.getCurrentItem() > n) {
					AutoLoopViewPager.super.setCurrentItem(1, false);
				}
				mAutoScrolling = true;
				AutoLoopViewPager.super.setCurrentItem(AutoLoopViewPager.super.getCurrentItem() + 1, true);
				mAutoScrolling = false;
			}
			// The loop ends only through removeCallbacks in startAutoScroll or
			// onDetachedFromWindow.
			postDelayed(this, mInterval);
		}
	};

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The listener is set on super once, and the public setter only stores the outer listener,
		// so this one is never replaced.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mOuterListener != null) {
					// Positions reach the outer listener as real indices, e.g. with n=3, internal
					// 0 arrives as 2 and internal 4 as 0.
					mOuterListener.onPageSelected(mLoop.toReal(position));
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (mOuterListener != null) {
					mOuterListener.onPageScrolled(mLoop.toReal(position), offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// resting on a copy at either end: jump to the page it copies
				int n = mLoop.realCount(), current = AutoLoopViewPager.super.getCurrentItem();
				// Only at idle, so the jump happens after the slide ends; e.g. with n=3, resting
				// on 0 jumps to 3 and resting on 4 jumps to 1.
				if (state == SCROLL_STATE_IDLE && n > 1 && (current == 0 || current == n + 1)) {
					AutoLoopViewPager.super.setCurrentItem(current == 0 ? n : 1, false);
				}
				if (mOuterListener != null) {
					mOuterListener.onPageScrollStateChanged(state);
				}
			}
		});
		try {
			// The private mScroller field is reached by reflection; if it can't be set, the
			// default scroller stays.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Only automatic turns are stretched, e.g. factor 5 makes a 250 ms slide last
					// 1250 ms, while user swipes keep their own time.
					super.startScroll(startX, startY, dx, dy,
							(int) (duration * (mAutoScrolling ? mDurationFactor : 1)));
				}
			});
		} catch (Exception e) {
			// the pages then turn at the pager's own pace
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mLoop = new LoopAdapter(adapter);
		super.setAdapter(mLoop);
		// Internal position 1 is real page 0.
		super.setCurrentItem(adapter.getCount() > 1 ? 1 : 0, false);
	}

	@Override
	public PagerAdapter getAdapter() {
		return mLoop == null ? null : mLoop.real;
	}

	@Override
	public int getCurrentItem() {
		return mLoop == null ? 0 : mLoop.toReal(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Adds one for the leading copy, so real page 0 is internal position 1.
		super.setCurrentItem(mLoop != null && mLoop.realCount() > 1 ? item + 1 : item, smoothScroll);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Stored only and never passed to super; the internal listener forwards to it.
		mOuterListener = listener;
	}

	/** Keeps the pages at both ends when they leave, so the jumps between copies rebuild nothing. */
	public void setBoundaryCaching(boolean caching) {
		mBoundaryCaching = caching;
	}

	/** Makes the slides of automatic turns this many times slower than a normal one. */
	public void setAutoScrollDurationFactor(double factor) {
		mDurationFactor = factor;
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated calls from stacking several runnables.
		removeCallbacks(mTurn);
		postDelayed(mTurn, mInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Once detached, the pager stops turning until startAutoScroll is called again.
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	/** Shows the real pages with a copy of the last one before them and of the first one after them. */
	private class LoopAdapter extends PagerAdapter {
		final PagerAdapter real;
		private final SparseArray<Object> cache = new SparseArray<Object>();

		LoopAdapter(PagerAdapter real) {
			this.real = real;
		}

		int realCount() {
			return real.getCount();
		}

		int toReal(int position) {
			int n = real.getCount();
			// With n=3: 1 gives 0, 3 gives 2, the copies 0 and 4 give 2 and 0; one page or none
			// passes the position through.
			return n > 1 ? (position - 1 + n) % n : position;
		}

		private boolean atBoundary(int position) {
			// With n=3 this holds for 0, 1, 3 and 4: both copies and the real first and last
			// pages.
			return position <= 1 || position >= real.getCount();
		}

		@Override
		public int getCount() {
			int n = real.getCount();
			// With n=3 the pager sees 5 positions.
			return n > 1 ? n + 2 : n;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A cached page is taken out of the cache when reused, so it is never handed out
			// twice.
			Object page = cache.get(position);
			if (page != null) {
				cache.remove(position);
				container.addView((View) page);
				return page;
			}
			// Otherwise the real adapter builds the page for its mapped position, so a copy and
			// its original are separate pages.
			return real.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Cached objects are added and removed as Views, so caching requires the real
			// adapter's page objects to be Views.
			if (mBoundaryCaching && real.getCount() > 1 && atBoundary(position)) {
				container.removeView((View) object);
				cache.put(position, object);
			} else {
				real.destroyItem(container, toReal(position), object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Delegated so cached pages are matched by the real adapter's own rule.
			return real.isViewFromObject(view, object);
		}
	}
}
