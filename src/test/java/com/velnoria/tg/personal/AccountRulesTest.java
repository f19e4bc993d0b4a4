/*
 * Covers the edge rules behind the account jobs in AccountsTest, reusing its static helpers
 * startMain, draw, cells and PATTERN. Each test signs in or seeds BaseApplication's user and
 * LockPatternUtils, then builds a screen. It drives that screen with clicks or drawn gestures and
 * checks the tip texts, toasts, the next started Intent and the server's data. The saved pattern
 * lives in the shared application object, so a test must save it before it builds the screen that
 * reads it.
 */
package com.velnoria.tg.personal;

import static com.velnoria.tg.personal.AccountsTest.PATTERN;
import static com.velnoria.tg.personal.AccountsTest.cells;
import static com.velnoria.tg.personal.AccountsTest.draw;
import static com.velnoria.tg.personal.AccountsTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.GuideGesturePasswordActivity;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.activity.UnlockGesturePasswordActivity;
import com.velnoria.tg.engine.LockPatternUtils;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.view.LockPatternView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: the main screen's launch mode, gesture patterns, the lock, register and real-name checks. */
public class AccountRulesTest extends ServerCase {

	/**
	 * The id must name a TextView in the activity's layout, or the cast fails.
	 */
	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void backFromLoginShowsTheHomeTabOfTheSameMainScreen() throws Exception {
		ActivityController<MainActivity2> ctl = startMain();
		// With no user the mine tab shows fragment tag 3 and starts the login screen.
		AccountsTest.mineTab(ctl.get());
		assertTrue(AccountsTest.shown(ctl.get(), "3"));
		Login1Activity login = next(ctl.get());
		// Back from login starts MainActivity2; toMain hands that Intent to the running controller
		// only when the manifest declares singleTask, so assertSame proves the launch mode.
		login.onBackPressed();
		assertSame(ctl.get(), AccountsTest.toMain(login, ctl));
		assertTrue(AccountsTest.shown(ctl.get(), "0"));
		assertFalse(AccountsTest.shown(ctl.get(), "3"));
	}

	@Test
	public void shortMismatchedAndWrongPatternsAreRefused() {
		login("zhangsan", "abc123");
		GuideGesturePasswordActivity guide = Robolectric.buildActivity(GuideGesturePasswordActivity.class).setup().get();
		LockPatternView view = (LockPatternView) guide.findViewById(R.id.gesturepwd_guide_lockview);
		// Three dots, one fewer than the four the tip asks for.
		draw(view, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(guide, R.id.gesturepwd_guide_tip));
		// A valid first drawing followed by a different second one, so the tip reports the
		// mismatch and nothing is saved.
		draw(view, PATTERN);
		draw(view, 0, 3, 6, 7);
		assertEquals("与第一次绘制不一致，请重新绘制", text(guide, R.id.gesturepwd_guide_tip));
		LockPatternUtils lock = BaseApplication.getInstance().getLockPatternUtils();
		assertFalse(lock.savedPatternExists());

		// Saving directly sets up the unlock screen without going through the guide.
		lock.saveLockPattern(cells(PATTERN));
		UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
		view = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		draw(view, 0, 1, 2);
		assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("请绘制手势密码", text(unlock, R.id.gesturepwd_unlock_text));
		// Five wrong four-dot drawings in a row reach the limit that the toast names.
		for (int i = 0; i < 5; i++)
			draw(view, 0, 3, 6, 7);
		assertEquals("您已5次输错密码，请30秒后再试", ShadowToast.getTextOfLatestToast());
		// Two seconds is well inside the 30-second wait, so the lock view must still refuse input
		// and the screen must stay open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(view.isEnabled());
		assertFalse(unlock.isFinishing());
	}

