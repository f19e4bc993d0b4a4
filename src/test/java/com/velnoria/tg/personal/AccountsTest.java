/*
 * Walks the account screens end to end against the test server, reaching each one from
 * MainActivity2 as a user would. The screens cover registering, logging in, drawing and confirming
 * a gesture, unlocking after the background, logging out and real-name checks. Each screen is
 * built from the Intent its opener started, and results are handed back by hand with result. The
 * static helpers here (startMain, draw, cells, PATTERN, toMain, shown, serverUser) are also used
 * by AccountRulesTest, so their behaviour matters beyond this class.
 */
package com.velnoria.tg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.GuideGesturePasswordActivity;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.activity.UnlockGesturePasswordActivity;
import com.velnoria.tg.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import lendingstub.LendingServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7, 9, 10, 11 and 12: the account screens as a user reaches them from the main screen. */
public class AccountsTest extends ServerCase {
	/**
	 * Dots 0, 1 and 2 are the top row from left to right, then 5 is the middle row's right dot:
	 * four dots, the fewest the guide accepts.
	 */
	static final int[] PATTERN = { 0, 1, 2, 5 };

	static ActivityController<MainActivity2> startMain() {
		// Clears Intents already started on the application, so that later checks see only what
		// this main screen starts.
		shadowOf(BaseApplication.getInstance()).clearNextStartedActivities();
		return Robolectric.buildActivity(MainActivity2.class).setup();
	}

	/** The mine tab; without a user it opens the login screen. */
	static void mineTab(MainActivity2 main) {
		main.findViewById(R.id.main_tab_news).performClick();
		waitFor(() -> true);
	}

