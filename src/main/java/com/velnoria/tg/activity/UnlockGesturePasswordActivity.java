/*
 * Lets the user unlock the app by drawing the saved gesture pattern, and shows the avatar and name
 * of the application's current user. The pattern listener checks each finished pattern against the
 * application's lock utilities. A match either opens the main screen or just lifts the lock state,
 * depending on the start-mode extra. Misses count toward five attempts, after which drawing is
 * disabled for a 30-second countdown. onResume sends users with no saved pattern to the gesture
 * setup screen, and the buttons lead to registration, to login to switch account, or to a
 * forgotten-pattern prompt.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.RegisterActivity;
import com.velnoria.tg.view.LockPatternView;

import java.util.List;

/**
 * 手势解锁
 */
public class UnlockGesturePasswordActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Intent extra key read by startMain2: a value of 0 means only lift the lock, while any other
	 * value, or no extras at all, goes to the main screen.
	 */
	public static final String STARTMODE = "startMode";

	/**
	 * 密码解锁控件
	 */
	private LockPatternView mLockPatternView;

	/**
	 * 失败的次数
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;

	/**
	 * Set when a lockout starts and kept so onDestroy can cancel a countdown that is still
	 * running.
	 */
	private CountDownTimer mCountdownTimer = null;

	/**
	 * Bound to the thread that creates the activity; used to post the delayed lockout.
	 */
	private Handler mHandler = new Handler();

	private Button register;

	/**
	 * 提示文本框
	 */
	private TextView gesturepwd_unlock_text;

	private TextView gesturepwd_unlock_name;

	private ImageView gesturepwd_unlock_face;

	private Animation mShakeAnim;

	private Toast mToast;

	/**
	 * Reuses one Toast, so a new message replaces the text of the current one instead of queuing
	 * another.
	 */
	private void showToast(CharSequence message) {
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}

		mToast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gesturepassword_unlock);
		initView();
	}

	/**
	 * Wires the pattern listener, the clicks and the shake animation, then fills the avatar and
	 * name from getUser_2(), so a current user must exist before this screen opens.
	 */
	private void initView() {
		mLockPatternView = (LockPatternView) this
				.findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		gesturepwd_unlock_name = (TextView) findViewById(R.id.gesturepwd_unlock_name);
		gesturepwd_unlock_text = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		gesturepwd_unlock_face = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(this);
		findViewById(R.id.gesturepwd_unlock_other).setOnClickListener(this);

		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(BaseApplication.getInstance().getUser_2()
						.getHeadImg()), gesturepwd_unlock_face,
				ImageManager.getNewsHeadOptions());
		gesturepwd_unlock_name.setText(BaseApplication.getInstance()
				.getUser_2().getUsername());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 判断是否有密码
		if (!BaseApplication.getInstance().getLockPatternUtils()
				.savedPatternExists()) {
			// Without a saved pattern there is nothing to check against, so the user is sent to
			// set one up and this screen closes.
			startActivity(new Intent(this, GuideGesturePasswordActivity.class));
			finish();
		}
	}

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
		public void onPatternStart() {
			// Cancels a pending clear from the last wrong attempt, so it cannot wipe the pattern
			// now being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (null == pattern)
				return;

			if (BaseApplication.getInstance().getLockPatternUtils()
					.checkPattern(pattern)) {
				// 输入成功，则会跳到主界面
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				// 到首页
				startMain2();
			} else {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// Patterns shorter than four cells only show a toast and do not count as attempts.
				if (pattern.size() >= 4) {
					// 计算输入次数
					mFailedPatternAttemptsSinceLastTimeout++;
					// Five attempts are allowed: after the 3rd miss retry is 2, and after the 5th
					// it is 0, which also shows the 30-second toast. Past that, retry is negative
					// and the text is left as it was.
					int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
					if (retry >= 0) {

						if (retry == 0)
							showToast("您已5次输错密码，请30秒后再试");

						gesturepwd_unlock_text.setText("密码错误，还可以再输入"
								+ retry + "次");
						gesturepwd_unlock_text.setTextColor(Color.RED);
						gesturepwd_unlock_text.startAnimation(mShakeAnim);
					}
				} else {
					// 输入长度不够
					showToast("输入长度不够，请重试");
				}
				// From five misses on, the lockout starts two seconds later instead of a clear, so
				// in both cases the wrong pattern stays on screen for two seconds.
				if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
					// 2秒后开始锁定倒计时
					mHandler.postDelayed(attemptLockout, 2000);
				} else {
					// 2秒后清空输入
					mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
				}

			}
		}

		private void patternInProgress() {
		}
	};

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	// 倒计时的实现
	Runnable attemptLockout = new Runnable() {

		@Override
		public void run() {
			// Clears and disables the view for the lockout; onFinish enables it again and resets
			// the miss counter.
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			mCountdownTimer = new CountDownTimer(
					30001L, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

					// Turns milliseconds into the number shown: with 29500 ms left, 29500/1000 is
					// 29 and minus 1 gives 28. When the result reaches 0, the normal prompt comes
					// back in white.
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						gesturepwd_unlock_text.setText(secondsRemaining
								+ " 秒后重试");
					} else {
						gesturepwd_unlock_text.setText("请绘制手势密码");
						gesturepwd_unlock_text.setTextColor(Color.WHITE);
					}

				}

				@Override
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks do not touch views after the activity is gone.
		if (mCountdownTimer != null)
			mCountdownTimer.cancel();
	}

	private void startMain2() {
		Bundle b = getIntent().getExtras();
		BaseApplication app = BaseApplication.getInstance();

		// 没有启动参数或启动模式不为0时进入主界面
		if (b == null || b.getInt(STARTMODE) != 0) {
			// 关闭其它的所有的Activity
			for (Activity a : app.activitys) {
				// Finishes every other tracked activity in app.activitys, so the main screen
				// starts as the only one.
				if (a != this) {
					a.finish();
				}
			}
			Intent intent = new Intent(this, MainActivity2.class);
			startActivity(intent);
			finish();
		} else {// 否则只解除锁屏状态
			// Start mode 0 means only the lock flag is cleared, and closing this screen returns to
			// the one beneath it.
			app.setLockScreen(false);
			finish();
		}
	}

	private void startLogin(String msg, final boolean tip) {
		final Dialog dialog = new Dialog(this, R.style.alertView);

		MyDialog.showAlertView(this, 0, "忘记手势密码\n需重新登录", null, "取消", new String[] { "重新登入" }, new MyDialog.OnAlertViewClickListener() {
			@Override
			@SuppressLint("ShowToast")
			public void confirm(String str) {
				// Choosing "重新登入" clears the stored user info and the saved gesture, then opens
				// login and closes this screen.
				if (str.equals("重新登入")) {
					BaseApplication.getInstance().clearUserInfo();
					BaseApplication.getInstance().getLockPatternUtils()
					 .clearLock();
					UIManager.switcher(
					 UnlockGesturePasswordActivity.this,
					 Login1Activity.class);
					finish();
				}
			}

			@Override
			@SuppressLint("ShowToast")
			public void cancel() {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesturepwd_unlock_forget:// 忘记手势密码
			// 提示是否跳转到登录界面
			startLogin("忘记手势密码，需重新登录", true);
			break;
		case R.id.register:
			UIManager.switcher(this, RegisterActivity.class);
			break;
		case R.id.gesturepwd_unlock_other:// 切换账户
			UIManager.switcher(this, Login1Activity.class);
			finish();
			break;
		default:
			break;
		}
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press shows a hint and records the time; a second press within 2000 ms
			// exits the application through exit(1).
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.toast_press_again_backrun), Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().exit(1);
				finish();
			}
		}

		// Returning true consumes every key, not only back, so no key reaches the default
		// handling.
		return true;
	}
}
