package com.velnoria.tg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the money jobs rest on: changing and removing a bank card, and the withdrawals refused. */
public class MoneyRulesTest extends ServerCase {

	private JSONObject card(int id) {
		synchronized (server) {
			for (Object c : server.data().getJSONArray("cards"))
				if (((JSONObject) c).getIntValue("id") == id)
					return (JSONObject) c;
		}
		return null;
	}

	/** The side menu's 银行卡 entry: the list edits a card's branch, then deletes the card. */
	@Test
	public void cardListEditsThenDeletesTheCard() {
		login("zhangsan", "abc123");
		CreditSetActivity cards = Robolectric.buildActivity(CreditSetActivity.class).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.credit_list);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.credit_edit).performClick();
		AddBankCardActivity5 edit = next(cards);
		TextView branch = (TextView) edit.findViewById(R.id.autoCompleteTextView1);
		waitFor(() -> "中国工商银行北京朝阳支行".equals(branch.getText().toString())
				&& ((Spinner) edit.findViewById(R.id.city_spinner)).getSelectedItemPosition() > 0);
		branch.setText("中国工商银行北京海淀支行");
		edit.findViewById(R.id.add_bank).performClick();
		waitFor(edit::isFinishing);
		assertTrue(ShadowToast.showedToast("银行卡修改成功")); // a late branch answer may toast after it
		assertEquals("中国工商银行北京海淀支行", card(1).getString("branchBankName"));
		assertEquals("6222020200001234567", card(1).getString("account"));

		list.getChildAt(0).findViewById(R.id.credit_delete).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(null, card(1));
	}

	/** Without a chosen card nothing is sent; a wrong transaction password is refused by the server. */
	@Test
	public void withdrawRefusesNoCardAndAWrongPassword() {
		login("zhaoliu", "zhaoliu9");
		WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
		Spinner spinner = (Spinner) cash.findViewById(R.id.withdraw_spinner);
		waitFor(() -> spinner.getCount() == 2);
		((EditText) cash.findViewById(R.id.withdraw_amount)).setText("100");
		((EditText) cash.findViewById(R.id.withdraw_pw)).setText("wrong1");
		cash.findViewById(R.id.withdraw_ok).performClick();
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		spinner.setSelection(1);
		cash.findViewById(R.id.withdraw_ok).performClick();
		toast("交易密码错误");
		synchronized (server) {
			assertEquals(20000, ((JSONObject) server.data().getJSONArray("users").get(3)).getDoubleValue("balance"), 0);
		}
	}
}
