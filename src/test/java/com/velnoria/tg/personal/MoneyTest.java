/*
 * Drives the money screens of the app end to end under Robolectric against the server held in
 * server, and checks both what the screens show and what ends up in the server's JSON tables. Each
 * test logs in through mine(), which opens the tab whose fragment has tag "3" and waits for its
 * balance. It then clicks through to the screen under test and waits on view state rather than
 * sleeping. Tests read and edit the server's data through user() and rows(), so fixture edits come
 * before mine() and table checks come after the screen reports success. Several tests count Volley
 * threads before opening a screen and wait for the count to fall back after destroying it, which
 * shows that the screen stopped its request queue.
 */
package com.velnoria.tg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.AccountInfoActivity;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.activity.WebViewActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.pulltorefresh.PullToRefreshExListView;
import com.yintong.pay.utils.MobileSecurePayer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 30-35: bank cards, recharge, withdraw, account detail and records, red packets, personal information. */
public class MoneyTest extends ServerCase {

	/**
	 * MobileSecurePayer keeps paid in a static field, so a test that turns it on (job31) would
	 * otherwise make the payments of later tests in this JVM succeed.
	 */
	@After
	public void unpaid() {
		MobileSecurePayer.setPaid(false);
	}

	/** Logs in and opens the mine tab, once it has shown the balance. */
	private static Fragment mine(String name, String pwd) {
		login(name, pwd);
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// main_tab_news is the tab that shows the fragment tagged "3", which these tests use as
		// the mine tab; its balance view is looked up through the activity because the fragment's
		// view sits in the activity's tree.
		main.findViewById(R.id.main_tab_news).performClick();
		// Both conditions are needed: the fragment exists before its data arrives, and a balance
		// starting with ￥ shows that the account answer has been applied, so later clicks act on
		// loaded state.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null
				&& text(main, R.id.account_balance2).startsWith("￥"));
		return main.getSupportFragmentManager().findFragmentByTag("3");
	}

	/**
	 * Throws ClassCastException if id is not a TextView, and NullPointerException if the view is
	 * not in the activity's current tree.
	 */
	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static void select(Activity act, int id, int position) {
		((Spinner) act.findViewById(id)).setSelection(position);
		// The condition is true from the start, so this call is made only for what waitFor does
		// before its first check, giving the selection listener a turn before the caller goes on.
		waitFor(() -> true);
	}

	/** Clicks the button of the last MyDialog that shows this text. */
	private static void press(String button) {
		// Only the most recently shown dialog is searched; if the text is not in it, findText
		// gives null and the click throws NullPointerException.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
	}

	private JSONObject user(int id) {
		// Holds the server's monitor while scanning and returns the stored row itself, so a put on
		// the result changes the server's data, which job35WhatIsNotStored relies on.
		synchronized (server) {
			for (Object u : server.data().getJSONArray("users"))
				if (((JSONObject) u).getIntValue("id") == id)
					return (JSONObject) u;
		}
		throw new AssertionError("no user " + id);
	}

	private List<JSONObject> rows(String table, int userId) {
		synchronized (server) {
			// Keeps table order, so get(0) and get(1) mean the user's first and second rows; the
			// list from toList() is unmodifiable.
			return server.data().getJSONArray(table).toJavaList(JSONObject.class).stream()
					.filter(r -> r.getIntValue("userId") == userId).toList();
		}
	}

	@Test
	public void job30UserWithoutCardAddsOneFromTheMineTab() {
		synchronized (server) {
			// A user with no card makes the recharge button open the card list, where job31
			// reaches the recharge screen with the same click.
			server.data().getJSONArray("cards").removeIf(c -> ((JSONObject) c).getIntValue("userId") == 1);
		}
		Fragment mine = mine("zhangsan", "abc123");
		waitFor(() -> field(mine, "creditState") == 2);
		mine.getView().findViewById(R.id.button_recharge2).performClick();
		// In Robolectric the click only records an intent, so the test builds and sets up the
		// started activity itself.
		ActivityController<CreditSetActivity> cards = Robolectric.buildActivity(CreditSetActivity.class,
				shadowOf(mine.getActivity()).getNextStartedActivity()).setup();
		waitFor(() -> cards.get().findViewById(R.id.add_bank2).isShown());
		// Thread count before the add screen opens; after that screen is destroyed, the count must
		// drop back to this value.
		long threads = BorrowingTest.volleyThreads();
		cards.get().findViewById(R.id.add_bank2).performClick();
		// peek leaves the intent in place, so it is still there for BorrowingTest.opened.
		waitFor(() -> AddBankCardActivity4.class.getName().equals(shadowOf(cards.get()).peekNextStartedActivity().getComponent().getClassName()));
		ActivityController<AddBankCardActivity4> adding = BorrowingTest.opened(cards.get(), AddBankCardActivity4.class);
		AddBankCardActivity4 add = adding.get();
		// Position 1 is selected next, so both spinners must hold more than one entry, and the
		// name field must have been filled from the account.
		waitFor(() -> ((Spinner) add.findViewById(R.id.account_bank)).getCount() > 1
				&& ((Spinner) add.findViewById(R.id.province_spinner)).getCount() > 1 && "张三".equals(text(add, R.id.user_name)));
		select(add, R.id.account_bank, 1);
		select(add, R.id.province_spinner, 1);
		select(add, R.id.city_spinner, 1);
		AutoCompleteTextView branch = (AutoCompleteTextView) add.findViewById(R.id.autoCompleteTextView1);
		waitFor(() -> branch.getAdapter() != null);
		// The branch name is taken from the suggestion list itself, so the saved branchBankName is
		// whatever the server suggested at index 1.
		branch.setText((String) branch.getAdapter().getItem(1));
		add.findViewById(R.id.add_bank).performClick();
		// A save with no card number must be refused with the empty-number toast; both number
		// fields then get the same value.
		assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.card_number, "6222020200009876543");
		type(add, R.id.card_number_, "6222020200009876543");
		add.findViewById(R.id.add_bank).performClick();
		waitFor(add::isFinishing);
		assertTrue(ShadowToast.showedToast("银行卡添加成功")); // a late branch answer may toast after it
		// get(0) is the card just added, since every card of user 1 was removed at the start.
		JSONObject card = rows("cards", 1).get(0);
		assertEquals("6222020200009876543", card.getString("account"));
		assertEquals("中国工商银行北京海淀支行", card.getString("branchBankName"));
		// The code the server gives for the city at position 1 chosen above.
		assertEquals("1101", card.getString("cityCode"));
		adding.pause().stop().destroy();
		waitFor(() -> BorrowingTest.volleyThreads() <= threads); // closed, it stops its request queue
		// Bringing the list back to the foreground is when it is expected to fetch the cards again
		// and show the new number.
		cards.pause().resume();
		waitFor(() -> findText(cards.get().findViewById(R.id.credit_list), "6222020200009876543") != null);
	}

	@Test
	public void job31PaidRechargeReachesTheBalance() throws Exception {
		Fragment mine = mine("zhangsan", "abc123");
		// User 1 keeps the fixture's cards here, so the same button opens the recharge screen
		// (compare job30).
		mine.getView().findViewById(R.id.button_recharge2).performClick();
		RechargActivity recharge = next(mine.getActivity());
		type(recharge, R.id.inv_recharge_money, "500");
		long threads = BorrowingTest.volleyThreads();
		// The payment screen starts from the recharge screen with 500 entered, and its payment
		// calls go to MobileSecurePayer.
		recharge.findViewById(R.id.inv_recharge_lianlian).performClick();
		ActivityController<AuthActivity> paying = BorrowingTest.opened(recharge, AuthActivity.class);
		AuthActivity auth = paying.get();
		waitFor(() -> "张三".equals(text(auth, R.id.name)));
		auth.findViewById(R.id.jump_btn).performClick();
		// paid is still false, so MobileSecurePayer answers unpaid at once and nothing is
		// credited; the balance stays 50000.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("未支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(50000, user(1).getDoubleValue("balance"), 0);
		// Now MobileSecurePayer first calls the order's notify URL on its own thread, which
		// credits the server, and only then posts success, so the balance is already 50000 + 500 =
		// 50500 when the success alert shows.
		MobileSecurePayer.setPaid(true);
		auth.findViewById(R.id.jump_btn).performClick();
		waitFor(() -> "支付成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(50500, user(1).getDoubleValue("balance"), 0);
		// Index 1 expects one earlier recharge row of user 1 ahead of this payment's row.
		assertEquals("true", rows("recharges", 1).get(1).getString("is_completed"));
		paying.pause().stop().destroy();
		waitFor(() -> BorrowingTest.volleyThreads() <= threads); // closed, it stops its request queue
		// The side menu's recharge page shows the new balance.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		assertEquals(DataHandler.DOMAIN + "/front/account/rechargeApp?id=1", url);
		// Robolectric's WebView only records the URL, so the page is fetched directly to read the
		// balance it shows.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("可用余额：50500元"));
		}
	}

	@Test
	public void job32WithdrawToTheSecondUsersCard() {
		// The third user starts with a balance of 3000.
		Fragment mine = mine("wangwu", "wangwu66");
		mine.getView().findViewById(R.id.button_cash2).performClick();
		WithdrawCashActivity cash = next(mine.getActivity());
		waitFor(() -> ((Spinner) cash.findViewById(R.id.withdraw_spinner)).getCount() == 2);
		assertEquals("3000.00", text(cash, R.id.totalAmount));
		select(cash, R.id.withdraw_spinner, 1);
		assertTrue(text(cash, R.id.withdraw_bk_info).contains("招商银行"));
		type(cash, R.id.withdraw_pw, "pay456");
		// 5000 is over the limit; the limit in the toast is 2998, which is the 3000 balance less
		// the 2 fee quoted in the confirm dialog.
		type(cash, R.id.withdraw_amount, "5000");
		cash.findViewById(R.id.withdraw_ok).performClick();
		toast("提现金额超出可提现金额2998元");
		type(cash, R.id.withdraw_amount, "1000");
		cash.findViewById(R.id.withdraw_ok).performClick();
		// The wait covers both the dialog appearing and its text being filled in with amount, bank
		// and fee.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现1000元到招商银行，手续费2元，确认提现吗？") != null);
		press("确认");
		toast("提现成功！");
		// After withdrawing 1000, 3000 − 1000 − 2 = 1998 is left available, and the 1000 moves to
		// freeze, as the server row shows.
		assertEquals("1998.00", text(cash, R.id.totalAmount));
		JSONObject u = user(3);
		assertEquals(1998, u.getDoubleValue("balance"), 0);
		assertEquals(1000, u.getDoubleValue("freeze"), 0);
		// The withdrawal goes to the card at spinner position 1.
		assertEquals("6225880200007654321", rows("withdrawals", 3).get(0).getString("account"));
	}

	@Test
	public void job33AccountDetailAndItsRecords() {
		Fragment mine = mine("zhangsan", "abc123");
		mine.getView().findViewById(R.id.button_detailed2).performClick();
		AcountDetailActivity detail = next(mine.getActivity());
		// The field is empty until the detail answer arrives, so the exact value is compared only
		// after it has text.
		waitFor(() -> text(detail, R.id.tv_money_available_balance).length() > 0);
		assertEquals("50000.00", text(detail, R.id.tv_money_available_balance));
		detail.findViewById(R.id.ll_transaction_record).performClick();
		// Each click starts one activity, and they are taken in the order of the clicks.
		FundsActivity funds = next(detail);
		waitFor(() -> findText(funds.findViewById(R.id.funds_expand_list), "-￥30000.00") != null);
		detail.findViewById(R.id.ll_withDraw_record).performClick();
		WithdrawRecordActivity withdrawals = next(detail);
		waitFor(() -> findText(withdrawals.getWindow().getDecorView(), "状态：成功") != null);
		detail.findViewById(R.id.ll_invest_record).performClick();
		RechargeRecordActivity recharges = next(detail);
		waitFor(() -> findText(recharges.getWindow().getDecorView(), "状态：充值成功") != null);
	}

	@Test
	public void job33FundRecordsOfEachNewSearchPageOnAndTheScreensStopTheirQueuesWhenClosed() {
		// Twenty copies of the first fund row, ids 100–119 and type 4, give the sample's user
		// enough rows for a second page. clone() copies the row's map, so the puts leave the
		// original row unchanged.
		synchronized (server) {
			JSONArray funds = server.data().getJSONArray("funds");
			JSONObject sample = funds.getJSONObject(0);
			for (int i = 0; i < 20; i++)
				funds.add(((JSONObject) sample.clone()).fluentPut("id", 100 + i).fluentPut("type", 4).fluentPut("name", "回款"));
		}
		Fragment mine = mine("zhangsan", "abc123");
		long threads = BorrowingTest.volleyThreads();
		mine.getView().findViewById(R.id.button_detailed2).performClick();
		ActivityController<AcountDetailActivity> detail = BorrowingTest.opened(mine.getActivity(), AcountDetailActivity.class);
		detail.get().findViewById(R.id.ll_transaction_record).performClick();
		ActivityController<FundsActivity> funds = BorrowingTest.opened(detail.get(), FundsActivity.class);
		FundsActivity records = funds.get();
		PullToRefreshExListView pull = (PullToRefreshExListView) records.findViewById(R.id.funds_expand_list);
		ListView list = pull.getRefreshableView();
		// 18 is the count once the first page is in; all 26 rows appear only after the next page
		// loads.
		waitFor(() -> list.getCount() == 18);
		select(records, R.id.funds_spinner, 1); // 充值: all of it fits one page
		records.findViewById(R.id.search).performClick();
		// A new search starts over at the first page: one row under the second filter, then 18
		// again under the first, not the 26 seen later.
		waitFor(() -> list.getCount() == 1);
		select(records, R.id.funds_spinner, 0); // 全部: 26 records
		records.findViewById(R.id.search).performClick();
		waitFor(() -> list.getCount() == 18);
		// The last row must be on screen before the upward drag, which is expected to make the
		// pull view load the next page rather than refresh.
		list.setSelection(17);
		waitFor(() -> list.getLastVisiblePosition() == 17);
		drag(pull, pull.getHeight() - 10, 10);
		waitFor(() -> list.getCount() == 26);
		funds.pause().stop().destroy();
		detail.pause().stop().destroy();
		// Both destroyed screens must have stopped their queues for the count to fall back to its
		// value from before the detail screen opened.
		waitFor(() -> BorrowingTest.volleyThreads() <= threads);
	}

	@Test
	public void job34ActivateTheCashRedPacket() {
		// Changed before login, so the packet list the screen loads already has the missing end
		// time.
		server.data().getJSONArray("packets").getJSONObject(1).put("endTime", null); // an invest packet with no end time
		Fragment mine = mine("zhangsan", "abc123");
		mine.getView().findViewById(R.id.layout_about33).performClick();
		MyredpgActivity packets = next(mine.getActivity());
		// Advances the paused main looper's clock by 500 ms and runs the tasks posted with delays
		// up to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> findText(packets.findViewById(R.id.lv_1), "新手投资红包") != null);
		assertNotNull(findText(packets.findViewById(R.id.lv_1), "投资加息红包"));
		packets.findViewById(R.id.rb_2).performClick();
		waitFor(() -> findText(packets.findViewById(R.id.lv_2), "注册现金红包") != null);
		packets.findViewById(R.id.invest_bttt).performClick();
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前激活的红包个数为1"));
		press("确认");
		toast("该红包已激活");
		// 50000 + 20: activating the cash packet adds it to the balance.
		assertEquals(50020, user(1).getDoubleValue("balance"), 0);
		packets.findViewById(R.id.explan).performClick();
		// Only the started intent is checked; the explanation screen is not built.
		assertEquals(RedpgExplainActivity.class.getName(), shadowOf(packets).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job35SaveTheBaseInformation() {
		Fragment mine = mine("zhangsan", "abc123");
		mine.getView().findViewById(R.id.layout_user2).performClick();
		PersonalInformationActivity info = next(mine.getActivity());
		// The form must have loaded its values and lists before a save; the wait needs the
		// identity text and a city past position 0.
		long threads = BorrowingTest.volleyThreads();
		info.findViewById(R.id.personal_info_base).performClick();
		ActivityController<AccountInfoActivity> screen = BorrowingTest.opened(info, AccountInfoActivity.class);
		AccountInfoActivity form = screen.get();
		waitFor(() -> text(form, R.id.account_identity).length() > 0 && ((Spinner) form.findViewById(R.id.account_city)).getSelectedItemPosition() > 0);
		type(form, R.id.age, "35");
		form.findViewById(R.id.bn_save).performClick();
		waitFor(form::isFinishing);
		assertTrue(ShadowToast.showedToast("保存成功"));
		assertEquals(35, user(1).getIntValue("age"));
		// The test never touches the city, and op24 stores 0 for a missing registedPlaceCity, so
		// 101 shows that the form sent back the city it loaded.
		assertEquals(101, user(1).getIntValue("registedPlaceCity"));
		screen.pause().stop().destroy();
		waitFor(() -> BorrowingTest.volleyThreads() <= threads); // closed, it stops its request queue
	}

	@Test
	public void job35WhatIsNotStoredShowsUnsetAndIsAskedFor() {
		// Both edits go into the stored row before the form opens; op3 sends an empty email as
		// null, which the form shows as empty.
		user(1).put("email", "");
		user(1).put("maritalStatus", 0);
		Fragment mine = mine("zhangsan", "abc123");
		mine.getView().findViewById(R.id.layout_user2).performClick();
		PersonalInformationActivity info = next(mine.getActivity());
		info.findViewById(R.id.personal_info_base).performClick();
		AccountInfoActivity form = next(info);
		waitFor(() -> text(form, R.id.account_identity).length() > 0 && ((Spinner) form.findViewById(R.id.account_city)).getSelectedItemPosition() > 0);
		assertEquals("", text(form, R.id.account_email));
		// maritalStatus 0 leaves the marriage spinner at its first entry.
		assertEquals(0, ((Spinner) form.findViewById(R.id.account_marrige)).getSelectedItemPosition());
		form.findViewById(R.id.bn_save).performClick();
		// Saving with that entry is refused in the app: the toast asks for a marital status, the
		// form stays open and the stored value is still 0.
		toast("请选择婚姻情况");
		assertFalse(form.isFinishing());
		assertEquals(0, user(1).getIntValue("maritalStatus"));
	}
}
