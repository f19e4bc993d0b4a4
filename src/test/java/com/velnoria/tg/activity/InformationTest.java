/*
 * Tests the information pages under Robolectric against the test server, and holds helpers that
 * other test classes import. main() builds a fresh MainActivity2, discover() switches it to the
 * tab holding the information entries, and open() clicks a view and returns the activity that
 * click started. body() fetches a page over HTTP so a link the app shows can be checked against
 * the server's news. webData() reads the HTML that a WebView was given. Tests often change the
 * server's data first and then confirm the screen reflects it.
 */
package com.velnoria.tg.activity;

import static com.velnoria.tg.personal.BorrowingTest.volleyThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.personal.AboutActivity;
import com.velnoria.tg.personal.ListPageActivity;
import com.velnoria.tg.personal.NewbieActivity;
import com.velnoria.tg.personal.SafePreActivity;
import com.velnoria.tg.personal.SettingAndHelpActiviy;
import com.velnoria.tg.view.XListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InformationTest extends ServerCase {

	static MainActivity2 main() {
		// Each call builds, creates, starts and resumes a new activity, so nothing is shared
		// between calls.
		return Robolectric.buildActivity(MainActivity2.class).setup().get();
	}

	/** The 发现 tab of the main screen, where the information pages start. */
	static MainActivity2 discover() {
		MainActivity2 act = main();
		act.findViewById(R.id.main_tab_borrow).performClick();
		// The entries are not there right after the click, so ll_2 is awaited before anything on
		// the tab is clicked.
		waitFor(() -> act.findViewById(R.id.ll_2) != null);
		return act;
	}

	/** Clicks a view of the screen and opens the screen that click starts. */
	static <T extends Activity> T open(Activity act, int id) {
		act.findViewById(id).performClick();
		return next(act);
	}

	static String body(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails the test with the URL as its message. The whole body is
		// decoded as UTF-8.
		assertEquals(url, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String webData(Activity act, int id) {
		WebView web = (WebView) act.findViewById(id);
		// This reads the latest data given with a base URL, not a loaded URL, and waits until
		// there is some.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static boolean shows(Activity act, String text) {
		// The search covers the whole decor view, so text anywhere in the window counts.
		return findText(act.getWindow().getDecorView(), text) != null;
	}

	JSONObject news(int id) {
		// A linear search by id that returns null when no news row has it.
		for (Object n : server.data().getJSONArray("news"))
			if (((JSONObject) n).getIntValue("id") == id)
				return (JSONObject) n;
		return null;
	}

	@Test
	public void homeBannerOpensTheNewsPageItNames() throws Exception {
		MainActivity2 act = main();
		ViewPager banners = (ViewPager) act.findViewById(R.id.autoLoop);
		// More than one child means the pager has built pages for the banners.
		waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 1);
		for (int i = 0; i < banners.getChildCount(); i++)
			banners.getChildAt(i).findViewById(R.id.mage).performClick();
		HomeWebActivity web = next(act);
		String url = shadowOf((WebView) web.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		assertEquals(DataHandler.DOMAIN + server.data().getJSONArray("ads").getJSONObject(1).getString("url"), url);
		// The loaded page is fetched from the server, and it must carry the title and content of
		// news id 3.
		String page = body(url);
		assertTrue(page, page.contains(news(3).getString("title")) && page.contains(news(3).getString("content")));
	}

	@Test
	public void activityNewsSharesALinkToItsPage() throws Exception {
		ActivitysActivity list = open(discover(), R.id.ll_3);
		XListView lv = (XListView) list.findViewById(R.id.lv_activitys_list);
		// The list must hold more than two rows before position 1 is clicked.
		waitFor(() -> lv.getAdapter().getCount() > 2);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		NewsDetailActivity detail = next(list);
		TextView title = (TextView) detail.findViewById(R.id.news_title);
		waitFor(() -> title.getText().length() > 0);
		JSONObject item = null;
		// The detail shows only the title, so the news row is found by matching it. The last match
		// wins.
		for (Object n : server.data().getJSONArray("news"))
			if (title.getText().toString().equals(((JSONObject) n).getString("title")))
				item = (JSONObject) n;
		assertEquals(1, item.getIntValue("typeId"));

		detail.findViewById(R.id.share_bt).performClick();
		// The share goes through a chooser. The intent to send is its EXTRA_INTENT, and its text
		// ends with the page link after the last space.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		String page = body(text.substring(text.lastIndexOf(' ') + 1));
		assertTrue(page, page.contains(item.getString("title")) && page.contains(item.getString("content")));
	}

	@Test
	public void promoteIncomeShowsThisMonthsReferrals() {
		JSONObject lisi = server.data().getJSONArray("users").getJSONObject(1);
		// lisi's registration is set to now so it falls in this month, and cpsAward 30 is the
		// reward the income screen must show.
		lisi.put("registered", new JSONObject().fluentPut("time", System.currentTimeMillis()));
		lisi.put("cpsAward", 30);
		signIn("zhangsan", "abc123");
		MyQrcodeActivity qr = open(main(), R.id.ic_qrcode);
		PromoteIncomeActivity income = open(qr, R.id.tv_promote_income);
		TextView reward = (TextView) income.findViewById(R.id.promote_cps_reward);
		waitFor(() -> reward.getText().toString().startsWith("￥30"));
		// Both the spread and the invalid counts come out as 1.
		assertEquals("1", ((TextView) income.findViewById(R.id.promote_spread_user_account)).getText().toString());
		assertEquals("1", ((TextView) income.findViewById(R.id.promote_invalid_user_account)).getText().toString());
	}

	@Test
	public void promotedMembersRefreshOnTheScreensOwnQueue() {
		signIn("zhangsan", "abc123");
		MyQrcodeActivity qr = open(main(), R.id.ic_qrcode);
		long threads = volleyThreads();
		qr.findViewById(R.id.tv_promote_member).performClick();
		// The screen is built from the intent the click started, so the test holds its controller
		// and can destroy it later.
		ActivityController<PromoteMemberActivity> screen = Robolectric.buildActivity(PromoteMemberActivity.class,
				shadowOf(qr).getNextStartedActivity()).setup();
		XListView list = (XListView) screen.get().findViewById(R.id.lv_activitys_list);
		waitFor(() -> findText(list, "lisi") != null);
		// This is the thread count with the screen open. Three refreshes must not raise it, so
		// they reuse the screen's one queue.
		long open = volleyThreads();
		JSONObject lisi = server.data().getJSONArray("users").getJSONObject(1);
		for (int i = 1; i <= 3; i++) {
			// Each round uses a new name, so every refresh is told apart by the text it brings.
			lisi.put("username", "lisi" + i);
			drag(list, 10, 410); // down the list from its top, past the height that refreshes it
			String name = "lisi" + i;
			waitFor(() -> findText(list, name) != null);
		}
		assertEquals(open, volleyThreads());
		screen.pause().stop().destroy();
		// After destroy the count falls back to the baseline, so closing the screen stops its
		// queue.
		waitFor(() -> volleyThreads() == threads);
	}

	@Test
	public void newbieGuideShowsItsSteps() {
		NewbieActivity act = open(discover(), R.id.ll_2);
		assertTrue(shows(act, act.getString(R.string.info_newbie_step1)));
		assertTrue(shows(act, act.getString(R.string.info_newbie_step5)));
	}

	@Test
	public void safetyAndListPagesOpenFromDiscover() {
		MainActivity2 act = discover();
		SafePreActivity safe = open(act, R.id.ll_5);
		assertTrue(shows(safe, safe.getString(R.string.activity_safepre)));
		ListPageActivity list = open(act, R.id.ll_6);
		assertTrue(shows(list, list.getString(R.string.listpage)));
	}

	@Test
	public void aboutScreensShowTheServersPagesAndPartners() {
		JSONObject pages = server.data().getJSONObject("pages");
		// A distinct team page is written first, so finding its text proves the WebView took the
		// server's value. Experts and jobs are compared with the server's own strings.
		pages.put("team", "<p>新的管理团队</p>");
		AboutActivity about = open(discover(), R.id.ll_8);
		assertTrue(webData(open(about, R.id.tv_team), R.id.manger_team_webView).contains("新的管理团队"));
		assertTrue(webData(open(about, R.id.tv_professor), R.id.professor_webView).contains(pages.getString("experts")));
		assertTrue(webData(open(about, R.id.tv_job), R.id.mWebview).contains(pages.getString("jobs")));

		PartnerActivity partners = open(about, R.id.tv_join);
		ListView lv = (ListView) partners.findViewById(R.id.lv_partner);
		JSONArray rows = server.data().getJSONArray("partners");
		// The rows must equal the server's partners once the adapter is set.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows.size());
		assertNotNull(findText(lv, rows.getJSONObject(1).getString("name")));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		HomeWebActivity web = next(partners);
		// Partner row 1 opens its own url as stored, not prefixed with DOMAIN.
		assertEquals(rows.getJSONObject(1).getString("url"), shadowOf((WebView) web.findViewById(R.id.mianWebview)).getLastLoadedUrl());
	}

	@Test
	public void helpFromMoreShowsTheAnswers() {
		signIn("zhangsan", "abc123");
		MoreActivity more = open(main(), R.id.ic_information);
		HelpActivity help = open(more, R.id.tv_help);
		assertTrue(shows(help, "平台怎样保证保障计划的实行 ?"));
		assertTrue(shows(help, "我们设置的本金保障计划的保障对象是本网站对外开放的所有标的，不会因为标的不同改变平台的赔付规则"));
	}

	@Test
	public void hotlineShowsAndDialsTheServersNumber() {
		// The hotline shown and dialled is the server's value, set here to a known number.
		server.data().getJSONObject("pages").put("hotline", "400-666-8888");
		signIn("zhangsan", "abc123");
		HotlineActivity hotline = open(open(main(), R.id.ic_information), R.id.tv_tel);
		TextView number = (TextView) hotline.findViewById(R.id.info_hotline_number);
		waitFor(() -> number.getText().length() > 0);
		assertEquals("400-666-8888", number.getText().toString());
		hotline.findViewById(R.id.info_hotline_dial).performClick();
		Intent dial = shadowOf(hotline).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
		// the call.
		assertEquals("tel:400-666-8888", dial.getDataString());
	}

	@Test
	public void settingsCheckUpdateClearCacheAndGesture() {
		// Version code 2 makes the settings screen report a newer version.
		server.data().getJSONObject("version").put("code", 2);
		signIn("zhangsan", "abc123");
		MainActivity2 act = main();
		act.findViewById(R.id.main_tab_news).performClick();
		// The layout_setting2 entry is awaited after choosing the news tab, since it is not
		// present at once.
		waitFor(() -> act.findViewById(R.id.layout_setting2) != null);
		SettingAndHelpActiviy set = open(act, R.id.layout_setting2);
		TextView check = (TextView) set.findViewById(R.id.act_setting_check_update_btn);
		waitFor(() -> "发现新版本".contentEquals(check.getText()));
		check.performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.dismiss();

		set.findViewById(R.id.act_setting_clearn_rl).performClick();
		// The looper is advanced three seconds so the clearing can finish and post its toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());

		SetingActivity seting = open(set, R.id.act_setting_tip_rl);
		seting.findViewById(R.id.info_seting_gesture).performClick();
		assertEquals(GuideGesturePasswordActivity.class.getName(), shadowOf(seting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sideMenuCreditApplicationReachesTheServer() {
		signIn("zhangsan", "abc123");
		MainActivity2 act = main();
		assertEquals("zhangsan", ((TextView) act.findViewById(R.id.btn_user_login)).getText().toString());
		CreditRatingActivity credit = open(act, R.id.ic_creditLimit_apply);
		ListView records = (ListView) credit.findViewById(R.id.info_credit_records);
		waitFor(() -> records.getAdapter() != null);
		// This is the application count before applying, and the records list must show exactly
		// these.
		int before = server.data().getJSONArray("creditApplications").size();
		assertEquals(before, records.getAdapter().getCount());

		// With an empty amount the hint toast appears and nothing is added on the server.
		credit.findViewById(R.id.info_credit_apply).performClick();
		assertEquals(credit.getString(R.string.info_credit_amount_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.data().getJSONArray("creditApplications").size());

		((EditText) credit.findViewById(R.id.info_credit_amount)).setText("30000");
		((EditText) credit.findViewById(R.id.info_credit_reason)).setText("购房周转");
		credit.findViewById(R.id.info_credit_apply).performClick();
		waitFor(() -> records.getAdapter().getCount() == before + 1);
		JSONObject added = server.data().getJSONArray("creditApplications").getJSONObject(before);
		assertEquals("30000", added.getString("amount"));
		assertEquals("购房周转", added.getString("reason"));
		// The new application stores the typed strings as they are, with status 0.
		assertEquals(0, added.getIntValue("status"));
	}
}
