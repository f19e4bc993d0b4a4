/*
 * Checks two answer paths shared by the app's requests. When a logged-in user has an id the test
 * server doesn't know, the focus screen shows a dialog whose 登录 button starts Login1Activity. When
 * there is no active network and the server is stopped, the notice screen's failed request ends in
 * a toast about the network.
 */
package com.velnoria.tg.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.MyfocusedActivity;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.OfficialNoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DataHandlerTest extends ServerCase {

	@Test
	public void notLoggedInAnswerAsksToLogInAndOpensTheLoginScreen() {
		User stale = new User();
		// An id that matches no server user, so the focus list's answer reports the user as not
		// logged in.
		stale.setId("999");
		BaseApplication.getInstance().setUser(stale);
		MyfocusedActivity act = Robolectric.buildActivity(MyfocusedActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录") != null);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录").performClick();
		assertEquals(Login1Activity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedRequestWithoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network, together with stopping the server on the next line, makes
		// the first request fail; the toast must then name the network, not the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		server.stop();
		Robolectric.buildActivity(OfficialNoticeActivity.class).setup();
		toast("无法连接到网络");
	}
}