	@Test
	public void forgottenGestureAndSwitchAccountLeadToTheLoginScreen() {
		login("zhangsan", "abc123");
		BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(cells(PATTERN));
		startMain();
		UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
		// Switching account finishes the unlock screen and opens login, but it keeps the saved
		// pattern.
		unlock.findViewById(R.id.gesturepwd_unlock_other).performClick();
		assertTrue(unlock.isFinishing());
		Login1Activity other = next(unlock);
		assertNull("the login screen does not lock again", shadowOf(other).peekNextStartedActivity());
		assertTrue(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());

		unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
		unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
		// Unlike switching account, confirming the forgotten-gesture dialog clears the user's id
		// to empty and deletes the saved pattern.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登入").performClick();
		assertTrue(unlock.isFinishing());
		assertEquals(Login1Activity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", BaseApplication.getInstance().getUser_2().getId());
		assertFalse(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());
	}

	@Test
	public void atStartASavedPatternLocksButNeverOverTheUnlockScreen() {
		User saved = new User();// the user an earlier login saved, as onCreate reads it
		saved.setId("1");
		// A user with an id set before the main screen is built, so its start finds someone to
		// lock for.
		BaseApplication.getInstance().setUser(saved);
		BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(cells(PATTERN));
		MainActivity2 main = startMain().get();
		// Given a user and a saved pattern, the fresh main screen starts the unlock screen with
		// STARTMODE 0.
		Intent locked = shadowOf(main).getNextStartedActivity();
		assertEquals(0, locked.getIntExtra(UnlockGesturePasswordActivity.STARTMODE, -1));
		ActivityController<UnlockGesturePasswordActivity> unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, locked).setup();
		// Stopping and restarting the unlock screen itself must not start a second lock over it.
		unlock.pause().stop().restart().start().resume();
		assertNull(shadowOf(unlock.get()).peekNextStartedActivity());
		assertFalse(unlock.get().isFinishing());
	}

	@Test
	public void registerRefusesAWrongCaptchaAndAnUncheckedAgreement() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// randomID is filled once the captcha arrives; server.captcha needs it to give the right
		// answer.
		waitFor(() -> reg.randomID != null);
		AccountsTest.type(reg, R.id.layout_content_et2, "13900000009");
		// A captcha answer that cannot match, so the SMS request is refused: the server records no
		// code and submit stays disabled.
		AccountsTest.type(reg, R.id.ed_imgbtn, "????");
		String first = reg.randomID;
		reg.findViewById(R.id.act_login_btn).performClick();
		toast("图形验证码错误");
		assertNull(server.lastSmsCode("13900000009"));
		assertFalse(reg.findViewById(R.id.act_login_submit).isEnabled());

		waitFor(() -> !first.equals(reg.randomID));// a new captcha
		AccountsTest.type(reg, R.id.ed_imgbtn, server.captcha(reg.randomID));
		reg.findViewById(R.id.act_login_btn).performClick();
		waitFor(() -> reg.findViewById(R.id.act_login_submit).isEnabled());
		// The code is typed but checkBox1, the agreement, is left unchecked, so submit is refused
		// with a toast and the screen stays open.
		AccountsTest.type(reg, R.id.layout_content_code, server.lastSmsCode("13900000009"));
		reg.findViewById(R.id.act_login_submit).performClick();
		assertEquals("请阅读示例服务协议并勾选确认", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void realNameRefusesABadIdNumberAndOneAlreadyVerified() {
		login("lisi", "lisi888");
		CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
		AccountsTest.type(cert, R.id.act_certification_realname_et, "李四");
		// Seventeen digits, one short of the 18 in the valid number used in AccountsTest; the
		// toast is checked at once, with no wait for an answer.
		AccountsTest.type(cert, R.id.act_certification_id_et, "11010119920202432");
		cert.findViewById(R.id.act_certification_submit_btn).performClick();
		assertEquals("身份证号码输入不规范", ShadowToast.getTextOfLatestToast());
		// zhangsan's id number, read from the server's data, is already verified, so lisi's submit
		// is refused and lisi's realName stays empty.
		AccountsTest.type(cert, R.id.act_certification_id_et, AccountsTest.serverUser(server, "zhangsan").getString("idNo"));
		cert.findViewById(R.id.act_certification_submit_btn).performClick();
		toast("该身份证号码已被认证");
		assertFalse(cert.isFinishing());
		assertEquals("", AccountsTest.serverUser(server, "lisi").getString("realName"));
	}
}
