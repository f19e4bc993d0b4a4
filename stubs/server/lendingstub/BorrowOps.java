// Stand-in replacement of the lending server, for the tests and the start: borrowing (products,
// publishing, my loans, bills and repaying, mortgage applications).
package lendingstub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BorrowOps extends MoneyOps {

	/** Borrow products. */
	public JSONObject op18(P p) {
		return ok("totalNum", rows("products").size(), "list", rows("products"));
	}

	/** A borrow product (BorrowProductDetails); login is whether the request names a user. */
	public JSONObject op19(P p) {
		JSONObject d = need("products", p.s("productId"), "产品不存在");
		return ok().fluentPutAll(d).fluentPut("login", maybeUser(p, "id") != null);
	}

	/** The publish form's options (ReleaseBorrow). */
	public JSONObject op20(P p) {
		return ok().fluentPutAll(need("products", p.s("productId"), "产品不存在").getJSONObject("release"));
	}

	/** Publishes a loan (period in days); it waits for the audit. */
	public JSONObject op21(P p) {
		JSONObject u = verified(p, "userId"), d = need("products", p.s("productId"), "产品不存在"), r = d.getJSONObject("release");
		int amount = p.i("amount", 0);
		double apr = p.d("apr");
		String[] range = d.getString("limitRange").split("-");
		if (amount < Integer.parseInt(range[0]) || amount > Integer.parseInt(range[1]))
			throw new Fail(1, "借款金额应在" + d.getString("limitRange") + "元之间");
		if (apr < r.getDoubleValue("minInterestRate") || apr > r.getDoubleValue("maxInterestRate"))
			throw new Fail(1, "年利率应在" + r.get("minInterestRate") + "%-" + r.get("maxInterestRate") + "%之间");
		if (!r.getJSONArray("periodDayArray").contains(p.s("period")) || !r.getJSONArray("tenderTimeArray").contains(p.s("investPeriod")))
			throw new Fail(1, "请选择借款期限和满标期限");
		if (r.getIntValue("loanImageType") == 0 && p.s("imageFilename").isEmpty())
			throw new Fail(1, "请上传借款图片");
		String purpose = "";
		for (Object o : r.getJSONArray("purpose"))
			purpose = String.valueOf(((JSONObject) o).get("id")).equals(p.s("purposeId")) ? ((JSONObject) o).getString("name") : purpose;
		if (purpose.isEmpty())
			throw new Fail(1, "请选择借款用途");
		JSONObject l = add("loans", o("userId", u.get("id"), "productId", String.valueOf(d.get("id")), "title", purpose + "借款",
				"amount", amount, "invested", 0.0, "apr", apr, "awardApr", 0.0, "period", p.i("period", 0), "periodUnit", 1,
				"repayTypeId", 3, "repayName", "一次性还款", "status", 0, "start", t(now()), "days", p.i("investPeriod", 0),
				"purpose", purpose, "minInvest", r.getIntValue("minInvestAmount"), "hot", false,
				"image", p.s("imageFilename").isEmpty() ? r.getString("loanImageFilename") : p.s("imageFilename"),
				"detail", "<p>" + purpose + "</p>", "bonusType", 0, "bonus", 0, "awardScale", 0, "views", 0));
		l.put("no", "J" + l.get("id"));
		return ok("msg", "发布成功", "bidNo", l.get("no"), "title", l.getString("title"), "requiredAuditItem", d.get("reviewMaterial"));
	}

	/** A repayment bill, checked to be the user's (as borrower, or as investor of the loan). */
	JSONObject bill(P p, String userKey, boolean borrower) {
		JSONObject u = user(p, userKey), b = need("bills", p.s("billId"), "账单不存在"), l = find("loans", b.get("loanId"));
		boolean mine = borrower ? String.valueOf(l.get("userId")).equals(String.valueOf(u.get("id")))
				: by("invests", "loanId", l.get("id")).stream().anyMatch(i -> String.valueOf(i.get("userId")).equals(String.valueOf(u.get("id"))));
		if (!mine)
			throw new Fail(1, "账单不存在");
		return b;
	}

	/** 0 paid, -2 overdue, -1 not yet due. */
	int state(JSONObject b) {
		return b.getBooleanValue("paid") ? 0 : ms(b, "due") < now() ? -2 : -1;
	}

	static String label(JSONObject b, JSONObject l) {
		return l.getString("title") + " 第" + b.get("period") + "期";
	}

	static int paid(List<JSONObject> bills) {
		return (int) bills.stream().filter(x -> x.getBooleanValue("paid")).count();
	}

	/** The user's part of what a loan's investors get. */
	double share(JSONObject u, JSONObject l) {
		return lent(u, l) / l.getDoubleValue("invested");
	}

	/** The investor's bills of loans being or having been repaid (with borrowId, of that loan). */
	public JSONObject op35(P p) {
		JSONObject u = user(p, "user_id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject l : rows("loans"))
			if (l.getIntValue("status") >= 4 && (p.s("borrowId").isEmpty() || same(l.get("id"), p.s("borrowId"))) && share(u, l) > 0)
				for (JSONObject b : by("bills", "loanId", l.get("id")))
					rows.add(o("id", String.valueOf(b.get("id")), "title", label(b, l), "status", state(b), "income_amounts", num(due(b) * share(u, l))));
		return ok("list", rows);
	}

	/** An investor's bill. */
	public JSONObject op36(P p) {
		JSONObject b = bill(p, "user_id", false), l = find("loans", b.get("loanId")), u = find("users", p.s("user_id"));
		JSONObject pages = db.getJSONObject("pages");
		return ok("billTitle", label(b, l), "billNo", "B" + b.get("id"),
				"platformName", pages.getString("platformName"), "hotline", pages.getString("hotline"), "userName", u.getString("username"),
				"billDate", sec(ms(b, "due")) + ".0");
	}

	/** The investor's part of a bill. */
	public JSONObject op37(P p) {
		JSONObject b = bill(p, "user_id", false), l = find("loans", b.get("loanId"));
		double s = share(find("users", p.s("user_id")), l), pr = r2(b.getDoubleValue("principal") * s), in = r2(b.getDoubleValue("interest") * s);
		return ok("billTitle", label(b, l), "receivePrincipal", pr, "receiveInterest", in, "receiveAmount", r2(pr + in),
				"repaymentTime", b.get("due"), "status", state(b));
	}

	/** The loan of an investor's bill. */
	public JSONObject op38(P p) {
		JSONObject b = bill(p, "user_id", false), l = find("loans", b.get("loanId"));
		List<JSONObject> all = by("bills", "loanId", l.get("id"));
		return ok("borrowTitle", l.getString("title"), "borrowNo", l.getString("no"), "borrowAmount", l.getDoubleValue("amount"),
				"apr", l.getDoubleValue("apr"), "deadline", deadline(l), "repayName", l.getString("repayName"),
				"investAmount", lent(find("users", p.s("user_id")), l), "paidPeriods", paid(all), "totalPeriods", all.size());
	}

	/** Every bill of an investor's bill's loan, with the investor's part. */
	public JSONObject op39(P p) {
		JSONObject b = bill(p, "user_id", false), l = find("loans", b.get("loanId"));
		double s = share(find("users", p.s("user_id")), l);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : by("bills", "loanId", l.get("id")))
			rows.add(o("borrowTitle", label(x, l), "isOverdue", state(x) == -2 ? -2 : 0, "isRepay", x.getBooleanValue("paid") ? 0 : -1,
					"repayAmount", num(due(x) * s)));
		return ok("list", rows);
	}

	/** The borrower's bills (with borrowId, of that loan); the first unpaid one of a loan is the one to pay. */
	public JSONObject op87(P p) {
		JSONObject u = user(p, "id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject l : by("loans", "userId", u.get("id")))
			if (p.s("borrowId").isEmpty() || same(l.get("id"), p.s("borrowId"))) {
				boolean found = false;
				for (JSONObject b : by("bills", "loanId", l.get("id"))) {
					boolean next = !found && !b.getBooleanValue("paid");
					found |= next;
					rows.add(o("id", String.valueOf(b.get("id")), "title", label(b, l), "is_overdue", state(b) == -2 ? "1" : "0",
							"status", String.valueOf(state(b)), "repayment_amount", due(b), "chechPeriod", next ? "0" : "1"));
				}
			}
		return ok("list", rows);
	}

	/** Every bill of a borrower's bill's loan. */
	public JSONObject op94(P p) {
		JSONObject b = bill(p, "id", true), l = find("loans", b.get("loanId"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : by("bills", "loanId", l.get("id")))
			rows.add(o("billtitle", label(x, l), "billamount", num(due(x)), "repaymenttime", day(ms(x, "due")),
					"overduemark", state(x) == -2 ? "1" : "0", "status", String.valueOf(state(x))));
		return ok("list", rows);
	}

	/** A loan's repayment plan. */
	public JSONObject op215(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : by("bills", "loanId", p.s("borrowId")))
			rows.add(o("period", x.getIntValue("period"), "status", x.getBooleanValue("paid") ? 0 : -1, "repayment_amount", due(x),
					"repayment_time", x.get("due"), "real_repayment_time", x.get("paidTime")));
		return ok("list", rows);
	}

	/** The user's audit items; a passed one counts until its expiry. */
	public JSONObject op95(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : audits(user(p, "id"))) {
			long end = ms(a, "expire");
			rows.add(o("name", a.getString("AuditSubjectName"), "status", !passed(a) ? 1 : end != 0 && end < now() ? 3 : 2,
					"strStatus", a.getString("auditStatus"), "expiretime", end));
		}
		return ok("list", rows);
	}

	/** A borrower's bill. */
	public JSONObject op88(P p) {
		JSONObject b = bill(p, "id", true), l = find("loans", b.get("loanId")), u = find("users", p.s("id"));
		List<JSONObject> all = by("bills", "loanId", l.get("id"));
		double total = 0;
		for (JSONObject x : all)
			total += due(x);
		JSONObject pages = db.getJSONObject("pages");
		return ok("msg", "账单加载成功", "platformName", pages.getString("platformName"), "hotline", pages.getString("hotline"),
				"billDetail", o("bid_title", l.getString("title"), "user_name", u.getString("username"), "repayment_time", b.get("due"),
						"current_pay_amount", due(b), "repayment_type", l.getString("repayName"), "user_amount", r2(u.getDoubleValue("balance") + u.getDoubleValue("freeze")),
						"user_balance", u.getDoubleValue("balance"), "produce_bill_time", b.get("made"), "bill_number", "B" + b.get("id"),
						"loan_amount", l.getDoubleValue("amount"), "loan_principal_interest", r2(total), "loan_periods", all.size(),
						"apr", l.getString("apr"), "has_payed_periods", paid(all)));
	}

	/** Repays a bill, with the user's transaction password: the investors get their shares; the last bill closes the loan. */
	public JSONObject op89(P p) {
		JSONObject b = bill(p, "id", true), l = find("loans", b.get("loanId")), u = find("users", p.s("id"));
		if (b.getBooleanValue("paid"))
			throw new Fail(1, "该账单已还款");
		if (u.getString("payPwd").isEmpty() || !u.getString("payPwd").equals(p.s("payPassword")))
			throw new Fail(1, "交易密码错误");
		double pay = due(b);
		if (Math.abs(p.d("payAmount") - pay) > 0.005)
			throw new Fail(1, "还款金额不正确");
		if (u.getDoubleValue("balance") < pay)
			throw new Fail(1, "可用余额不足，请先充值");
		fund(u, 6, "还款", -pay);
		for (JSONObject i : by("invests", "loanId", l.get("id")))
			fund(find("users", i.get("userId")), 4, "回款", r2(pay * i.getDoubleValue("amount") / l.getDoubleValue("invested")));
		b.fluentPut("paid", true).fluentPut("paidTime", t(now()));
		if (by("bills", "loanId", l.get("id")).stream().allMatch(x -> x.getBooleanValue("paid")))
			l.put("status", 5);
		return ok("msg", "还款成功");
	}

	/** The user's loans in the given states, as the my-borrow lists read them. */
	JSONObject mine(P p, int... states) {
		JSONObject u = user(p, "id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject l : by("loans", "userId", u.get("id")))
			for (int s : states)
				if (l.getIntValue("status") == s) {
					List<JSONObject> bills = by("bills", "loanId", l.get("id"));
					Object next = bills.stream().filter(x -> !x.getBooleanValue("paid")).map(x -> x.get("due")).findFirst().orElse(null);
					rows.add(0, o("id", String.valueOf(l.get("id")), "title", l.getString("title"), "small_image_filename", l.getString("image"),
							"product_item_count", String.valueOf(by("invests", "loanId", l.get("id")).size()), "user_item_count_true", String.valueOf(schedule(l)),
							"period", String.valueOf(l.get("period")), "period_unit", String.valueOf(l.get("periodUnit")), "apr", l.getString("apr"),
							"amount", l.getDoubleValue("amount"), "repayment_time", next, "status", s, "loan_schedule", schedule(l)));
				}
		return ok("totalNum", rows.size(), "page", page(rows, p, "currPage"));
	}

	public JSONObject op90(P p) {
		return mine(p, 0);
	}

	public JSONObject op91(P p) {
		return mine(p, 1, 2);
	}

	public JSONObject op93(P p) {
		return mine(p, 5);
	}

	public JSONObject op92(P p) {
		return mine(p, 4);
	}

	public JSONObject op193(P p) {
		return mine(p, 3);
	}

	public JSONObject op194(P p) {
		return mine(p, -1);
	}

	/** Cancels the user's loan before it is full; the investors get their money back. */
	public JSONObject op192(P p) {
		JSONObject u = maybeUser(p, "id", "userId");
		if (u == null)
			throw new Fail(-2, "请先登录");
		JSONObject l = need("loans", p.s("borrowId"), "借款标不存在");
		if (!String.valueOf(l.get("userId")).equals(String.valueOf(u.get("id"))) || l.getIntValue("status") < 0 || l.getIntValue("status") > 2)
			throw new Fail(1, "该借款不能撤销");
		for (JSONObject i : by("invests", "loanId", l.get("id")))
			fund(find("users", i.get("userId")), 4, "撤标返还", i.getDoubleValue("amount"));
		l.put("status", -1);
		return ok("msg", "撤销成功");
	}

	/** A mortgage loan application. */
	public JSONObject op182(P p) {
		JSONObject u = user(p, "applyUserId");
		if (p.s("pawnerName").isEmpty() || !p.s("phoneNum").matches("1\\d{10}"))
			throw new Fail(-4, "请填写出质人姓名和正确的手机号码");
		if (p.i("borrowMoney", 0) <= 0)
			throw new Fail(-4, "请填写借款金额");
		if (!p.s("beginDate").matches("\\d{4}-\\d{2}-\\d{2}") || !p.s("endDate").matches("\\d{4}-\\d{2}-\\d{2}")
				|| p.s("endDate").compareTo(p.s("beginDate")) < 0)
			throw new Fail(-4, "请选择正确的借款日期");
		add("applications", o("userId", u.get("id"), "pawnerName", p.s("pawnerName"), "phoneNum", p.s("phoneNum"),
				"borrowMoney", p.s("borrowMoney"), "evaluate", p.s("evaluate"), "beginDate", p.s("beginDate"), "endDate", p.s("endDate"),
				"houseStatus", p.s("houseStatus"), "areaId", p.s("areaId"), "propertyRightStatus", p.s("propertyRightStatus"),
				"houseLicenseAttach", p.s("houseLicenseAttach"), "ownerCertAttach", p.s("ownerCertAttach"), "ownerCorpLicenseAttach", p.s("ownerCorpLicenseAttach"),
				"agentCertAttach", p.s("agentCertAttach"), "agentCorpLicenseAttach", p.s("agentCorpLicenseAttach"),
				"status", 10, "opinion", "", "time1", sec(now()).substring(0, 16)));
		return ok("msg", "申请已提交，请等待审核");
	}

	/** The user's mortgage applications, searched by pawner name. */
	public JSONObject op183(P p) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : by("applications", "userId", user(p, "applyUserId").get("id")))
			if (a.getString("pawnerName").contains(p.s("pawnerName"))) {
				long days = (java.sql.Date.valueOf(a.getString("endDate")).getTime() - java.sql.Date.valueOf(a.getString("beginDate")).getTime()) / DAY;
				rows.add(0, o("entityId", a.get("id"), "pawnerName", a.getString("pawnerName"), "status", a.getIntValue("status"),
						"borrowMoney", a.getString("borrowMoney"), "numberDays", days + "天"));
			}
		return ok("totalCount", rows.size(), "list", page(rows, p, "pageNum"));
	}

	/** An application's progress. */
	public JSONObject op184(P p) {
		JSONObject u = user(p, "applyUserId"), a = find("applications", p.s("entityId"));
		if (a == null || !String.valueOf(a.get("userId")).equals(String.valueOf(u.get("id"))))
			throw new Fail(1, "申请不存在");
		JSONObject r = ok("result", o("req", o("status", String.valueOf(a.get("status")), "opinion", a.getString("opinion"))));
		for (int i = 1; i <= 7; i++)
			r.put("time" + i, a.getString("time" + i) == null ? "" : a.getString("time" + i));
		return r;
	}
}
