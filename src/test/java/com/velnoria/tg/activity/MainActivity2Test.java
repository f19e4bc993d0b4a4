/*
 * Exercises the main screen: switching tabs, the exit dialog, the update offer and its download
 * service, the home figures and ticker, the home's retry box, and the invest tab's pages with
 * their refresh, paging, search, countdowns and sort direction. Most tests change the server's
 * data before start() so the screen loads the altered answers. start() waits for the home total to
 * be filled, which marks the home's data as loaded. A fragment counts as shown only when it has
 * been added and is not hidden.
 */
package com.velnoria.tg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.personal.BorrowingTest;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivity2Test extends ServerCase {

	private MainActivity2 start() {
		MainActivity2 act = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// The cumulative figure is the last piece the home fills from its answer, so an empty
		// label means the home has not loaded yet.
		waitFor(() -> ((TextView) act.findViewById(R.id.accumulate)).getText().length() > 0);
		return act;
	}

	private static boolean shown(FragmentActivity act, String tag) {
		Fragment f = act.getSupportFragmentManager().findFragmentByTag(tag);
		// Tab fragments are hidden rather than removed, so being added is not enough on its own to
		// count as shown.
		return f != null && f.isAdded() && !f.isHidden();
	}

	@Test
	public void fourTabsSwitchAndBackAsksBeforeExit() {
		MainActivity2 act = start();
		assertTrue(shown(act, "0"));
		int[] tabs = { R.id.main_tab_invest, R.id.main_tab_borrow, R.id.main_tab_news, R.id.main_tab_home };
		// Each tag is the fragment a tab click should leave as the only one visible; the last
		// click goes back to home, "0".
		String[] tags = { "1", "2", "3", "0" };
		for (int i = 0; i < tabs.length; i++) {
			act.findViewById(tabs[i]).performClick();
			waitFor(() -> true);
			assertTrue(tags[i], shown(act, tags[i]));
			for (String other : new String[] { "0", "1", "2", "3" })
				if (!other.equals(tags[i]))
					assertFalse(other, shown(act, other));
		}
		act.onBackPressed();
		// The back press must open a confirmation dialog and leave the screen running until its
		// exit button is tapped.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(act.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok_bt).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void newerServerVersionOffersTheUpdateWhichDownloads() {
		// A version code of 2 is newer than the app's, which is the condition for the update offer
		// to appear.
		server.data().getJSONObject("version").put("code", 2);
		// offered again at the next start once the first download's service has ended
		for (int round = 1; round <= 2; round++) {
			MainActivity2 act = start();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> shadowOf(act).peekNextStartedService() != null);
			Intent download = shadowOf(act).getNextStartedService();
			assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
			ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
			DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
			// The download manager service keeps its requests for the whole test, so the count
			// equals the round number, and the request checked is the last one added.
			assertEquals(round, shadowOf(dm).getRequestCount());
			assertEquals(DataHandler.DOMAIN + "/public/ycs_qd.apk",
					shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString());
			service.destroy();
			// Resetting the shadow clears the first offer, so round 2 waits for a dialog of its
			// own.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void downloadServiceStartedAgainWithoutItsPathDownloadsNothing() {
		DownloadService.servicePath = null; // as in a new process, where the system starts the service again
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		// With no path to download from, the started service must add no request to the download
		// manager.
		assertEquals(0, shadowOf(dm).getRequestCount());
		service.destroy();
	}

	@Test
	public void tabsStillSwitchAfterTheScreenIsRecreated() {
		ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class).setup();
		screen.get().findViewById(R.id.main_tab_news).performClick();
		waitFor(() -> true);
		// recreate() builds a new activity, and "3", the news tab chosen before, has to come back
		// as the one shown.
		MainActivity2 act = screen.recreate().get();
		waitFor(() -> true);
		assertTrue(shown(act, "3"));
		assertFalse(shown(act, "0"));
		// Home has to switch after the recreation as well, so the tabs have to work with the
		// restored fragments.
		act.findViewById(R.id.main_tab_home).performClick();
		waitFor(() -> true);
		assertTrue(shown(act, "0"));
		assertFalse(shown(act, "3"));
	}

	@Test
	public void sameServerVersionOffersNothing() {
		ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class).setup();
		waitFor(() -> ((TextView) screen.get().findViewById(R.id.accumulate)).getText().length() > 0);
		waitFor(() -> true);
		// There is no alert because the server's version is not newer.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		long open = BorrowingTest.volleyThreads();
		screen.pause().stop().destroy();
		// The count only needs to drop below the earlier one, because the home tab's own queue can
		// still be alive.
		waitFor(() -> BorrowingTest.volleyThreads() < open); // closed, it stops the queue it asked for the version on (the home tab's queue is the home tab's own)
	}

	@Test
	public void homeShowsTheServersFiguresAndOpenLoans() {
		MainActivity2 act = start();
		double invested = 0;
		String firstOpen = null;
		// The total sums invested across all loans, and the first loan in the data with status 2
		// is the one expected in the home list.
		for (Object o : server.data().getJSONArray("loans")) {
			JSONObject l = (JSONObject) o;
			invested += l.getDoubleValue("invested");
			if (l.getIntValue("status") == 2 && firstOpen == null)
				firstOpen = l.getString("title");
		}
		// A total of 125000 would read "12.50万元"; Locale.US keeps a dot as the decimal separator.
		assertEquals(String.format(Locale.US, "%.2f万元", invested / 10000),
				((TextView) act.findViewById(R.id.accumulate)).getText().toString());
		ListView loans = (ListView) act.findViewById(R.id.home_invest_lv);
		assertNotNull(findText(loans, firstOpen));
	}

	@Test
	public void homeTickerTurnsAndOpensTheLoanItShows() {
		MainActivity2 act = start();
		JSONArray loans = server.data().getJSONArray("loans");
		TextView ticker = (TextView) act.findViewById(R.id.ad_invest1);
		waitFor(() -> ticker.getText().length() > 0);
		String first = ticker.getText().toString();
		ticker.performClick();
		Intent open = shadowOf(act).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(InvestDetailsActivity_borrow.class.getName(), open.getComponent().getClassName());
		// The first click opens loan 0's detail with its id passed as borrowId.
		assertEquals(loans.getJSONObject(0).getString("id"), open.getStringExtra("borrowId"));
		// Five seconds on the looper clock are enough for the ticker to turn to another loan.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(first.equals(ticker.getText().toString()));
		ticker.performClick();
		// After turning, the ticker shows the next loan in the data's order.
		assertEquals(loans.getJSONObject(1).getString("id"), shadowOf(act).getNextStartedActivity().getStringExtra("borrowId"));
	}

	@Test
	public void homeWhoseAnswerCannotBeReadOffersARetry() {
		JSONObject repaid = server.data().getJSONArray("loans").getJSONObject(4);
		// Without its start field the home answer cannot be read, so the load fails and the retry
		// box appears.
		Object start = repaid.remove("start");
		MainActivity2 act = start();
		View box = act.findViewById(R.id.loadStatusBox);
		waitFor(() -> findText(box, "加载失败，点击重试") != null);
		// The field is put back before the tap, so the retry's answer can be read.
		repaid.put("start", start);
		box.performClick();
		waitFor(() -> act.findViewById(R.id.home_container).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void investTabListsLoansAndPagesOnPullUp() {
		JSONObject sample = server.data().getJSONArray("loans").getJSONObject(0);
		// Twenty copies of loan 0 with ids 1000 to 1019 make the list longer than one page.
		for (int i = 0; i < 20; i++)
			server.data().getJSONArray("loans").add(new JSONObject(sample).fluentPut("id", 1000 + i));
		MainActivity2 act = start();
		act.findViewById(R.id.main_tab_invest).performClick();
		waitFor(() -> act.findViewById(R.id.my_invest_prlv) != null);
		PullToRefreshListView pull = (PullToRefreshListView) act.findViewById(R.id.my_invest_prlv);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int firstPage = list.getAdapter().getCount();
		for (Object l : server.data().getJSONArray("loans"))
			((JSONObject) l).put("title", "刷新后的标题");
		// Dragging down from the top refreshes, so the titles change while the count stays at one
		// page.
		drag(pull, 10, pull.getHeight() - 10);
		waitFor(() -> findText(list, "刷新后的标题") != null);
		assertEquals(firstPage, list.getAdapter().getCount());
		// Jumping to the last row puts the list at its end, which is where a drag upwards loads
		// the next page.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(pull, pull.getHeight() - 10, 10);
		waitFor(() -> list.getAdapter().getCount() > firstPage);
	}

	@Test
	public void searchWordsReachTheServerEncoded() {
		MainActivity2 act = start();
		act.findViewById(R.id.main_tab_invest).performClick();
		waitFor(() -> act.findViewById(R.id.my_invest_prlv) != null);
		PullToRefreshListView pull = (PullToRefreshListView) act.findViewById(R.id.my_invest_prlv);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		((TextView) act.findViewById(R.id.top_search_edit)).setText("车辆 抵押&");
		// Only loan 2 gets a title containing the words, so exactly one row is expected.
		server.data().getJSONArray("loans").getJSONObject(2).put("title", "车辆 抵押&借款");
		drag(pull, 10, pull.getHeight() - 10);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertNotNull(findText(list, "车辆 抵押&借款"));
	}

	/** A timed loan, still counting down to its opening, is listed and its countdown ticks, also when the list first came empty and the loans came by a pull. */
	@Test
	public void investTabCountsDownATimedLoanThatCameByAPull() {
		JSONArray loans = server.data().getJSONArray("loans");
		List<Object> all = new ArrayList<>(loans);
		// The data is emptied before start, so the first answer lists nothing, and a copy is kept
		// to put back before the pull.
		loans.clear();
		MainActivity2 act = start();
		act.findViewById(R.id.main_tab_invest).performClick();
		waitFor(() -> act.findViewById(R.id.my_invest_prlv) != null);
		PullToRefreshListView pull = (PullToRefreshListView) act.findViewById(R.id.my_invest_prlv);
		View content = (View) pull.getParent();
		// Once the content is visible, the empty first load has finished.
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		loans.addAll(all);
		drag(pull, 10, pull.getHeight() - 10);
		ListView list = pull.getRefreshableView();
		String timed = "春季备货（定时标）";
		waitFor(() -> InvestingTest.row(list, timed) >= 0);
		// Selecting the row brings it on screen, so its view, and with it the countdown, exists.
		list.setSelection(InvestingTest.row(list, timed));
		waitFor(() -> countdown(list, timed) != null);
		String shown = countdown(list, timed);
		// A change in the text shows the countdown is ticking, not only drawn once.
		waitFor(() -> !shown.equals(countdown(list, timed)));
	}

	/** The countdown that the row showing title shows, or null. */
	private static String countdown(ListView list, String title) {
		View row = findText(list, title);
		if (row == null)
			return null;
		// The loop climbs from the title view to the row, so the countdown read is the one in that
		// row.
		while (row.getParent() != list)
			row = (View) row.getParent();
		return ((TextView) row.findViewById(R.id.tv_bt)).getText().toString();
	}

	@Test
	public void thirdInvestPageListsThePlans() {
		MainActivity2 act = start();
		act.findViewById(R.id.main_tab_invest).performClick();
		waitFor(() -> true);
		((ViewPager) act.findViewById(R.id.main_ViewPager)).setCurrentItem(2);
		PullToRefreshListView pull = (PullToRefreshListView) act.findViewById(R.id.transfer_prlv);
		int plans = server.data().getJSONArray("plans").size();
		// The plans page must list one row per plan in the data.
		waitFor(() -> pull.getRefreshableView().getAdapter() != null && pull.getRefreshableView().getAdapter().getCount() == plans);
	}

	@Test
	public void repayingPageListsTheLoansBeingRepaid() {
		MainActivity2 act = start();
		act.findViewById(R.id.main_tab_invest).performClick();
		waitFor(() -> true);
		((ViewPager) act.findViewById(R.id.main_ViewPager)).setCurrentItem(0);
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.my_invest_prlv2)).getRefreshableView();
		for (Object o : server.data().getJSONArray("loans"))
			if (((JSONObject) o).getIntValue("status") == 4)
				waitFor(() -> InvestingTest.row(list, ((JSONObject) o).getString("title")) >= 0);
		assertEquals(View.GONE, act.findViewById(R.id.re_l).getVisibility());
	}

	@Test
	public void plansSortTabsShowTheirDirection() {
		MainActivity2 act = start();
		act.findViewById(R.id.main_tab_invest).performClick();
		waitFor(() -> true);
		((ViewPager) act.findViewById(R.id.main_ViewPager)).setCurrentItem(2);
		TextView rate = (TextView) act.findViewById(R.id.top_transfer3_tv);
		rate.performClick();
		// The direction arrow is the right-hand compound drawable, index 2 in start, top, end,
		// bottom order.
		Object up = rate.getCompoundDrawables()[2];
		assertNotNull(up);
		rate.performClick();
		assertNotNull(rate.getCompoundDrawables()[2]);
		// A second tap must swap in a different drawable, which shows the sort direction flipped.
		assertFalse(up == rate.getCompoundDrawables()[2]);
	}
}
