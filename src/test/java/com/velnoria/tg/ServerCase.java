package com.velnoria.tg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.view.LockPatternView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import lendingstub.LendingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a freshly seeded replacement server on a free loopback port, which the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class ServerCase {
	protected LendingServer server;

	@Before
	public void startServer() throws Exception {
		server = LendingServer.start(0);
		DataHandler.DOMAIN = "http://127.0.0.1:" + server.port();
	}

	@After
	public void stopServer() {
		server.stop();
		letAnswersLand(); // answers still on their way land in this test, not in the next one's setup
		// Screens left open keep their countdown timers ticking; without a window, a late tick lays nothing out.
		for (Activity a : BaseApplication.getInstance().activitys) {
			View decor = a.getWindow().peekDecorView();
			if (decor != null && decor.isAttachedToWindow()) {
				a.getWindowManager().removeViewImmediate(decor);
			}
		}
	}

	/** Logs in through the login screen, as a user does; the app then holds the user. */
	protected static void login(String name, String pwd) {
		Login1Activity act = Robolectric.buildActivity(Login1Activity.class).setup().get();
		((EditText) act.findViewById(R.id.act_login_phone_layout).findViewById(R.id.layout_content_et)).setText(name);
		((EditText) act.findViewById(R.id.act_login_pwd_layout).findViewById(R.id.layout_content_et)).setText(pwd);
		act.findViewById(R.id.act_login_btn).performClick();
		waitFor(act::isFinishing);
	}

	/** Logs in and saves the gesture that a first login leads the user to draw: only then does the app count them logged in. */
	protected static void signIn(String name, String pwd) {
		login(name, pwd);
		BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(
				Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2), LockPatternView.Cell.of(2, 1)));
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no screen was opened");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first TextView under root that shows exactly this text, or null. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger drawn down (or up) across the view. */
	protected static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** A screen's int field that shows nothing on screen, such as the page it has reached. */
	protected static int field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until a toast with this text has shown: answers may land in any order, so it need not be the latest. */
	protected static void toast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Idles the main looper for half a second, so that answers to requests still on their way land. */
	protected static void letAnswersLand() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Idles the main looper, where Volley delivers its answers, until the condition holds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
