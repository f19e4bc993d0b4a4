/*
 * Tests the rules that stop or shape an investment, against the test server. Too little balance
 * sends the user to recharge and no real name sends them to certification. Red packets apply only
 * within their amount and term, and a trade password and a working connection are needed. The
 * raising and collection lists show audit figures. Most tests end by reading the server's loan,
 * user and packet rows to confirm what was or was not invested.
 */
package com.velnoria.tg.activity;

import static com.velnoria.tg.activity.InvestingTest.openLoan;
import static com.velnoria.tg.activity.InvestingTest.root;
import static com.velnoria.tg.activity.InvestingTest.row;
import static com.velnoria.tg.activity.InvestingTest.settle;
import static com.velnoria.tg.personal.BorrowingTest.opened;
import static com.velnoria.tg.personal.BorrowingTest.volleyThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.personal.CertificationActivity;
import com.velnoria.tg.personal.MyredpgActivity;
import com.velnoria.tg.personal.RechargActivity;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules investing rests on: what stops an investment, which red packets apply, the borrower's audit figures. */
public class InvestingRulesTest extends ServerCase {

	/** The invest screen of the loan with this title, reached from its detail. */
	static InvestBidActivity_invest investScreen(String title) {
		InvestDetailsActivity_invest detail = openLoan(title);
		detail.findViewById(R.id.invest_bt).performClick();
		InvestBidActivity_invest bid = next(detail);
		// The wait lasts until the bid screen shows the loan's title, so its loan details have
		// arrived.
		settle(() -> findText(root(bid), title) != null);
		return bid;
	}

	static String startedNext() {
		// The next start is read from the application, so starts from any activity or context are
		// seen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tooLittleBalanceLeadsToRechargeAndNoRealNameToCertification() {
		// zhaoliu (users id 4) has 20000, and 25000 is more. So the bid goes to recharge, leaving
		// both balance and invested at 20000.
		signIn("zhaoliu", "zhaoliu9");
		InvestBidActivity_invest bid = investScreen("个人消费周转");
		((EditText) bid.findViewById(R.id.invest_tender_money2)).setText("25000");
		bid.findViewById(R.id.invest_bid_bt).performClick();
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(RechargActivity.class.getName(), startedNext());
		assertEquals(20000.0, row(server.data(), "users", 4).getDoubleValue("balance"), 0);
		assertEquals(20000.0, row(server.data(), "loans", 101).getDoubleValue("invested"), 0);

		// For lisi even 100 leads to CertificationActivity, and the loan's invested figure stays
		// at 20000.
		signIn("lisi", "lisi888");
		bid = investScreen("个人消费周转");
		((EditText) bid.findViewById(R.id.invest_tender_money2)).setText("100");
		bid.findViewById(R.id.invest_bid_bt).performClick();
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(CertificationActivity.class.getName(), startedNext());
		assertEquals(20000.0, row(server.data(), "loans", 101).getDoubleValue("invested"), 0);
	}

	@Test
	public void redPacketsForInvestingAreUsableWithinTheirRules() {
		signIn("zhangsan", "abc123");
		MyredpgActivity mine = Robolectric.buildActivity(MyredpgActivity.class).setup().get();
		ListView investPackets = ((PullToRefreshListView) mine.findViewById(R.id.lv_1)).getRefreshableView();
		// zhangsan holds two investing packets, with thresholds of 1000 and 5000.
		settle(() -> investPackets.getAdapter() != null && investPackets.getAdapter().getCount() == 2);
		assertNotNull(findText(investPackets, "适用：投资≥1000元"));
		assertNotNull(findText(investPackets, "适用：投资≥5000元"));

		// a loan of one month: the packet asking three months is not offered
		InvestDetailsActivity_borrow detail = openLoan("小微企业经营贷");
		detail.findViewById(R.id.invest_bt).performClick();
		InvestBidActivity_Borrow bid = next(detail);
		ListView offered = ((PullToRefreshListView) bid.findViewById(R.id.lv_3)).getRefreshableView();
		settle(() -> offered.getAdapter() != null && offered.getAdapter().getCount() == 1);
		assertNotNull(findText(offered, "   50元红包"));
		// the sum is below what the packet asks
		((EditText) bid.findViewById(R.id.invest_tender_money)).setText("500");
		// The list redraws after the amount changes. Waiting for its single row keeps the checkbox
		// lookup on the current view.
		settle(() -> offered.getChildCount() == 1);
		CheckBox packet = (CheckBox) offered.getChildAt(0).findViewById(R.id.checkBox1);
		packet.performClick();
		assertEquals("该红包不在适用范围内", ShadowToast.getTextOfLatestToast());
		assertFalse(packet.isChecked());
	}

