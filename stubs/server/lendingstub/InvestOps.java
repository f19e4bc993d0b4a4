// Stand-in replacement of the lending server, for the tests and the start: the home page, loans and
// investing in them, collecting and following, red packets and the smart plans.
package lendingstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Answers the lending app's investing requests from in-memory tables, which it reads and changes
 * through inherited helpers such as rows, find, by, add and fund, and replies with JSON built by
 * ok and o. A loan's integer status decides what each request sees and allows: 2 takes
 * investments, 3 is set once nothing is left to raise, 4 and 5 count as repaying and repaid, and
 * negative values count as failed. Investing in op16 and joining a plan in op202 follow the same
 * order: check the deal password (op16 only), the red packet, the remaining room and the balance,
 * then mark the packet used, raise the invested sum, add an invests or planInvests row and debit
 * the balance. A joined plan's sum is split across open loans whose productId appears in the
 * plan's productRangeIds, and each part's invests row carries planInvestId, which op204 lists and
 * op214 settles when the user quits. Collections, follows, questions, reports and red packets are
 * plain rows keyed by userId.
 */
public class InvestOps extends AccountOps {
	static final String[] STATUS = { "审核中", "借款中", "借款中", "待放款", "还款中", "已还款" };

	static String status(JSONObject l) {
		int s = l.getIntValue("status");
		return s >= 0 && s < STATUS.length ? STATUS[s] : "流标";
	}

	static double need(JSONObject l) {
		return r2(l.getDoubleValue("amount") - l.getDoubleValue("invested"));
	}

	static int schedule(JSONObject l) {
		return (int) Math.floor(l.getDoubleValue("invested") * 100 / l.getDoubleValue("amount"));
	}

	/** The user id of the request, if it names a known user; else the user of the session. */
	JSONObject maybeUser(P p, String... keys) {
		for (String k : keys)
			if (find("users", p.s(k)) != null)
				return find("users", p.s(k));
		return session(p);
	}

	/** A loan as the lists read it (Invest). */
	JSONObject invest(JSONObject l) {
		JSONObject u = find("users", l.get("userId"));
		return o("id", l.get("id"), "product_id", l.getString("productId"), "title", l.getString("title"), "amount", l.get("amount"),
				"apr", l.get("apr"), "award_apr", l.get("awardApr"), "period", l.get("period"), "period_unit", l.get("periodUnit"),
				"repayment_type_id", l.get("repayTypeId"), "bonus_type", l.get("bonusType"), "bonus", l.get("bonus"),
				"award_scale", l.get("awardScale"), "status", String.valueOf(l.get("status")), "bidding_time", l.get("start"),
				"bid_image_filename", l.getString("image"), "small_image_filename", l.getString("image"),
				"creditLevel", o("image_filename", u.getString("creditRating")), "is_hot", l.getBooleanValue("hot"),
				"loan_schedule", schedule(l), "has_invested_amount", l.get("invested"), "min_invest_amount", l.get("minInvest"),
				"userName", u.getString("username"), "strStatus", status(l), "time", l.get("start"), "creditRating", u.getString("creditRating"));
	}

	/** Home page: figures, loans, featured loans, banners and the ticker. */
	public JSONObject op122(P p) {
		double invested = 0, deal = 0;
		List<JSONObject> list = new ArrayList<>(), full = new ArrayList<>(), bids = new ArrayList<>();
		for (JSONObject l : rows("loans")) {
			invested += l.getDoubleValue("invested");
			if (l.getIntValue("status") >= 3)
				deal += l.getDoubleValue("amount");
			if (l.getIntValue("status") == 2)
				list.add(invest(l));
			if (l.getBooleanValue("hot") && l.getIntValue("status") == 2)
				full.add(o("id", l.get("id"), "num", l.getString("no"), "title", l.getString("title"), "apr", l.get("apr"),
						"bid_image_filename", l.getString("image"), "has_invested_amount", l.getDoubleValue("invested"),
						"amount", l.get("amount"), "product_id", l.getString("productId")));
			bids.add(invest(l));
		}
		return ok("cumulativeInvestmentAccount", num(invested), "totalInvestDealAmount", num(deal), "list", list,
				"fullBids", full, "homeAds", rows("ads"), "bids", bids);
	}

