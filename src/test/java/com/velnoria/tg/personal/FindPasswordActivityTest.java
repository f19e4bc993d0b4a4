/*
 * Drives the password-recovery screen through its ViewFlipper pages against the test server: the
 * verify page (index 0) sends an SMS code and checks it, the set-password page (index 1) submits
 * the new password, and index 2 is reached only when the server accepts it. Each test builds its
 * own activity and polls with waitFor, because every step finishes on an asynchronous server
 * answer. The results are checked by logging in straight through the server, or by reading toasts
 * and the send button's label.
 */
package com.velnoria.tg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.engine.DataHandler;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordActivityTest extends ServerCase {
	private static final String PHONE = "13800000001";

	/**
	 * Sends a login for zhangsan with the password 3DES-encrypted and returns the answer's error
	 * field; the tests take -1 as a successful login.
	 */
	private int login(String pwd) {
		Map<String, String> p = DataHandler.getParameters("1");
		p.put("name", "zhangsan");
		p.put("pwd", DataHandler.encrypt3DES(pwd));
		return server.answer(p).getIntValue("error");
	}

	@Test
	public void smsCodeThenNewPasswordReplacesTheOldOne() {
		FindPasswordActivity act = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) act.findViewById(R.id.act_find_vf);
		View verify = flipper.getChildAt(0);
		((EditText) verify.findViewById(R.id.layout_phone_et)).setText(PHONE);
		verify.findViewById(R.id.layout_send_tv).performClick();
		// A toast means the send request has been answered, so the server now holds a code for
		// PHONE.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String code = server.lastSmsCode(PHONE);
		assertNotNull(code);

		((EditText) verify.findViewById(R.id.layout_code_et)).setText(code);
		verify.findViewById(R.id.layout_next_btn).performClick();
		// The flip to index 1 happens only after the server accepts the code.
		waitFor(() -> flipper.getDisplayedChild() == 1);

		View setPwd = flipper.getChildAt(1);
		((EditText) setPwd.findViewById(R.id.layout_pwd_et)).setText("newpass99");
		((EditText) setPwd.findViewById(R.id.layout_confirm_pwd_et)).setText("newpass99");
		setPwd.findViewById(R.id.layout_next_btn).performClick();
		waitFor(() -> flipper.getDisplayedChild() == 2);

		assertEquals(-1, login("newpass99"));
		// The old password must now fail, which proves the new one replaced it rather than being
		// added beside it.
		assertEquals(false, login("abc123") == -1);
	}

	@Test
	public void wrongSmsCodeStaysOnTheFirstPageWithTheServersMessage() {
		FindPasswordActivity act = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) act.findViewById(R.id.act_find_vf);
		View verify = flipper.getChildAt(0);
		((EditText) verify.findViewById(R.id.layout_phone_et)).setText(PHONE);
		verify.findViewById(R.id.layout_send_tv).performClick();
		waitFor(() -> server.lastSmsCode(PHONE) != null);
		((EditText) verify.findViewById(R.id.layout_code_et)).setText("000000x");
		verify.findViewById(R.id.layout_next_btn).performClick();
		toast("短信验证码错误");
		// A refused code must not advance the flipper.
		assertEquals(0, flipper.getDisplayedChild());
	}

	/** A code refused during the resend countdown ends it; the next code counts down once a second. */
	@Test
	public void newCodeAfterARefusedOneCountsDownOnceASecond() {
		FindPasswordActivity act = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		View verify = ((ViewFlipper) act.findViewById(R.id.act_find_vf)).getChildAt(0);
		TextView send = (TextView) verify.findViewById(R.id.layout_send_tv);
		((EditText) verify.findViewById(R.id.layout_phone_et)).setText(PHONE);
		send.performClick();
		// The disabled send button shows that the first countdown is running when the wrong code
		// is submitted.
		waitFor(() -> !send.isEnabled());
		((EditText) verify.findViewById(R.id.layout_code_et)).setText("000000x");
		verify.findViewById(R.id.layout_next_btn).performClick();
		toast("短信验证码错误");
		send.performClick();
		waitFor(() -> !send.isEnabled());
		// Timing starts once the second countdown has disabled the button; more than 3000 ms to
		// reach the 55 label rules out ticks faster than one a second.
		long start = System.currentTimeMillis();
		waitFor(() -> "55秒后重新获取".equals(send.getText().toString()));
		assertTrue("five ticks take four seconds", System.currentTimeMillis() - start > 3000);
	}
}