	@Test
	public void theBorrowScreenInvestsTheAmountTypedWithThePacketTickedForIt() {
		signIn("zhangsan", "abc123");
		InvestDetailsActivity_borrow detail = openLoan("小微企业经营贷");
		// This is the baseline Volley thread count before the bid screen opens.
		long threads = volleyThreads();
		detail.findViewById(R.id.invest_bt).performClick();
		// The screen is opened with a controller so the test can close it at the end.
		ActivityController<InvestBidActivity_Borrow> screen = opened(detail, InvestBidActivity_Borrow.class);
		InvestBidActivity_Borrow bid = screen.get();
		ListView offered = ((PullToRefreshListView) bid.findViewById(R.id.lv_3)).getRefreshableView();
		settle(() -> findText(offered, "   50元红包") != null);
		EditText amount = (EditText) bid.findViewById(R.id.invest_tender_money);
		// ten digits would not fit the sum: the field takes nine
		amount.setText("3000000000");
		assertEquals("300000000", amount.getText().toString());

		// a packet ticked, then another amount typed: the packets come back unticked, and none is spent
		amount.setText("1000");
		settle(() -> offered.getChildCount() == 1);
		offered.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		amount.setText("2000");
		settle(() -> offered.getChildCount() == 1 && !((CheckBox) offered.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		// The loan had 60000 invested. 2000 with no packet makes 62000, and packet 1 keeps enable
		// 1.
		bid.findViewById(R.id.invest_bid_bt).performClick();
		settle(() -> row(server.data(), "loans", 102).getDoubleValue("invested") != 60000.0);
		assertEquals(62000.0, row(server.data(), "loans", 102).getDoubleValue("invested"), 0);
		assertEquals("1", row(server.data(), "packets", 1).getString("enable"));

		// the packet ticked and spent: the next amount lists no packet left
		ShadowDialog.getLatestDialog().onBackPressed();
		offered.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		bid.findViewById(R.id.invest_bid_bt).performClick();
		settle(() -> "2".equals(row(server.data(), "packets", 1).getString("enable")));
		// 62000 + 2000 + 50 = 64050, so the packet's 50 is added to the typed amount, and the
		// packet's enable turns to 2.
		assertEquals(64050.0, row(server.data(), "loans", 102).getDoubleValue("invested"), 0);
		ShadowDialog.getLatestDialog().onBackPressed();
		amount.setText("3000");
		settle(() -> findText(offered, "   50元红包") == null);
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // closed, it stops its request queue
	}

	@Test
	public void aBidAsksTheTradePasswordAndSaysWhenTheConnectionFails() {
		// With dealPwd on, the bid screen shows the password field.
		server.data().getJSONObject("settings").put("dealPwd", true);
		signIn("zhangsan", "abc123");
		InvestBidActivity_invest bid = investScreen("个人消费周转");
		assertEquals(View.VISIBLE, bid.findViewById(R.id.invest_pwd_layout).getVisibility());
		ListView packets = ((PullToRefreshListView) bid.findViewById(R.id.lv_2)).getRefreshableView();
		settle(() -> findText(packets, "   50元红包") != null);
		((EditText) bid.findViewById(R.id.invest_tender_money2)).setText("1000");
		// The observer is registered after the amount is typed, so only the relisting that this
		// amount causes sets it.
		AtomicBoolean listed = new AtomicBoolean();
		packets.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				listed.set(true);
			}
		});
		settle(listed::get); // the packets fitting the amount are listed again
		bid.findViewById(R.id.invest_bid_bt).performClick();
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		((EditText) bid.findViewById(R.id.invest_pwd)).setText("pay123");

		// the connection is down when the bid is tapped, then it drops after the account check has answered
		String domain = DataHandler.DOMAIN;
		// With DOMAIN pointed at port 1, the requests made after this click fail from the start.
		DataHandler.DOMAIN = "http://127.0.0.1:1";
		bid.findViewById(R.id.invest_bid_bt).performClick();
		// The progress dialog closes and the failure toast shows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		DataHandler.DOMAIN = domain;
		// The real domain serves the first request, then DOMAIN is switched back, so only the
		// request that follows fails.
		bid.findViewById(R.id.invest_bid_bt).performClick();
		DataHandler.DOMAIN = "http://127.0.0.1:1";
		// Toasts are counted so the wait passes only on a new one.
		int shown = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Neither failure invested anything.
		assertEquals(20000.0, row(server.data(), "loans", 101).getDoubleValue("invested"), 0);

		DataHandler.DOMAIN = domain;
		bid.findViewById(R.id.invest_bid_bt).performClick();
		toast("投标成功");
		// 1000 more is added to the 20000 already invested.
		assertEquals(21000.0, row(server.data(), "loans", 101).getDoubleValue("invested"), 0);
	}

	@Test
	public void auditFiguresAreTheProductsRequiredItemsAndTheBorrowersSubmittedOnes() {
		signIn("zhangsan", "abc123");
		WaitFullBidActivity raising = Robolectric.buildActivity(WaitFullBidActivity.class).setup().get();
		// The wait lasts until the loan row shows, so its audit figures are present.
		settle(() -> findText(root(raising), "个人消费周转") != null);
		// 信用借款 asks two items; the borrower wangwu has handed in four
		assertNotNull(findText(root(raising), "需审核资料：2"));
		assertNotNull(findText(root(raising), "已提交资料：4"));

		// A collect row for user id 1 and loan 102 makes the collection screen list that loan.
		server.data().getJSONArray("collects").add(new JSONObject().fluentPut("id", 1).fluentPut("userId", 1).fluentPut("loanId", 102));
		MyCollectionlActivity collected = Robolectric.buildActivity(MyCollectionlActivity.class).setup().get();
		settle(() -> findText(root(collected), "小微企业经营贷") != null);
		assertNotNull(findText(root(collected), "4/1"));
	}
}
