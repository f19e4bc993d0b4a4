/*
 * Walks the account security screens against the test server. personalInfo logs in and opens 个人信息,
 * and security opens 账户安全 once its six rows are laid out. open taps a row by its text, while
 * shown, type and answer wait for views before filling them. Each test checks both the screens and
 * server.data(), where passwords and answers are kept in encrypt3DES form, so des builds the
 * expected values. The static helpers are shared with SecurityRulesTest.
 */
package com.velnoria.tg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkDispatcher;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Question;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 36-42: the account security screens, reached from the mine tab's 个人信息. */
public class SecurityTest extends ServerCase {

	/** Logs in, opens the mine tab and its 个人信息 screen. */
	static Activity personalInfo(String name, String pwd) {
		login(name, pwd);
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.main_tab_news).performClick();
		// Waited for because findViewById returns null until the tab's views exist.
		waitFor(() -> main.findViewById(R.id.layout_user2) != null);
		main.findViewById(R.id.layout_user2).performClick();
		return next(main);
	}

	/** 个人信息 → 账户安全, once its rows are shown. */
	static AccountSecurityActivity security(String name, String pwd) {
		return security(personalInfo(name, pwd));
	}

	static AccountSecurityActivity security(Activity info) {
		info.findViewById(R.id.personal_info_security).performClick();
		AccountSecurityActivity sec = next(info);
		// getChildCount counts laid-out rows only, so reaching 6 means every row is on screen for
		// findText.
		waitFor(() -> ((ListView) sec.findViewById(R.id.acct_security_list)).getChildCount() == 6);
		return sec;
	}

	/** Taps the row of the security list that shows this text and opens the screen it starts. */
	static <T extends Activity> T open(AccountSecurityActivity sec, String row) {
		ListView list = (ListView) sec.findViewById(R.id.acct_security_list);
		View v = findText(list, row);
		// The row text serves as the failure message, naming the row that was not found.
		assertNotNull(row, v);
		int pos = list.getPositionForView(v);
		// The position doubles as the item id.
		list.performItemClick(v, pos, pos);
		return next(sec);
	}

	static View shown(Activity act, int id) {
		// isShown also requires every ancestor to be visible and the view attached, so a view
		// inside a hidden form does not count.
		waitFor(() -> act.findViewById(id) != null && act.findViewById(id).isShown());
		return act.findViewById(id);
	}

	static void type(Activity act, int id, String text) {
		((EditText) shown(act, id)).setText(text);
	}

	/** Answers the three security questions (Findtpd2) once they are shown. */
	static void answer(Activity act, String... answers) {
		// An enabled vali_button is taken as the sign that the questions are ready for answers.
		waitFor(() -> act.findViewById(R.id.vali_button) != null && act.findViewById(R.id.vali_button).isEnabled());
		int[] ids = { R.id.find_tpd_ans1, R.id.find_tpd_ans2, R.id.find_tpd_ans3 };
		// Exactly three answers are used: fewer throw ArrayIndexOutOfBoundsException, and extra
		// ones are ignored.
		for (int i = 0; i < 3; i++)
			type(act, ids[i], answers[i]);
		act.findViewById(R.id.vali_button).performClick();
	}

	JSONObject user(int id) {
		for (Object o : server.data().getJSONArray("users"))
			if (((JSONObject) o).getIntValue("id") == id)
				return (JSONObject) o;
		return null;
	}

	/**
	 * Uses the app's own encrypt3DES, giving the value the server stores for a plain password.
	 */
	static String des(String s) {
		return DataHandler.encrypt3DES(s);
	}

	/**
	 * Job 36: the 账户安全 list, the withdraw screen's copy of it and 密码管理 follow the server's state and open
	 * the security screens (a user without questions is asked for them first: SecurityRulesTest).
	 */
	@Test
	public void overviewFollowsTheServerAndOpensTheSecurityScreens() {
		Activity info = personalInfo("zhangsan", "abc123");
		AccountSecurityActivity sec = security(info);
		ListView list = (ListView) sec.findViewById(R.id.acct_security_list);
		assertNotNull(findText(list, "修改交易密码"));
		// zhangsan already has a pay password, so the set row is replaced by the change row.
		assertEquals(null, findText(list, "设置交易密码"));
		assertEquals(SecurityPhoneActivity.class, open(sec, "安全手机").getClass());

		info.findViewById(R.id.personal_info_password).performClick();
		Activity manage = next(info);
		manage.findViewById(R.id.act_pmange_deal_fl).performClick();
		AlterTranpwActivity trans = next(manage);
		// The old-password field shows because a pay password exists; the recovery flow in job 39
		// keeps it hidden.
		assertTrue(shown(trans, R.id.set_trans_old).isShown());

		// A second MainActivity2, built after the login in personalInfo, leads to the withdraw
		// screen.
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.main_tab_news).performClick();
		waitFor(() -> main.findViewById(R.id.button_cash2) != null);
		main.findViewById(R.id.button_cash2).performClick();
		Activity withdraw = next(main);
		ListView copy = (ListView) withdraw.findViewById(R.id.account_secu_list);
		waitFor(() -> copy.getCount() == 6);
		int pos = 0;
		// The items are plain strings; the loop stops at the first equal one, which the six loaded
		// entries are expected to hold.
		while (!"找回交易密码".equals(copy.getItemAtPosition(pos)))
			pos++;
		copy.performItemClick(null, pos, pos);
		assertEquals(FindTransitonPWActivity.class, next(withdraw).getClass());
	}

	/** Job 37, with a wrong old password first: refused by the server, then the right one changes it. */
	@Test
	public void loginPasswordChangesOnlyWithTheRightOldOne() {
		AccountSecurityActivity sec = security("zhangsan", "abc123");
		AlterloginpwActivity act = open(sec, "修改登录密码");
		type(act, R.id.alter_login_old, "wrong1");
		type(act, R.id.alter_login_new, "newpass7");
		type(act, R.id.alter_login_confirm, "newpass7");
		act.findViewById(R.id.alter_login_ok).performClick();
		toast("原登录密码错误");
		// After the refusal the form still shows, and the stored password is still the one for
		// abc123.
		assertTrue(act.findViewById(R.id.alter_login_form).isShown());
		assertEquals(des("abc123"), user(1).getString("pwd"));

		// Only the old password is retyped; the new one and its confirmation stay from the first
		// try.
		type(act, R.id.alter_login_old, "abc123");
		act.findViewById(R.id.alter_login_ok).performClick();
		shown(act, R.id.find_tpw_ok);
		assertFalse(act.findViewById(R.id.alter_login_form).isShown());
		assertEquals(des("newpass7"), user(1).getString("pwd"));
		// The plain new password must not appear among the user_info preferences after the change.
		assertFalse("the password is not kept on the device", act.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().containsValue("newpass7"));
		act.findViewById(R.id.find_tpw_ok).performClick();
		assertTrue(act.isFinishing());
	}

	/** Job 38: a user with a transaction password changes it with the old one. */
	@Test
	public void transactionPasswordChangesWithTheOldOne() {
		AccountSecurityActivity sec = security("zhangsan", "abc123");
		AlterTranpwActivity act = open(sec, "修改交易密码");
		type(act, R.id.set_trans_old, "pay123");
		type(act, R.id.set_trans_new, "pay999x");
		type(act, R.id.set_trans_confirm, "pay999x");
		act.findViewById(R.id.set_trans_ok).performClick();
		shown(act, R.id.find_tpw_ok);
		assertEquals(des("pay999x"), user(1).getString("payPwd"));
		// RESULT_OK is what the starting screen receives, as back delivers it in
		// SecurityRulesTest.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
	}

	/** Job 39: SMS code, the security answers, then a new transaction password. */
	@Test
	public void transactionPasswordIsRecoveredByPhoneAndAnswers() {
		AccountSecurityActivity sec = security("zhangsan", "abc123");
		FindTransitonPWActivity act = open(sec, "找回交易密码");
		type(act, R.id.phone, "13800000001");
		act.findViewById(R.id.find_tpd_reob).performClick();
		toast("短信验证码发送成功");
		// The code sent to that number is read back from the server, since no phone receives it.
		type(act, R.id.find_tpd_valid, server.lastSmsCode("13800000001"));
		act.findViewById(R.id.find_tpd_next).performClick();
		answer(act, "王芳", "北京", "实验小学");
		assertEquals("您母亲的姓名是？", ((TextView) act.findViewById(R.id.tv1)).getText().toString());
		shown(act, R.id.set_trans_new);
		// In recovery the old-password field stays hidden, unlike in the change flow.
		assertFalse(act.findViewById(R.id.set_trans_old).isShown());
		type(act, R.id.set_trans_new, "found88");
		type(act, R.id.set_trans_confirm, "found88");
		act.findViewById(R.id.set_trans_ok).performClick();
		shown(act, R.id.find_tpw_ok);
		assertEquals(des("found88"), user(1).getString("payPwd"));
	}

	/** Job 40: the old answers open the question form; a question chosen in one box leaves the others, and all three are saved. */
	@Test
	public void securityQuestionsAreChangedAfterTheOldAnswers() {
		AccountSecurityActivity sec = security("zhangsan", "abc123");
		SecurityAnsActivity act = open(sec, "安全问题");
		answer(act, "王芳", "北京", "实验小学");
		Spinner first = (Spinner) shown(act, R.id.sec_que_spinner1);
		Spinner second = (Spinner) act.findViewById(R.id.sec_que_spinner2);
		waitFor(() -> first.getAdapter() != null);
		first.setSelection(1);
		// Position 1 of the first box holds question 4; the loop then checks that no entry of the
		// second box offers it.
		waitFor(() -> ((Question) first.getSelectedItem()).getId() == 4);
		for (int i = 0; i < second.getCount(); i++)
			assertFalse(((Question) second.getItemAtPosition(i)).getId() == 4);
		type(act, R.id.sec_que_ans1, "五月");
		type(act, R.id.sec_que_ans2, "上海");
		type(act, R.id.sec_que_ans3, "二小");
		act.findViewById(R.id.sec_que_save).performClick();
		toast("安全问题设置成功");
		assertTrue(act.isFinishing());
		// Questions are stored as their texts, and answers as encrypt3DES of what was typed.
		assertEquals(Arrays.asList("您父亲的生日是？", "您的出生地是？", "您就读的小学是？"), user(1).getJSONArray("questions"));
		assertEquals(Arrays.asList(des("五月"), des("上海"), des("二小")), user(1).getJSONArray("answers"));
	}

	/** Job 41: the bound phone is shown masked; after the answers a new number is bound with its SMS code, the second one
	 * asked for once the countdown is over, which starts no new request workers. */
	@Test
	public void securityPhoneIsShownAndRebound() {
		AccountSecurityActivity sec = security("zhangsan", "abc123");
		SecurityPhoneActivity act = open(sec, "安全手机");
		// Only the first three and last four digits of 13800000001 show: 138****0001.
		assertEquals("138****0001", ((TextView) shown(act, R.id.email_phone2)).getText().toString());
		act.findViewById(R.id.modify).performClick();
		answer(act, "王芳", "北京", "实验小学");
		type(act, R.id.phomail_edit, "13900000009");
		act.findViewById(R.id.re_obtain).performClick();
		toast("短信验证码发送成功");
		// Idling the main looper for 61 seconds runs the send button's countdown to its end, so
		// the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(act.findViewById(R.id.re_obtain).isEnabled());
		// Counted before the second send: if that send started a new request queue, its dispatcher
		// threads would raise the count.
		long workers = requestWorkers();
		// Cleared so that the toast checked next can only come from the second send.
		ShadowToast.reset();
		act.findViewById(R.id.re_obtain).performClick();
		toast("短信验证码发送成功");
		assertEquals(workers, requestWorkers());
		type(act, R.id.vali_code, server.lastSmsCode("13900000009"));
		act.findViewById(R.id.bn_save).performClick();
		toast("手机绑定成功");
		assertTrue(act.isFinishing());
		assertEquals("13900000009", user(1).getString("mobile"));
	}

	/** The live request workers of the app's request queues. */
	static long requestWorkers() {
		// Volley's NetworkDispatcher is a Thread subclass, so each started RequestQueue adds its
		// dispatchers to this count until the queue is stopped.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
	}

	/** Job 42: 激活邮箱 sends the activation, 安全邮箱 then shows it active, and a new address waits for activation. */
	@Test
	public void securityEmailIsActivatedAndChanged() {
		Activity info = personalInfo("wangwu", "wangwu66");
		info.findViewById(R.id.personal_info_email).performClick();
		EnAbleUserActivity enable = next(info);
		// contentEquals compares the TextView's CharSequence without turning it into a String.
		waitFor(() -> "注册邮箱:wangwu@example.com".contentEquals(((TextView) enable.findViewById(R.id.email)).getText()));
		enable.findViewById(R.id.bn_activate).performClick();
		// The dialog appears once the activation answer is back, so the server's flag is read only
		// after it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(user(3).getBooleanValue("emailVerified"));

		// The same 个人信息 screen opens 账户安全 again.
		SecurityEmailActivity act = open(security(info), "安全邮箱");
		assertEquals("wa***@example.com", ((TextView) shown(act, R.id.email_phone2)).getText().toString());
		assertEquals("已激活", ((TextView) act.findViewById(R.id.state)).getText().toString());
		act.findViewById(R.id.modify).performClick();
		answer(act, "刘梅", "广州", "东山小学");
		type(act, R.id.phomail_edit, "ww@example.org");
		act.findViewById(R.id.bn_save).performClick();
		toast("安全邮箱设置成功");
		assertEquals("ww@example.org", user(3).getString("email"));
		// The new address is stored unverified until it is activated.
		assertFalse(user(3).getBooleanValue("emailVerified"));
	}
}