	/** Loans, filtered by status ("4": being repaid; else open or full) and keywords, paged. */
	public JSONObject op10(P p) {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject l : rows("loans")) {
			int s = l.getIntValue("status");
			if ((p.s("status").isEmpty() ? s >= 1 && s <= 3 : String.valueOf(s).equals(p.s("status")))
					&& l.getString("title").contains(p.s("keywords")))
				all.add(invest(l));
		}
		return ok("totalNum", all.size(), "list", page(all, p, "currPage"));
	}

	/** A loan's detail. */
	public JSONObject op11(P p) {
		JSONObject l = need("loans", p.s("borrowId"), "借款标不存在"), u = find("users", l.get("userId")), me = maybeUser(p, "id", "userId");
		long start = ms(l, "start"), end = start + l.getLongValue("days") * DAY;
		int success = 0, fail = 0, repaid = 0;
		double borrowed = 0, owing = 0;
		for (JSONObject x : by("loans", "userId", u.get("id"))) {
			int s = x.getIntValue("status");
			success += s >= 4 ? 1 : 0;
			fail += s < 0 ? 1 : 0;
			repaid += s == 5 ? 1 : 0;
			borrowed += s >= 4 ? x.getDoubleValue("amount") : 0;
			owing += s == 4 ? x.getDoubleValue("amount") + interest(x, x.getDoubleValue("amount")) : 0;
		}
		String collected = "", followed = "";
		if (me != null) {
			for (JSONObject c : by("collects", "userId", me.get("id")))
				if (String.valueOf(c.get("loanId")).equals(String.valueOf(l.get("id"))))
					collected = String.valueOf(c.get("id"));
			for (JSONObject f : by("follows", "userId", me.get("id")))
				if (String.valueOf(f.get("targetId")).equals(String.valueOf(u.get("id"))))
					followed = String.valueOf(f.get("id"));
		}
		return ok("borrowid", String.valueOf(l.get("id")), "borrowTitle", l.getString("title"), "no", l.getString("no"),
				"borrowStatus", l.getIntValue("status"), "needAccount", num(need(l)),
				"tenderNum", by("invests", "loanId", l.get("id")).size(), "borrowtype", "/images/product" + l.getString("productId") + ".png",
				"borrowerheadImg", u.getString("headImg"), "creditRating", u.getString("creditRating"),
				"vipStatus", String.valueOf(u.getBooleanValue("vipStatus")), "attentionBidId", collected, "attentionId", followed,
				"schedules", schedule(l), "purpose", l.getString("purpose"), "borrowAmount", l.getDoubleValue("amount"),
				"annualRate", l.getString("apr"), "awardApr", l.getString("awardApr"), "deadline", deadline(l),
				"paymentMode", l.getString("repayName"), "paymentTime", l.getIntValue("status") >= 4 ? day(start + (long) (months(l) * 30 * DAY)) : "",
				"remainTime", sec(end), "borrowername", u.getString("username"), "bidIdSign", String.valueOf(l.get("id")),
				"bidUserIdSign", String.valueOf(u.get("id")), "periodUnit", l.get("periodUnit"), "period", l.get("period"),
				"paymentType", l.get("repayTypeId"), "bonusType", l.getIntValue("bonusType"), "bonus", l.get("bonus"),
				"awardScale", l.get("awardScale"), "SuccessBorrowNum", String.valueOf(success), "borrowFailureNum", String.valueOf(fail),
				"repaymentNormalNum", String.valueOf(repaid), "repaymentOverdueNum", "0", "borrowDetails", l.getString("detail"),
				"registrationTime", day(ms(u, "registered")), "NormalRepaymentNum", String.valueOf(repaid), "OverdueRepamentNum", "0",
				"reimbursementAmount", num(owing), "BorrowingAmount", num(borrowed),
				"FinancialBidNum", String.valueOf(by("invests", "userId", u.get("id")).size()), "paymentAmount", num(receivable(u)),
				"list", u.get("audits"), "tUsres", o("name", u.getString("realName"), "id_number", u.getString("idNo"),
						"is_mobile_verified", !u.getString("mobile").isEmpty()),
				"accountInfo", o("user_account", u.getDoubleValue("balance")), "timingTime", l.get("start"));
	}

	/** The invest screen of a loan (InvestBid). */
	public JSONObject op15(P p) {
		JSONObject u = user(p, "id"), l = need("loans", p.s("borrowId"), "借款标不存在"), b = find("users", l.get("userId"));
		double mine = lent(u, l);
		return ok("title", l.getString("title"), "borrowid", String.valueOf(l.get("id")), "deadline", deadline(l),
				"annualRate", l.getString("apr"), "availableBalance", u.getDoubleValue("balance"),
				"accountAmount", r2(u.getDoubleValue("balance") + u.getDoubleValue("freeze")), "needAmount", need(l),
				"needAccount", num(need(l)), "investmentAmount", num(mine), "borrowAmount", l.getDoubleValue("amount"),
				"averageInvestAmount", l.getDoubleValue("minInvest"), "minTenderedSum", l.getIntValue("minInvest"),
				"schedules", String.valueOf(schedule(l)), "creditRating", b.getString("creditRating"), "paymentTime", "",
				"paymentMode", l.getString("repayName"), "investNum", String.valueOf(by("invests", "loanId", l.get("id")).size()),
				"isDealPassword", db.getJSONObject("settings").getBooleanValue("dealPwd"), "payPassword", !u.getString("payPwd").isEmpty(),
				"views", String.valueOf(l.getIntValue("views")), "name", b.getString("username"));
	}

	/** The sum the user invested in a loan. */
	double lent(JSONObject u, JSONObject l) {
		double s = 0;
		for (JSONObject i : by("invests", "loanId", l.get("id")))
			s += same(i.get("userId"), u.get("id")) ? i.getDoubleValue("amount") : 0;
		return s;
	}

	/** An invest red packet of the user, usable (enable "1"), that fits the sum and the loan term. */
	JSONObject packet(JSONObject u, String id, double amount, double months) {
		if (id.isEmpty() || "0".equals(id))
			return null;
		JSONObject r = find("packets", id);
		if (r == null || !String.valueOf(r.get("userId")).equals(String.valueOf(u.get("id"))) || r.getBooleanValue("used")
				|| !"1".equals(r.getString("enable")) || (r.get("endTime") != null && ms(r, "endTime") < now()))
			throw new Fail(1, "红包不可用");
		if (amount < r.getDoubleValue("redRuleAmount") || months < r.getDoubleValue("period"))
			throw new Fail(1, "投资金额或期限未达到红包使用条件");
		return r;
	}

	void deal(JSONObject u, String dealPwd) {
		if (db.getJSONObject("settings").getBooleanValue("dealPwd") && !u.getString("payPwd").equals(dealPwd))
			throw new Fail(1, "交易密码错误");
	}

	/** Invests in a loan: the balance pays the sum, a red packet adds to it. */
	public JSONObject op16(P p) {
		JSONObject u = verified(p, "userId"), l = need("loans", p.s("borrowId"), "借款标不存在");
		int amount = p.i("amount", 0);
		deal(u, p.s("dealPwd"));
		if (l.getIntValue("status") != 2 || ms(l, "start") > now())
			throw new Fail(1, "该标当前不可投");
		if (String.valueOf(l.get("userId")).equals(String.valueOf(u.get("id"))))
			throw new Fail(1, "不能投自己发布的借款");
		JSONObject red = packet(u, p.s("redPackageid"), amount, months(l));
		double total = amount + (red == null ? 0 : red.getIntValue("redHaveAmount"));
		if (amount <= 0 || (amount < l.getDoubleValue("minInvest") && total < need(l)))
			throw new Fail(1, "投标金额不能低于最低投标金额");
		if (total > need(l))
			throw new Fail(1, "投标金额超过剩余可投金额" + num(need(l)) + "元");
		if (u.getDoubleValue("balance") < amount)
			throw new Fail(-999, "可用余额不足，请先充值");
		if (red != null)
			red.fluentPut("used", true).put("enable", "2");
		l.put("invested", r2(l.getDoubleValue("invested") + total));
		if (need(l) <= 0)
			l.put("status", 3);
		add("invests", o("userId", u.get("id"), "loanId", l.get("id"), "amount", total, "time", t(now()),
				"client", p.i("device", 2), "auto", 0));
		fund(u, 3, "投标", -amount);
		return ok("msg", "投标成功");
	}

	/** A loan's return calculator (CalcRateEntity) with its schedule. */
	public JSONObject op22(P p) {
		double amount = p.d("amount"), apr = p.d("apr"), n = p.d("deadline");
		int type = p.i("repayType", 1);
		double months = "1".equals(p.s("loadType")) ? n / 30 : n, rate = apr / 1200, interest;
		int periods = type == 1 || type == 2 ? Math.max(1, (int) Math.ceil(months)) : 1;
		List<JSONObject> list = new ArrayList<>();
		if (type == 1) {
			double pay = rate == 0 ? amount / periods : amount * rate * Math.pow(1 + rate, periods) / (Math.pow(1 + rate, periods) - 1);
			interest = pay * periods - amount;
			for (int i = 1; i <= periods; i++)
				list.add(o("monPay", r2(pay), "stillPay", r2(pay * (periods - i))));
		} else {
			interest = amount * rate * months;
			for (int i = 1; i <= periods; i++) {
				double pay = type == 2 ? interest / periods + (i == periods ? amount : 0) : amount + interest;
				list.add(o("monPay", r2(pay), "stillPay", r2(type == 2 ? (interest / periods) * (periods - i) + (i == periods ? 0 : amount) : 0)));
			}
		}
		double award = p.i("bonus_type", 0) == 1 ? p.i("bonus", 0) : p.i("bonus_type", 0) == 2 ? amount * p.d("award_scale") / 100 : 0;
		double fee = r2(interest * db.getJSONObject("settings").getDoubleValue("feeRate") / 100);
		return ok("amount", r2(amount), "earning", r2(apr), "interest", r2(interest), "award", r2(award),
				"monPay", list.get(0).get("monPay"), "sum", r2(amount + interest + award - fee), "serviceFee", fee, "list", list);
	}

	/** The user's investments, or with borrowId the investments in that loan. */
	public JSONObject op40(P p) {
		List<JSONObject> src = p.s("borrowId").isEmpty() ? by("invests", "userId", user(p, "id").get("id")) : by("invests", "loanId", p.s("borrowId"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject i : src)
			rows.add(0, investRow(i, find("users", i.get("userId")).getString("username")));
		return ok("totalNum", rows.size(), "list", page(rows, p, "currPage"));
	}

	/** An investment as the record lists read it (BidRecordsData), labelled with name. */
	JSONObject investRow(JSONObject i, String name) {
		JSONObject l = find("loans", i.get("loanId"));
		return o("id", i.get("id"), "bid_id", l.get("id"), "product_id", l.getIntValue("productId"), "title", l.getString("title"),
				"name", name, "invest_amount", i.get("amount"), "amount", i.get("amount"), "apr", l.get("apr"),
				"period", l.get("period"), "period_unit", l.get("periodUnit"), "status", l.getIntValue("status"),
				"client", i.getIntValue("client"), "is_automatic_invest", i.getIntValue("auto"), "time", i.get("time"),
				"receive_interest", interest(l, i.getDoubleValue("amount")));
	}

	/** The user's investments in loans of one state, newest first, labelled with the loan title. */
	JSONObject myInvests(P p, int status) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject i : by("invests", "userId", user(p, "id").get("id"))) {
			JSONObject l = find("loans", i.get("loanId"));
			if (l.getIntValue("status") == status)
				rows.add(0, investRow(i, l.getString("title")));
		}
		return ok("totalNum", rows.size(), "list", page(rows, p, "currPage"));
	}

	public JSONObject op42(P p) {
		return myInvests(p, 4);
	}

	public JSONObject op43(P p) {
		return myInvests(p, 5);
	}

	/** The audit items a loan's product requires. */
	int required(JSONObject l) {
		JSONObject d = find("products", l.get("productId"));
		return d == null ? 0 : d.getJSONArray("reviewMaterial").size();
	}

	/** The audit items the loan's borrower submitted. */
	int submitted(JSONObject l) {
		return audits(find("users", l.get("userId"))).size();
	}

	/** Loans the user invested in that are still raising. */
	public JSONObject op41(P p) {
		JSONObject u = user(p, "id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject l : rows("loans")) {
			List<JSONObject> inv = by("invests", "loanId", l.get("id"));
			long mine = inv.stream().filter(i -> String.valueOf(i.get("userId")).equals(String.valueOf(u.get("id")))).count();
			if (l.getIntValue("status") == 2 && mine > 0)
				rows.add(o("bid_id", l.get("id"), "title", l.getString("title"), "image_filename", l.getString("image"),
						"product_item_count", required(l), "user_item_count", submitted(l), "loan_schedule", schedule(l)));
		}
		return ok("totalNum", rows.size(), "list", page(rows, p, "currPage"));
	}

	/** Users the user follows. */
	public JSONObject op67(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : by("follows", "userId", user(p, "id").get("id"))) {
			JSONObject t = find("users", f.get("targetId"));
			rows.add(o("id", f.get("id"), "attention_user_name", t.getString("username"), "attention_user_photo", t.getString("headImg")));
		}
		return ok("totalNum", rows.size(), "list", rows);
	}

	/** A member's profile. */
	public JSONObject op70(P p) {
		JSONObject u = need("users", p.s("id"), "用户不存在"), pro = find("provinces", u.get("registedPlacePro")), city = find("cities", u.get("registedPlaceCity"));
		List<JSONObject> loans = by("loans", "userId", u.get("id"));
		return ok("username", u.getString("username"), "headImg", u.getString("headImg"), "creditRating", u.getString("creditRating"),
				"registrationTime", day(ms(u, "registered")), "nativePlace", pro == null ? "" : pro.getString("name"),
				"residence", city == null ? "" : city.getString("name"), "latestBorrow", loans.isEmpty() ? "" : loans.get(loans.size() - 1).getString("title"),
				"borrowNum", (int) loans.stream().filter(l -> l.getIntValue("status") >= 4).count(), "investNum", by("invests", "userId", u.get("id")).size());
	}

	/** Asks a loan's borrower a question. */
	public JSONObject op73(P p) {
		JSONObject u = user(p, "id"), l = need("loans", p.s("borrowId"), "借款标不存在");
		if (p.s("content").isEmpty())
			throw new Fail(1, "请输入问题内容");
		if (same(l.get("userId"), u.get("id")))
			throw new Fail(1, "不能向自己提问");
		add("bidQuestions", o("loanId", l.get("id"), "userId", u.get("id"), "content", p.s("content"), "time", t(now()), "answer", ""));
		return ok("msg", "提问成功");
	}

	/** A loan's questions; every row carries all the answers, in question order. */
	public JSONObject op74(P p) {
		List<JSONObject> rows = new ArrayList<>(), answers = new ArrayList<>();
		for (JSONObject q : by("bidQuestions", "loanId", p.s("borrowId"))) {
			answers.add(o("content", q.getString("answer").isEmpty() ? "暂无回答" : q.getString("answer")));
			rows.add(o("content", q.getString("content"), "name", find("users", q.get("userId")).getString("username"), "time", q.get("time"),
					"bidAnswerList", answers));
		}
		return ok("list", rows);
	}

	/** Reports a loan or a transfer. */
	public JSONObject op69(P p) {
		JSONObject u = user(p, "id");
		if (p.s("reason").isEmpty())
			throw new Fail(1, "请填写举报原因");
		add("reports", o("userId", u.get("id"), "loanId", p.s("bidIdSign"), "transferId", p.s("sign"), "reason", p.s("reason"), "time", t(now())));
		return ok("msg", "举报成功，我们会尽快处理");
	}

	/** Follows a borrower. */
	public JSONObject op71(P p) {
		JSONObject u = user(p, "id"), t = need("users", p.s("bidUserIdSign"), "用户不存在");
		if (t == u)
			throw new Fail(1, "不能关注自己");
		for (JSONObject f : by("follows", "userId", u.get("id")))
			if (String.valueOf(f.get("targetId")).equals(String.valueOf(t.get("id"))))
				return ok("msg", "已关注", "attentionId", String.valueOf(f.get("id")));
		return ok("msg", "关注成功", "attentionId", String.valueOf(add("follows", o("userId", u.get("id"), "targetId", t.get("id"))).get("id")));
	}

	/** Collects a loan. */
	public JSONObject op72(P p) {
		JSONObject u = user(p, "id"), l = need("loans", p.s("bidIdSign"), "借款标不存在");
		for (JSONObject c : by("collects", "userId", u.get("id")))
			if (String.valueOf(c.get("loanId")).equals(String.valueOf(l.get("id"))))
				return ok("msg", "已收藏", "attentionBidId", String.valueOf(c.get("id")));
		return ok("msg", "收藏成功", "attentionBidId", String.valueOf(add("collects", o("userId", u.get("id"), "loanId", l.get("id"))).get("id")));
	}

	public JSONObject op150(P p) {
		if (!rows("follows").remove(find("follows", p.s("attentionId"))))
			throw new Fail(1, "未关注该用户");
		return ok("msg", "已取消关注");
	}

	/** Removes the user's row of table whose field equals value. */
	JSONObject uncollect(String table, JSONObject u, String field, String value, String failMsg) {
		if (!rows(table).removeIf(c -> String.valueOf(c.get("userId")).equals(String.valueOf(u.get("id")))
				&& String.valueOf(c.get(field)).equals(value)))
			throw new Fail(1, failMsg);
		return ok("msg", "已取消收藏");
	}

	public JSONObject op153(P p) {
		return uncollect("collects", user(p, "userId"), "loanId", p.s("bidId"), "未收藏该标");
	}

	/** The loans the user collected. */
	public JSONObject op151(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : by("collects", "userId", user(p, "userId").get("id"))) {
			JSONObject l = find("loans", c.get("loanId"));
			if (l.getString("title").contains(p.s("keywords")))
				rows.add(o("id", l.get("id"), "product_id", l.getString("productId"), "title", l.getString("title"), "amount", l.get("amount"), "apr", l.get("apr"),
						"period", l.get("period"), "period_unit", l.getIntValue("periodUnit"), "small_image_filename", l.getString("image"),
						"creditLevel", o("imageFilename", find("users", l.get("userId")).getString("creditRating")),
						"user_item_count_true", submitted(l), "product_item_count", required(l)));
		}
		return ok("list", rows);
	}

	/** The debt transfers the user follows. */
	public JSONObject op152(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : by("debtFollows", "userId", user(p, "userId").get("id"))) {
			JSONObject t = find("transfers", f.get("transferId"));
			if (t.getString("transfer_title").contains(p.s("keywords")))
				rows.add(o().fluentPutAll(t).fluentPut("invest_transfer_id", t.get("id")).fluentPut("id", f.get("id")));
		}
		return ok("list", rows);
	}

	public JSONObject op154(P p) {
		return uncollect("debtFollows", user(p, "userId"), "id", p.s("attentionDebtId"), "未关注该债权");
	}

	/** The debt transfers and the investment each one sells. */
	public JSONObject op155(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : rows("transfers")) {
			JSONObject l = find("loans", find("invests", t.get("investId")).get("loanId")), d = find("products", l.get("productId"));
			double cap = t.getDoubleValue("debt_amount"), got = 0;
			String end = "";
			for (JSONObject b : by("bills", "loanId", l.get("id"))) {
				got += b.getBooleanValue("paid") ? due(b) * cap / l.getDoubleValue("invested") : 0;
				end = day(ms(b, "due"));
			}
			rows.add(o("sign", String.valueOf(t.get("id")), "borrowid", String.valueOf(l.get("id")),
					"borrowerName", find("users", l.get("userId")).getString("username"), "borrowType", d == null ? "" : d.getString("name"),
					"borrowTitle", l.getString("title"), "bidCapital", num(cap), "annualRate", l.getString("apr"),
					"interestSum", num(interest(l, cap)), "receivedAmount", num(got), "expiryDate", end,
					"collectCapital", num(t.getDoubleValue("transfer_price"))));
		}
		return ok("list", rows);
	}

	/** The offers made on a transfer, newest first. */
	public JSONObject op216(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : by("offers", "transferId", p.s("sign")))
			rows.add(0, o("name", find("users", x.get("userId")).getString("username"), "offer_price", x.get("price"), "time", x.get("time")));
		return ok("totalNum", rows.size(), "list", page(rows, p, "currPage"));
	}

	/** Credit rating and points rules. */
	public JSONObject op156(P p) {
		return ok("ratingRules", rows("ratingRules"), "integralRule", db.get("integralRule"));
	}

	/** Red packet rows as the app reads them. */
	static JSONObject packetRow(JSONObject r) {
		return o("id", r.getIntValue("id"), "enable", r.getString("enable"), "redName", r.getString("redName"),
				"redRuleAmount", r.getIntValue("redRuleAmount"), "redHaveAmount", r.getIntValue("redHaveAmount"),
				"period", r.get("period"), "startTime", r.get("startTime"), "endTime", r.get("endTime"), "getUserId", r.get("userId"));
	}

	/** The user's unused red packets of one type. */
	public JSONObject op185(P p) {
		JSONObject u = user(p, "user_id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : by("packets", "userId", u.get("id")))
			if (r.getString("redType").equals(p.s("redType")) && !r.getBooleanValue("used"))
				rows.add(packetRow(r));
		JSONObject page = paged(rows, p, "currPage");
		page.put("totalCount", String.valueOf(rows.size()));
		return ok("records", page);
	}

	/** Activates cash red packets, which go to the balance; invest packets need no activation. */
	public JSONObject op186(P p) {
		JSONObject u = user(p, "user_id");
		for (String id : p.s("id").split(",")) {
			JSONObject r = find("packets", id.trim());
			if (r == null || !String.valueOf(r.get("userId")).equals(String.valueOf(u.get("id"))) || !"1".equals(r.getString("enable")) || "3".equals(r.getString("redType"))
					|| (r.get("endTime") != null && ms(r, "endTime") < now()))
				throw new Fail(-3, "红包激活失败");
			r.put("enable", "2");
			if ("5".equals(r.getString("redType"))) {
				r.put("used", true);
				fund(u, 7, "现金红包", r.getIntValue("redHaveAmount"));
			}
		}
		return ok("msg", "激活成功");
	}

	/** Invest packets usable now, enable "1" (optionally for one loan's term); "2" is used, "3" expired, "0" unavailable. */
	List<JSONObject> usable(JSONObject u, JSONObject l) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : by("packets", "userId", u.get("id")))
			if ("3".equals(r.getString("redType")) && "1".equals(r.getString("enable")) && !r.getBooleanValue("used")
					&& (r.get("endTime") == null || ms(r, "endTime") >= now()) && (l == null || months(l) >= r.getDoubleValue("period")))
				rows.add(packetRow(r));
		return rows;
	}

	public JSONObject op187(P p) {
		return ok("redPrmList", usable(user(p, "user_id"), need("loans", p.s("borrowId"), "借款标不存在")));
	}

	/** The borrower's profile on a loan. */
	public JSONObject op196(P p) {
		JSONObject l = need("loans", p.s("borrowId"), "借款标不存在"), u = find("users", l.get("userId"));
		double receiving = 0, pending = 0, loaned = 0;
		int normal = 0, success = 0;
		for (JSONObject i : by("invests", "userId", u.get("id")))
			receiving += find("loans", i.get("loanId")).getIntValue("status") == 4 ? i.getDoubleValue("amount") : 0;
		for (JSONObject x : by("loans", "userId", u.get("id"))) {
			pending += x.getIntValue("status") == 4 ? x.getDoubleValue("amount") + interest(x, x.getDoubleValue("amount")) : 0;
			normal += x.getIntValue("status") == 5 ? 1 : 0;
			success += x.getIntValue("status") >= 4 ? 1 : 0;
			loaned += x.getIntValue("status") >= 4 ? x.getDoubleValue("amount") : 0;
		}
		JSONObject city = find("cities", u.get("registedPlaceCity"));
		return ok("bid", o("user", o("time", u.get("registered"), "name", u.getString("realName"), "age", u.get("age"), "sex", u.getString("sex"),
				"mobile", u.getString("mobile"), "cityName", city == null ? "" : city.getString("name"))),
				"historySituationMap", o("receivingAmount", num(receiving), "pendingRepaymentAmount", num(pending), "normalRepaymentCount", normal,
						"overdueRepaymentCount", 0, "financialCount", by("invests", "userId", u.get("id")).size(), "successBidCount", success,
						"loanAmount", num(loaned)),
				"accountInfo", o("user_account", u.getDoubleValue("balance")));
	}

	/** A car loan's collateral. */
	public JSONObject op197(P p) {
		JSONObject l = need("loans", p.s("borrowId"), "借款标不存在"), car = l.getJSONObject("car");
		if (car == null)
			throw new Fail(1, "该标没有抵押信息");
		return ok("tFileMsg", o("safeguar_measures", car.getString("safeguard")), "bid", o("description", JSON.toJSONString(car.get("info"))),
				"bidFileMsgImgText", car.get("images"));
	}

	// ---- smart plans

	/** A plan as the list reads it (Aptitude). */
	public JSONObject op198(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : rows("plans"))
			rows.add(o("id", a.get("id"), "title", a.getString("title"), "apr", a.get("apr"), "period", a.get("period"),
					"start_time", a.get("startTime"), "status", a.getIntValue("status"), "amount", a.getIntValue("amount"),
					"has_invested_amount", a.getIntValue("hasInvestedAmount"), "min_invest_amount", a.get("minInvestAmount")));
		return ok("totalNum", rows.size(), "list", rows);
	}

	/** Earnings of a plan investment so far. */
	double earned(JSONObject pi) {
		JSONObject a = find("plans", pi.get("planId"));
		long end = pi.getIntValue("status") == 1 ? now() : ms(pi, "endTime");
		return r2(pi.getDoubleValue("amount") * a.getDoubleValue("apr") / 100 * Math.max(0, end - ms(pi, "time")) / (365 * DAY));
	}

	List<JSONObject> planInvests(JSONObject u, Object planId, int status) {
		return where("planInvests", x -> String.valueOf(x.get("userId")).equals(String.valueOf(u.get("id")))
				&& (planId == null || String.valueOf(x.get("planId")).equals(String.valueOf(planId))) && x.getIntValue("status") == status);
	}

	/** A plan's detail; the user (optional) tells whether they joined it. */
	public JSONObject op199(P p) {
		JSONObject a = need("plans", p.s("planId"), "计划不存在"), u = maybeUser(p, "userId");
		int balance = 0;
		double rates = 0;
		for (JSONObject pi : u == null ? new ArrayList<JSONObject>() : planInvests(u, a.get("id"), 1)) {
			balance += pi.getIntValue("amount");
			rates += earned(pi);
		}
		return ok("isExit", balance > 0, "balanceAmount", balance, "rates", r2(rates),
				"plan", o("title", a.getString("title"), "apr", a.get("apr"), "minInvestAmount", a.get("minInvestAmount"),
						"periodUnit", a.getIntValue("periodUnit"), "period", a.get("period"), "amount", a.getIntValue("amount"),
						"hasInvestedAmount", a.getIntValue("hasInvestedAmount"), "status", a.getIntValue("status"),
						"productRangeIds", a.getString("productRangeIds"), "repayment", o("name", a.getString("repayName")),
						"startTime", a.get("startTime"), "endTime", a.get("endTime"), "pact", a.getString("pact")),
				"planCount", o("success_rate", a.get("successRate"), "user_count", by("planInvests", "planId", a.get("id")).size(),
						"title", a.getString("title"), "has_invested_amount", a.getIntValue("hasInvestedAmount"),
						"full_time2", a.getIntValue("hasInvestedAmount") < a.getIntValue("amount") ? "未满额" : "已满额",
						"priority_bid_count", by("planInvests", "planId", a.get("id")).size()));
	}

	/** The smart plans' special page (ComprehendNoopsycheActivity): each plan's rate, term and room left. */
	public String page_wechat_investAction_AIPlanSpecialPage(P p) {
		StringBuilder b = new StringBuilder("<html><body><h3>了解智能计划</h3>");
		for (JSONObject a : rows("plans"))
			b.append("<p>").append(a.getString("title")).append("：预期年化").append(a.get("apr")).append("%，期限").append(a.get("period"))
					.append(a.getIntValue("periodUnit") == 0 ? "个月" : "年").append("，").append(a.get("minInvestAmount")).append("元起投，剩余可投")
					.append(a.getIntValue("amount") - a.getIntValue("hasInvestedAmount")).append("元</p>");
		return b.append("</body></html>").toString();
	}

	public JSONObject op200(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject pi : by("planInvests", "planId", p.s("planId")))
			rows.add(0, o("user_name", find("users", pi.get("userId")).getString("username"), "amount", pi.get("amount"), "time", pi.get("time")));
		return ok("totalNum", rows.size(), "list", page(rows, p, "currPage"));
	}

	public JSONObject op201(P p) {
		JSONObject u = user(p, "userId");
		need("plans", p.s("planId"), "计划不存在");
		return ok("user", o("balance", u.getDoubleValue("balance")), "redPrmList", usable(u, null));
	}

	/** Joins a plan: the sum is lent out at once to open loans of the plan's products. */
	public JSONObject op202(P p) {
		JSONObject u = verified(p, "userId"), a = need("plans", p.s("planId"), "计划不存在");
		int amount = p.i("investAmount", 0);
		if (a.getIntValue("status") == 2 || ms(a, "startTime") > now() || ms(a, "endTime") < now())
			throw new Fail(1, "该计划当前不可加入");
		JSONObject red = packet(u, p.s("redPackageid"), amount, a.getIntValue("periodUnit") == 0 ? a.getDoubleValue("period") : 12 * a.getDoubleValue("period"));
		int total = amount + (red == null ? 0 : red.getIntValue("redHaveAmount"));
		if (amount < a.getIntValue("minInvestAmount"))
			throw new Fail(1, "加入金额不能低于" + a.get("minInvestAmount") + "元");
		if (total > a.getIntValue("amount") - a.getIntValue("hasInvestedAmount"))
			throw new Fail(1, "加入金额超过计划剩余额度");
		if (u.getDoubleValue("balance") < amount)
			throw new Fail(-999, "可用余额不足，请先充值");
		if (red != null)
			red.fluentPut("used", true).put("enable", "2");
		fund(u, 3, "加入智能计划", -amount);
		a.put("hasInvestedAmount", a.getIntValue("hasInvestedAmount") + total);
		JSONObject pi = add("planInvests", o("userId", u.get("id"), "planId", a.get("id"), "amount", total, "balance", total,
				"time", t(now()), "status", 1));
		for (JSONObject l : rows("loans")) {
			int part = (int) Math.min(pi.getIntValue("balance"), Math.floor(need(l)));
			if (l.getIntValue("status") == 2 && ms(l, "start") <= now() && part > 0 && a.getString("productRangeIds").contains(l.getString("productId"))
					&& !String.valueOf(l.get("userId")).equals(String.valueOf(u.get("id")))) {
				l.put("invested", r2(l.getDoubleValue("invested") + part));
				if (need(l) <= 0)
					l.put("status", 3);
				pi.put("balance", pi.getIntValue("balance") - part);
				add("invests", o("userId", u.get("id"), "loanId", l.get("id"), "amount", part, "time", t(now()), "client", 5, "auto", 1,
						"planInvestId", pi.get("id")));
			}
		}
		return ok("msg", "加入成功");
	}

	/** The user's plan investments: totals, and the running (1) or finished (2) list. */
	public JSONObject op203(P p) {
		JSONObject u = user(p, "userId");
		int cast = 0, balance = 0;
		double income = 0;
		for (int s = 1; s <= 2; s++)
			for (JSONObject pi : planInvests(u, null, s)) {
				cast += s == 1 ? pi.getIntValue("amount") : 0;
				balance += s == 1 ? pi.getIntValue("balance") : 0;
				income += earned(pi);
			}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject pi : planInvests(u, null, p.i("status", 1))) {
			JSONObject a = find("plans", pi.get("planId"));
			rows.add(0, o("id", pi.getIntValue("id"), "title", a.getString("title"), "apr", a.get("apr"), "period", a.get("period"),
					"amount", pi.getIntValue("amount"), "time", pi.get("time"), "balance", pi.getIntValue("balance")));
		}
		JSONObject list = paged(rows, p, "pageNum");
		list.put("totalCount", String.valueOf(rows.size()));
		return ok("all_cast_amount", cast, "all_balance", balance, "sumIncome", r2(income), "list", list);
	}

	JSONObject planInvest(P p, String key) {
		JSONObject u = user(p, "userId"), pi = find("planInvests", p.s(key));
		if (pi == null || !String.valueOf(pi.get("userId")).equals(String.valueOf(u.get("id"))))
			throw new Fail(1, "记录不存在");
		return pi;
	}

	/** One plan investment and the loans it went into. */
	public JSONObject op204(P p) {
		JSONObject pi = planInvest(p, "planInvestId"), a = find("plans", pi.get("planId"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject i : by("invests", "planInvestId", pi.get("id"))) {
			JSONObject l = find("loans", i.get("loanId"));
			rows.add(o("title", l.getString("title"), "amount", i.getIntValue("amount"), "period", l.get("period"),
					"status", l.getIntValue("status"), "time", i.get("time"), "invest_id", i.getIntValue("id")));
		}
		long end = pi.getIntValue("status") == 1 ? now() : ms(pi, "endTime");
		return ok("plan", o("startTime", a.get("startTime"), "title", a.getString("title"), "apr", a.get("apr")),
				"planInvest", o("amount", pi.getIntValue("amount"), "balance", pi.getIntValue("balance"), "ai_plan_id", a.getIntValue("id"),
						"return_rates_amount", earned(pi)),
				"returnRatesDay", (int) ((end - ms(pi, "time")) / DAY), "list", rows);
	}

	/** The repayment plan of one investment (of the user's plan or their own). */
	public JSONObject op205(P p) {
		JSONObject u = user(p, "userId"), i = need("invests", p.s("investId"), "记录不存在"), l = find("loans", i.get("loanId"));
		if (!String.valueOf(i.get("userId")).equals(String.valueOf(u.get("id"))))
			throw new Fail(1, "记录不存在");
		int n = Math.max(1, (int) Math.ceil(months(l)));
		double in = interest(l, i.getDoubleValue("amount"));
		Calendar c = Calendar.getInstance();
		List<JSONObject> rows = new ArrayList<>();
		for (int k = 1; k <= n; k++) {
			c.setTimeInMillis(ms(l, "start") + l.getLongValue("days") * DAY);
			c.add(Calendar.MONTH, k);
			boolean paid = l.getIntValue("status") == 5 || (l.getIntValue("status") == 4 && c.getTimeInMillis() < now());
			rows.add(o("rep_periods", k, "period", n, "repayment_name", l.getString("repayName"),
					"receive_corpus", k == n ? i.getDoubleValue("amount") : 0, "receive_interest", r2(in / n),
					"receive_time", t(c.getTimeInMillis()), "status", paid ? 0 : -5));
		}
		return ok("list", rows);
	}

	/** Quits a plan early: the sums still waiting and the earnings go back to the balance. */
	public JSONObject op214(P p) {
		JSONObject u = user(p, "userId"), a = need("plans", p.s("planId"), "计划不存在");
		List<JSONObject> running = planInvests(u, a.get("id"), 1);
		if (running.isEmpty())
			throw new Fail(1, "您未加入该计划");
		for (JSONObject pi : running) {
			pi.put("endTime", t(now()));
			pi.put("status", 2);
			a.put("hasInvestedAmount", a.getIntValue("hasInvestedAmount") - pi.getIntValue("balance"));
			fund(u, 4, "退出智能计划", pi.getIntValue("balance") + earned(pi));
			pi.put("balance", 0);
		}
		return ok("msg", "已退出计划");
	}
}
