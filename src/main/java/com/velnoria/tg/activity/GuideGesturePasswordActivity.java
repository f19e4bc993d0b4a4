/*
 * Sets a gesture password by having the user draw the same pattern twice. The listener keeps the
 * first valid drawing in firstPattern and compares the second drawing against it. On a match it
 * saves the pattern, finishes every other tracked activity and opens MainActivity2. Wrong input
 * shows a red tip and marks the pattern wrong, and a delayed runnable clears it one second later
 * unless the user starts drawing again first.
 */
package com.velnoria.tg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.view.LockPatternView;

import java.util.List;

/**
 * 设置手势密码：绘制两次，一致后保存
 */
public class GuideGesturePasswordActivity extends Activity {

	private LockPatternView mLockPatternView;
	private TextView mTip;
	/** 第一次绘制的图案，等待再次绘制确认 */
	private List<LockPatternView.Cell> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_gesture_password);
		mTip = (TextView) findViewById(R.id.gesturepwd_guide_tip);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_guide_lockview);
		mLockPatternView.setOnPatternListener(mListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
	}

	private LockPatternView.OnPatternListener mListener = new LockPatternView.OnPatternListener() {
		// Starting or clearing a pattern cancels any pending clear, so it cannot wipe a drawing in
		// progress.
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null)
				return;
			// Patterns with fewer than four cells are rejected without touching firstPattern, so a
			// short first attempt just asks the user to draw again.
			if (pattern.size() < 4) {
				showWrong(R.string.acct_gesture_too_short);
				return;
			}
			if (firstPattern == null) {
				firstPattern = pattern;
				mTip.setTextColor(Color.WHITE);
				mTip.setText(R.string.acct_gesture_again);
				mLockPatternView.clearPattern();
			} else if (firstPattern.equals(pattern)) {
				BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				Toast.makeText(GuideGesturePasswordActivity.this, R.string.acct_gesture_saved, Toast.LENGTH_SHORT).show();
				startMain();
			} else {
				// A mismatch discards the first pattern, so the user starts over with two new
				// drawings.
				firstPattern = null;
				showWrong(R.string.acct_gesture_mismatch);
			}
		}
	};

	private void showWrong(int tip) {
		mTip.setTextColor(Color.RED);
		mTip.setText(tip);
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	private void startMain() {
		// Closes every other tracked activity, so MainActivity2 becomes the only screen once this
		// one finishes.
		for (Activity a : BaseApplication.getInstance().activitys) {
			if (a != this) {
				a.finish();
			}
		}
		startActivity(new Intent(this, MainActivity2.class));
		finish();
	}
}
