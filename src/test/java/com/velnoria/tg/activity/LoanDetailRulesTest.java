/*
 * Checks that a loan's detail takes its collect and follow states from the user signed in last.
 * One user collects and follows, another user signs in, and the same detail is opened again.
 */
package com.velnoria.tg.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.manager.PersonUtils;

import org.junit.Test;

/** The rules under the loan detail's jobs. */
public class LoanDetailRulesTest extends ServerCase {

	/** The detail knows the user from the session of the last login, not from whoever collected or followed before. */
	@Test
	public void detailShowsTheCollectAndFollowOfTheLoggedInUserOnly() {
		signIn("zhangsan", "abc123");
		Activity mine = InvestingTest.openLoan("个人消费周转");
		mine.findViewById(R.id.invest_collect).performClick();
		mine.findViewById(R.id.invest_detail_follow).performClick();
		// Both records have to reach the server before the second sign-in, otherwise the other
		// user's detail could not be shown to differ.
		waitFor(() -> server.data().getJSONArray("collects").size() == 1 && server.data().getJSONArray("follows").size() == 1);
		signIn("lisi", "lisi888");
		Activity other = InvestingTest.openLoan("个人消费周转");
		assertEquals(PersonUtils.getIsCollectIcon(false), LoanDetailTest.collectIcon(other));
		assertEquals("关注", LoanDetailTest.text(other, R.id.invest_detail_follow));
	}
}
