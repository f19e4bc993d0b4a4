/*
 * Checks the rules under the account security flows through SecurityTest's helpers, then reads
 * server.data() to see what the server kept. A user without questions must set them before a pay
 * password. Wrong answers or a wrong SMS code leave the server unchanged and the screen open.
 * Because the screens are driven one by one, back hands a finished screen's result to the screen
 * that started it.
 */
package com.velnoria.tg.activity;

import static com.velnoria.tg.activity.SecurityTest.answer;
import static com.velnoria.tg.activity.SecurityTest.open;
import static com.velnoria.tg.activity.SecurityTest.security;
import static com.velnoria.tg.activity.SecurityTest.shown;
import static com.velnoria.tg.activity.SecurityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.engine.DataHandler;

import org.junit.Test;

/** The rules the security jobs rest on: the list's gate and its results, and the server's refusals. */
public class SecurityRulesTest extends ServerCase {

	/**
	 * Linear search of the server's users by id, returning null when none matches; the tests read
	 * it after the screens act and expect the server's changes there.
	 */
	JSONObject user(int id) {
		for (Object o : server.data().getJSONArray("users"))
			if (((JSONObject) o).getIntValue("id") == id)
				return (JSONObject) o;
		return null;
	}

	/** Hands the result of a finished screen back to the one that started it, as the system does. */
	static void back(Activity from, Activity to) {
		// The finished screen's own intent stands as the request, and its result code and data
		// pass on as they were set. Without this call, sec never learns that ans or trans
		// finished.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** A new user sets the questions when the list asks, then the rows open their screens; a set pay password renames its row. */
	@Test
	public void listAsksForQuestionsFirstThenFollowsWhatWasSet() {
		AccountSecurityActivity sec = security("lisi", "lisi888");
		// lisi has no questions, so this row opens SecurityAnsActivity first.
		SecurityAnsActivity ans = open(sec, "设置交易密码");
		type(ans, R.id.sec_que_ans1, "a");
		type(ans, R.id.sec_que_ans2, "b");
		type(ans, R.id.sec_que_ans3, "c");
		waitFor(() -> ((Spinner) ans.findViewById(R.id.sec_que_spinner1)).getAdapter() != null); // save waits for the questions
		ans.findViewById(R.id.sec_que_save).performClick();
		toast("安全问题设置成功");
		back(sec, ans);

		// Once the questions are saved and handed back, the same row opens the pay-password screen
		// instead.
		AlterTranpwActivity trans = open(sec, "设置交易密码");
		type(trans, R.id.set_trans_new, "first66");
		type(trans, R.id.set_trans_confirm, "first66");
		trans.findViewById(R.id.set_trans_ok).performClick();
		shown(trans, R.id.find_tpw_ok);
		back(sec, trans);
		// User 2 is the account logged in here; the server keeps the pay password in its
		// encrypt3DES form.
		assertEquals(DataHandler.encrypt3DES("first66"), user(2).getString("payPwd"));
		ListView list = (ListView) sec.findViewById(R.id.acct_security_list);
		waitFor(() -> findText(list, "修改交易密码") != null);
		assertNull(findText(list, "设置交易密码"));
	}

	/** Wrong answers stop at the questions, and a wrong SMS code binds no phone: each shows the server's message. */
	@Test
	public void wrongAnswersAndWrongSmsCodeAreRefused() {
		AccountSecurityActivity sec = security("zhangsan", "abc123");
		SecurityAnsActivity ans = open(sec, "安全问题");
		answer(ans, "王芳", "北京", "错了");
		toast("安全问题回答错误");
		// After wrong answers the question form is never shown, so its save button does not exist.
		assertNull(ans.findViewById(R.id.sec_que_save));

		SecurityPhoneActivity phone = open(sec, "安全手机");
		shown(phone, R.id.modify).performClick();
		answer(phone, "王芳", "北京", "实验小学");
		type(phone, R.id.phomail_edit, "13900000009");
		type(phone, R.id.vali_code, "123456");
		phone.findViewById(R.id.bn_save).performClick();
		toast("短信验证码错误");
		// 123456 is not the code the server sent, so the screen stays open and user 1 keeps its
		// number.
		assertFalse(phone.isFinishing());
		assertNotNull(phone.findViewById(R.id.bn_save));
		assertEquals("13800000001", user(1).getString("mobile"));
	}
}
