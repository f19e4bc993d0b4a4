package com.velnoria.tg.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.MyfocusedActivity;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.OfficialNoticeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DataHandlerTest extends ServerCase {

	@Test
	public void notLoggedInAnswerAsksToLogInAndOpensTheLoginScreen() {
		User stale = new User();
		stale.setId("999");
		BaseApplication.getInstance().setUser(stale);
		MyfocusedActivity act = Robolectric.buildActivity(MyfocusedActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog(), "登录") != null);
		find(ShadowDialog.getLatestDialog(), "登录").performClick();
		assertEquals(Login1Activity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedRequestWithoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		server.stop();
		Robolectric.buildActivity(OfficialNoticeActivity.class).setup();
		waitFor(() -> "无法连接到网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static TextView find(Dialog d, String text) {
		List<TextView> found = new ArrayList<>();
		collect(d.getWindow().getDecorView(), text, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void collect(android.view.View v, String text, List<TextView> out) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			out.add((TextView) v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}
}
