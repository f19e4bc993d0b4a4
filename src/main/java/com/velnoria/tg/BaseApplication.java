/*
 * Holds the process-wide state: the signed-in User, a LockPatternUtils keyed to that user's id,
 * the list of live activities and the screen-lock flag. onCreate registers lifecycle callbacks
 * that track every activity. When the app returns to the foreground while locked and a pattern is
 * saved, the callbacks open UnlockGesturePasswordActivity over the first resumed screen. The lock
 * is rearmed whenever the foreground activity stops for a reason other than a configuration
 * change, and setLockScreen clears it. The saved user is restored from the "user_info" preferences
 * during onCreate, so lockPatternUtils is set before any activity resumes.
 */
package com.velnoria.tg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.velnoria.tg.activity.UnlockGesturePasswordActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.LockPatternUtils;
import com.velnoria.tg.entity.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null until the application object has been created.
	 */
	private static BaseApplication instance;

	/** 当前打开的所有Activity(遍历时可关闭其中的Activity) */
	public List<Activity> activitys = new CopyOnWriteArrayList<Activity>();

	private User user;
	private LockPatternUtils lockPatternUtils;
	private boolean isLogin;
	/** 启动时及退到后台后锁屏，手势解锁后解除 */
	private boolean lockScreen = true;
	/** 最后来到前台的Activity；退到后台时为null */
	private Activity front;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DataHandler.DOMAIN = getString(R.string.server_domain);
		// 请求带上登录时服务器设置的会话cookie
		java.net.CookieHandler.setDefault(new java.net.CookieManager());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				activitys.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				activitys.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
				// 锁屏时最先来到前台的界面打开手势解锁，解锁后只解除锁屏
				if (front == null && lockScreen && !(a instanceof UnlockGesturePasswordActivity)
						&& lockPatternUtils.savedPatternExists()) {
					a.startActivity(new Intent(a, UnlockGesturePasswordActivity.class)
							.putExtra(UnlockGesturePasswordActivity.STARTMODE, 0));
				}
				// Recorded after the check, so screens resumed while one of ours is already in
				// front never trigger the unlock again.
				front = a;
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
				// When one of our activities opens another, the new one resumes before the old one
				// stops, so front already points at the new one and nothing changes. Rotation also
				// stops the activity but is filtered out by isChangingConfigurations.
				if (a == front && !a.isChangingConfigurations()) {// 退到后台
					front = null;
					lockScreen = true;
				}
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
		// 登录时保存的用户信息
		String json = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_info", null);
		// With no saved JSON a blank User is used, and its id then keys the LockPatternUtils.
		setUser(json == null ? new User() : JSON.parseObject(json, User.class));
	}

	public User getUser_2() {
		return user;
	}

	/** 切换用户，手势密码随用户切换 */
	public void setUser(User user) {
		this.user = user;
		// Rebuilt for each user id, so the saved pattern checked in onActivityResumed belongs to
		// the current user.
		lockPatternUtils = new LockPatternUtils(this, user.getId());
	}

	/** 清除登录的用户；手势密码仍属于原用户，直到下次setUser */
	public void clearUserInfo() {
		user = new User();
		// commit writes synchronously, so the entry is gone before the method returns.
		getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().remove("user_info").commit();
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setLockScreen(boolean lockScreen) {
		this.lockScreen = lockScreen;
	}

	public LockPatternUtils getLockPatternUtils() {
		return lockPatternUtils;
	}

	/** 关闭所有Activity并结束进程 */
	public void exit(int code) {
		// activitys is a CopyOnWriteArrayList, so removals made by onActivityDestroyed cannot
		// throw ConcurrentModificationException during this loop.
		for (Activity a : activitys) {
			a.finish();
		}
		Process.killProcess(Process.myPid());
	}
}