	/**
	 * Each labelled input is a layout that wraps an EditText with the shared id layout_content_et,
	 * so the field is looked up inside the given layout.
	 */
	static EditText field(Activity act, int layout) {
		return (EditText) act.findViewById(layout).findViewById(R.id.layout_content_et);
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/**
	 * The answer arrives later, so callers wait on a toast or on the screen finishing.
	 */
	static void logIn(Login1Activity login, String name, String pwd) {
		field(login, R.id.act_login_phone_layout).setText(name);
		field(login, R.id.act_login_pwd_layout).setText(pwd);
		login.findViewById(R.id.act_login_btn).performClick();
	}

	/** Hands a finished screen's result to the screen that opened it. */
	static void result(Activity from, Activity to) {
		// The result set on from reaches to only through this call; from's own Intent is matched
		// to the request that to started.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Sends the Intent the screen started to the main screen, as the system does for its declared launch mode. */
	static MainActivity2 toMain(Activity from, ActivityController<MainActivity2> main) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
		// The launch mode comes from the manifest. With singleTask the Intent goes to the running
		// screen through newIntent; with any other mode a fresh MainActivity2 is built from it.
		if (from.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			main.newIntent(intent);
			waitFor(() -> true);
			return main.get();
		}
		return Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
	}

	static boolean shown(MainActivity2 main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that is still in the manager but hidden or detached counts as not shown.
		return f != null && f.isAdded() && !f.isHidden();
	}

	static List<LockPatternView.Cell> cells(int... dots) {
		List<LockPatternView.Cell> list = new ArrayList<LockPatternView.Cell>();
		for (int d : dots)
			list.add(LockPatternView.Cell.of(d / 3, d % 3));
		return list;
	}

	/** A finger drawn across the dots (row * 3 + column) of the lock view. */
	static void draw(LockPatternView v, int... dots) {
		// Cells are treated as equal squares, each a third of the shorter side, centred in the
		// view. For example, a 300×400 view gives s = 100, left 0 and top 50, so dot 5 is touched
		// at (250, 200).
		float s = Math.min(v.getWidth(), v.getHeight()) / 3f;
		float left = (v.getWidth() - 3 * s) / 2, top = (v.getHeight() - 3 * s) / 2;
		long t = SystemClock.uptimeMillis();
		// Sends one event more than there are dots: DOWN on the first dot, MOVE on each later one,
		// then UP again on the last, 50 ms apart. An empty array fails on dots[-1].
		for (int i = 0; i <= dots.length; i++) {
			int d = dots[Math.min(i, dots.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, left + s * (d % 3 + 0.5f), top + s * (d / 3 + 0.5f), 0));
		}
	}

	/**
	 * Searches the server's live data by username; it returns null for an unknown name, so callers
	 * that chain getString would throw.
	 */
	static JSONObject serverUser(LendingServer server, String name) {
		for (Object u : server.data().getJSONArray("users"))
			if (name.equals(((JSONObject) u).getString("username")))
				return (JSONObject) u;
		return null;
	}

	@Test
	public void job6_registerThenLogInAsTheNewUser() {
		MainActivity2 main = startMain().get();
		mineTab(main);
		// With no user the mine tab started the login screen, and next builds that screen from the
		// Intent.
		Login1Activity login = next(main);
		login.findViewById(R.id.act_login_reg_tv).performClick();
		LogingSetActivity set = next(login);
		type(set, R.id.loging_set_name, "xiaoming");
		type(set, R.id.loging_set_pwd, "xm123456");
		type(set, R.id.loging_set_confirm, "xm123456");
		set.findViewById(R.id.loging_set_next).performClick();
		// The register screen is started only after an answer, so the wait comes before next.
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		RegisterActivity reg = next(set);
		waitFor(() -> reg.randomID != null);
		type(reg, R.id.layout_content_et2, "13900000009");
		// server.captcha answers the captcha for randomID, and lastSmsCode reads the code the
		// server sent to that number.
		type(reg, R.id.ed_imgbtn, server.captcha(reg.randomID));
		reg.findViewById(R.id.act_login_btn).performClick();
		waitFor(() -> reg.findViewById(R.id.act_login_submit).isEnabled());
		type(reg, R.id.layout_content_code, server.lastSmsCode("13900000009"));
		((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
		reg.findViewById(R.id.act_login_submit).performClick();
		waitFor(reg::isFinishing);
		// Results go back by hand in reverse order, register to the name screen and then the name
		// screen to login, which fills the new username.
		result(reg, set);
		result(set, login);
		assertEquals("xiaoming", field(login, R.id.act_login_phone_layout).getText().toString());

		field(login, R.id.act_login_pwd_layout).setText("xm123456");
		login.findViewById(R.id.act_login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals("xiaoming", BaseApplication.getInstance().getUser_2().getUsername());
		assertEquals("13900000009", serverUser(server, "xiaoming").getString("mobile"));
	}

	@Test
	public void job7_logInFromTheMineTabWhichThenShowsTheAssets() {
		ActivityController<MainActivity2> ctl = startMain();
		mineTab(ctl.get());
		// Counted before login opens, so the later wait shows that the destroyed login screen
		// stopped its own queue.
		long threads = BorrowingTest.volleyThreads();
		ActivityController<Login1Activity> screen = BorrowingTest.opened(ctl.get(), Login1Activity.class);
		Login1Activity login = screen.get();
		logIn(login, "zhangsan", "wrong99");
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", BaseApplication.getInstance().getUser_2().getId());

		logIn(login, "zhangsan", "abc123");
		waitFor(login::isFinishing);
		assertFalse("the password is not kept on the device", login.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().containsValue("abc123"));
		screen.pause().stop().destroy();
		waitFor(() -> BorrowingTest.volleyThreads() <= threads); // closed, it stops its request queue
		// Only the resume after login leads the mine tab to show the balance and the username.
		ctl.pause().resume();
		TextView balance = (TextView) ctl.get().findViewById(R.id.account_balance2);
		waitFor(() -> balance.getText().length() > 0);
		// The balance is formatted with two decimals and a trailing space; for example, 2755.0
		// gives "￥2755.00 ".
		assertEquals(String.format("￥%.2f ", serverUser(server, "zhangsan").getDoubleValue("balance")), balance.getText().toString());
		assertEquals("zhangsan", ((TextView) ctl.get().findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void job9_firstLoginLeadsToDrawingAndConfirmingAGesture() {
		MainActivity2 main = startMain().get();
		mineTab(main);
		Login1Activity login = next(main);
		logIn(login, "zhangsan", "abc123");
		waitFor(login::isFinishing);
		// After the first login, login started the unlock screen, which in turn started the guide
		// for drawing a new pattern.
		UnlockGesturePasswordActivity unlock = next(login);
		GuideGesturePasswordActivity guide = next(unlock);
		LockPatternView view = (LockPatternView) guide.findViewById(R.id.gesturepwd_guide_lockview);
		// The first drawing only asks for a repeat; the matching second one saves the pattern and
		// starts MainActivity2.
		draw(view, PATTERN);
		assertEquals("请再次绘制手势密码", ((TextView) guide.findViewById(R.id.gesturepwd_guide_tip)).getText().toString());
		draw(view, PATTERN);
		assertTrue(BaseApplication.getInstance().getLockPatternUtils().checkPattern(cells(PATTERN)));
		assertEquals(MainActivity2.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job10_backFromTheBackgroundUnlocksWithTheRightPatternAfterAWrongOne() {
		login("zhangsan", "abc123");
		BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(cells(PATTERN));
		ActivityController<MainActivity2> ctl = startMain();
		// Right after the login, the main screen starts no lock; only its return from stop does.
		assertNull(shadowOf(ctl.get()).peekNextStartedActivity());
		ctl.pause().stop();
		ctl.restart().start().resume();
		UnlockGesturePasswordActivity unlock = next(ctl.get());
		assertEquals(0, unlock.getIntent().getIntExtra(UnlockGesturePasswordActivity.STARTMODE, -1));
		LockPatternView view = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		// A wrong drawing leaves four of the five tries and keeps the screen open; the right one
		// finishes it without starting anything.
		draw(view, 0, 3, 6, 7);
		assertEquals("密码错误，还可以再输入4次", ((TextView) unlock.findViewById(R.id.gesturepwd_unlock_text)).getText().toString());
		assertFalse(unlock.isFinishing());
		draw(view, PATTERN);
		assertTrue(unlock.isFinishing());
		assertNull(shadowOf(unlock).peekNextStartedActivity());
	}

	@Test
	public void job11_logOutFromSettingsReturnsToTheSameMainScreenWithoutTheUser() throws Exception {
		login("zhangsan", "abc123");
		ActivityController<MainActivity2> ctl = startMain();
		mineTab(ctl.get());
		ctl.get().findViewById(R.id.layout_setting2).performClick();
		SettingAndHelpActiviy settings = next(ctl.get());
		settings.findViewById(R.id.act_info_invite_rl2).performClick();
		// The settings row logs out and starts MainActivity2, which must reach the same running
		// instance.
		assertSame(ctl.get(), toMain(settings, ctl));
		assertTrue(settings.isFinishing());
		assertEquals("", BaseApplication.getInstance().getUser_2().getId());
		// Logging out also removes the saved user_info entry, not just the in-memory user.
		assertNull(settings.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_info", null));
		ctl.pause().resume();
		// On resume with no user, the main screen starts login.
		assertEquals(Login1Activity.class.getName(), shadowOf(ctl.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job12_realNameFromRechargeIsVerifiedByTheServer() {
		login("lisi", "lisi888");
		MainActivity2 main = startMain().get();
		mineTab(main);
		letAnswersLand(); // the real-name query and the assets answer
		// lisi has no real name yet, so recharge opens CertificationActivity.
		main.findViewById(R.id.button_recharge2).performClick();
		CertificationActivity cert = next(main);
		type(cert, R.id.act_certification_realname_et, "李四");
		// Eighteen digits, which pass the screen's local check, unlike the 17-digit number in
		// AccountRulesTest.
		type(cert, R.id.act_certification_id_et, "110101199202024321");
		cert.findViewById(R.id.act_certification_submit_btn).performClick();
		waitFor(cert::isFinishing);
		assertEquals(CertificationActivity.OK, shadowOf(cert).getResultCode());
		assertTrue(ShadowToast.showedToast("实名认证成功"));
		assertEquals("李四", serverUser(server, "lisi").getString("realName"));
	}
}
