// Stand-in replacement of the lending server, for the tests and the start: balances, bank cards,
// recharge, withdrawal and the money records.
package lendingstub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MoneyOps extends InvestOps {

	/** Rows of the user in a table, newest first, within the "yyyy-MM-dd" dates (empty = open). */
	List<JSONObject> records(String table, JSONObject u, String timeKey, String from, String to) {
		List<JSONObject> r = where(table, x -> String.valueOf(x.get("userId")).equals(String.valueOf(u.get("id")))
				&& (from.isEmpty() || day(ms(x, timeKey)).compareTo(from) >= 0) && (to.isEmpty() || day(ms(x, timeKey)).compareTo(to) <= 0));
		Collections.reverse(r);
		return r;
	}

	/** Expected interest of the user's investments in loans being repaid or repaid, and plan earnings. */
	double income(JSONObject u) {
		double s = 0;
		for (JSONObject i : by("invests", "userId", u.get("id"))) {
			JSONObject l = find("loans", i.get("loanId"));
			s += l.getIntValue("status") >= 4 && i.get("planInvestId") == null ? interest(l, i.getDoubleValue("amount")) : 0;
		}
		for (JSONObject pi : by("planInvests", "userId", u.get("id")))
			s += earned(pi);
		return r2(s);
	}

	JSONObject assets(JSONObject u) {
		return ok("availableBalance", u.getDoubleValue("balance"),
				"totalBalance", r2(u.getDoubleValue("balance") + u.getDoubleValue("freeze") + receivable(u)), "totalIncome", income(u));
	}

	/** Fund records, filtered by type (purpose = funds_type position, 0 = all) and dates. */
	public JSONObject op97(P p) {
		List<JSONObject> rows = records("funds", user(p, "id"), "time", p.s("startTime"), p.s("lastTime"));
		rows.removeIf(r -> p.i("purpose", 0) > 0 && r.getIntValue("type") != p.i("purpose", 0));
		return ok("page", paged(rows, p, "currPage"));
	}

	JSONObject card(JSONObject c) {
		String acc = c.getString("account");
		return o("id", c.get("id"), "bankName", c.getString("bankName"), "account", acc, "accountName", c.getString("accountName"),
				"branchBankName", c.getString("branchBankName"), "bankCode", code(c, "bankCode"), "provinceCode", code(c, "provinceCode"),
				"cityCode", code(c, "cityCode"), "province", c.getString("province"), "city", c.getString("city"),
				"subAccount", acc.length() > 8 ? acc.substring(0, 4) + " **** **** " + acc.substring(acc.length() - 4) : acc);
	}

	/** A card's code as the number CreditCard holds (0 when the app sent a name). */
	static int code(JSONObject c, String key) {
		return c.getString(key).matches("\\d{1,9}") ? Integer.parseInt(c.getString(key)) : 0;
	}

	List<JSONObject> cards(JSONObject u) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject c : by("cards", "userId", u.get("id")))
			r.add(card(c));
		return r;
	}

	public JSONObject op98(P p) {
		return ok("userBanks", cards(user(p, "id")));
	}

	/** Adds (or with bankId changes) a bank card; the holder must be the verified real name. */
	JSONObject saveCard(P p, JSONObject c) {
		JSONObject u = verified(p, "id");
		if (!p.s("bankCardNum").matches("\\d{12,19}") || !p.s("cardUserName").equals(u.getString("realName")))
			throw new Fail(1, "银行卡号或开户名称有误");
		if (p.s("bankName").isEmpty() || p.s("branchBankName").isEmpty())
			throw new Fail(1, "请选择开户银行和支行");
		if (c == null)
			c = add("cards", o("userId", u.get("id")));
		c.fluentPut("bankName", p.s("bankName")).fluentPut("bankCode", p.s("bankCode")).fluentPut("account", p.s("bankCardNum"))
				.fluentPut("accountName", p.s("cardUserName")).fluentPut("branchBankName", p.s("branchBankName"))
				.fluentPut("city", p.s("city")).fluentPut("cityCode", p.s("cityCode")).fluentPut("province", p.s("province"))
				.fluentPut("provinceCode", p.s("provinceCode"));
		return ok("msg", "保存成功");
	}

	public JSONObject op99(P p) {
		return saveCard(p, null);
	}

	public JSONObject op100(P p) {
		JSONObject c = find("cards", p.s("bankId"));
		if (c == null || !String.valueOf(c.get("userId")).equals(p.s("id")))
			throw new Fail(1, "银行卡不存在");
		return saveCard(p, c);
	}

	public JSONObject op133(P p) {
		JSONObject u = user(p, "user_id");
		if (!rows("cards").removeIf(c -> String.valueOf(c.get("id")).equals(p.s("accountId")) && String.valueOf(c.get("userId")).equals(String.valueOf(u.get("id")))))
			throw new Fail(1, "银行卡不存在");
		return ok("msg", "删除成功");
	}

	/** Withdrawal information. */
	public JSONObject op145(P p) {
		JSONObject u = user(p, "user_id");
		return ok("userBalance", u.getDoubleValue("balance"), "withdrawalAmount", withdrawable(u), "bankList", cards(u),
				"payPasswordStatus", !u.getString("payPwd").isEmpty());
	}

	double withdrawable(JSONObject u) {
		return Math.max(0, r2(u.getDoubleValue("balance") - fee()));
	}

	double fee() {
		return db.getJSONObject("settings").getDoubleValue("withdrawFee");
	}

	/** Checks a withdrawal; returns the card, or fails with -3. */
	JSONObject checkWithdraw(P p, JSONObject u) {
		double amount = p.d("amount");
		JSONObject c = find("cards", p.s("bankId"));
		if (c == null || !String.valueOf(c.get("userId")).equals(String.valueOf(u.get("id"))))
			throw new Fail(-3, "请选择银行卡");
		if (u.getString("payPwd").isEmpty() || !u.getString("payPwd").equals(p.s("payPassword")))
			throw new Fail(-3, "交易密码错误");
		if (amount <= 0 || amount > withdrawable(u))
			throw new Fail(-3, "提现金额超出可提现金额" + num(withdrawable(u)) + "元");
		return c;
	}

	/** Withdrawal pre-check: the message is the confirmation text. */
	public JSONObject op195(P p) {
		JSONObject u = user(p, "user_id"), c = checkWithdraw(p, u);
		return ok("msg", "提现" + num(p.d("amount")) + "元到" + c.getString("bankName") + "，手续费" + num(fee()) + "元，确认提现吗？");
	}

	/** Withdrawal: the sum and the fee leave the balance; the sum waits (frozen) for payment. */
	public JSONObject op144(P p) {
		JSONObject u = user(p, "user_id"), c = checkWithdraw(p, u);
		double amount = r2(p.d("amount"));
		u.put("freeze", r2(u.getDoubleValue("freeze") + amount));
		fund(u, 2, "提现", -(amount + fee()));
		add("withdrawals", o("userId", u.get("id"), "time", t(now()), "amount", amount, "bank_name", c.getString("bankName"),
				"account", c.getString("account"), "pay_time", null, "status", 0));
		return ok("msg", "提现申请已提交", "userBalance", u.getDoubleValue("balance"), "withdrawalAmount", withdrawable(u));
	}

	/** Withdrawal records; type = withdraw_type position (全部, 审核中, 付款中, 成功, 未通过). */
	public JSONObject op146(P p) {
		int[] status = { 9, 0, 1, 2, -1 };
		int type = p.i("type", 0);
		List<JSONObject> rows = records("withdrawals", user(p, "user_id"), "time", p.s("beginTime"), p.s("endTime"));
		rows.removeIf(r -> type > 0 && type < status.length && r.getIntValue("status") != status[type]);
		return ok("records", paged(rows, p, "currPage"));
	}

	public JSONObject op163(P p) {
		return assets(user(p, "userId"));
	}

	public JSONObject op165(P p) {
		JSONObject u = user(p, "userId");
		double cps = 0;
		for (JSONObject m : by("users", "recommenderId", u.get("id")))
			cps += m.getDoubleValue("cpsAward");
		return ok("availableBalance", u.getDoubleValue("balance"), "freeze", u.getDoubleValue("freeze"), "receiveAmount", receivable(u),
				"receiveInterst", income(u), "sumCpsReward", r2(cps));
	}

	/** Session check of the mine tab. */
	public JSONObject op170(P p) {
		return assets(user(p, "id"));
	}

	/** Branches of a bank (name or code) in a city (name or code). */
	public JSONObject op173(P p) {
		List<JSONObject> rows = where("branches", b -> (p.s("bankCode").equals(b.getString("bank")) || p.s("bankCode").equals(b.getString("bankCode")))
				&& (p.s("cityCode").equals(b.getString("city")) || p.s("cityCode").equals(b.getString("cityCode"))));
		if (rows.isEmpty())
			throw new Fail(1, "支行信息不存在");
		List<JSONObject> maps = new ArrayList<>();
		for (JSONObject b : rows)
			maps.add(o("bank_name", b.getString("name")));
		return ok("bankMaps", maps);
	}

	public JSONObject op174(P p) {
		return ok("banks", rows("banks"));
	}

	/** A LianLian recharge order; the payment is confirmed by paid(no_order) (the pay notice). */
	public JSONObject op175(P p) {
		JSONObject u = verified(p, "id");
		double money = p.d("money");
		if (money <= 0)
			throw new Fail(1, "请输入充值金额");
		String no = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq), dt = no.substring(1, 15);
		List<JSONObject> cs = cards(u);
		add("recharges", o("userId", u.get("id"), "no", no, "time", t(now()), "is_completed", "false", "amount", money,
				"bank_name", cs.isEmpty() ? "" : cs.get(0).getString("bankName"), "account", cs.isEmpty() ? "" : cs.get(0).getString("account"),
				"audit_time", null, "pay_time", null, "client", 2, "payment_gateway_id", 1));
		JSONObject order = o("oid_partner", "201500000000", "no_order", no, "busi_partner", "101001", "sign_type", "MD5",
				"notify_url", "/app/paynotify", "name_goods", "账户充值", "acct_name", u.getString("realName"), "money_order", num(money),
				"risk_item", "{\"user_info_mercht_userno\":\"" + u.get("id") + "\"}", "id_type", "0", "dt_order", dt,
				"user_id", String.valueOf(u.get("id")), "id_no", u.getString("idNo"));
		return ok().fluentPutAll(order).fluentPut("sign", md5(order.toJSONString()));
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The pay notice of a recharge order: credits the balance once. */
	public synchronized boolean paid(String noOrder) {
		List<JSONObject> r = by("recharges", "no", noOrder);
		if (r.isEmpty() || "true".equals(r.get(0).getString("is_completed")))
			return false;
		JSONObject o = r.get(0);
		o.fluentPut("is_completed", "true").fluentPut("pay_time", t(now())).fluentPut("audit_time", t(now()));
		fund(find("users", o.get("userId")), 1, "充值", o.getDoubleValue("amount"));
		return true;
	}

	/** The side menu's recharge page (WebViewActivity): the user's balance, and where to recharge. */
	public String page_front_account_rechargeApp(P p) {
		JSONObject u = maybeUser(p, "id");
		return "<html><head><meta charset=\"utf-8\"><title>充值</title></head><body><h3>账户充值</h3>"
				+ (u == null ? "<p>请先登录</p>" : "<p>" + u.getString("username") + "，可用余额：" + num(u.getDoubleValue("balance")) + "元</p>"
						+ "<p>请在“我的账户 → 充值”中输入金额，用连连支付充值。</p>")
				+ "</body></html>";
	}

	/** Province and city lists. */
	public JSONObject op176(P p) {
		JSONObject u = maybeUser(p, "id", "userId");
		return ok("provinceList", db.get("provinces"), "cityList", db.get("cities"),
				"registedPlacePro", u == null ? 0 : u.getIntValue("registedPlacePro"), "registedPlaceCity", u == null ? 0 : u.getIntValue("registedPlaceCity"));
	}

	/** Whether a bank card is bound. */
	public JSONObject op177(P p) {
		return ok("flag", String.valueOf(!cards(user(p, "userId")).isEmpty()));
	}

	/** Recharge records; type = withdraw_type2 position (全部, 成功, 失败). */
	public JSONObject op181(P p) {
		int type = p.i("type", 0);
		List<JSONObject> rows = records("recharges", user(p, "user_id"), "time", p.s("beginTime"), p.s("endTime"));
		rows.removeIf(r -> type > 0 && "true".equals(r.getString("is_completed")) != (type == 1));
		return ok("records", paged(rows, p, "currPage"));
	}
}
