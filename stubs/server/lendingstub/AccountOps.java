// Stand-in replacement of the lending server, for the tests and the start: accounts, security,
// site messages, promotion and the information pages (one public method per OPT: opN, op_1 for -1).
package lendingstub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class AccountOps extends Store {

	JSONObject userJson(JSONObject u) {
		return o("id", String.valueOf(u.get("id")), "username", u.getString("username"), "headImg", u.getString("headImg"),
				"vipStatus", u.getBooleanValue("vipStatus"), "creditLimit", u.getString("creditLimit"),
				"creditRating", u.getString("creditRating"), "cookieId", cookie(u),
				"accountAmount", r2(u.getDoubleValue("balance") + u.getDoubleValue("freeze")),
				"availableBalance", u.getDoubleValue("balance"), "hasEmail", !u.getString("email").isEmpty(),
				"hasMobile", !u.getString("mobile").isEmpty(), "isAddBaseInfo", u.getBooleanValue("addBaseInfo"),
				"emailVerified", u.getBooleanValue("emailVerified"), "userType", u.getString("userType"),
				"estateType", u.getString("estateType"));
	}

	/** The login session cookie of a user (name=value), set by the login answer. */
	static String cookie(JSONObject u) {
		return "sid=" + des(String.valueOf(u.get("id")));
	}

	/** The user whose session cookie the request carries (the Cookie header, see LendingServer.serve), or null. */
	JSONObject session(P p) {
		for (JSONObject u : rows("users"))
			if (("; " + p.s("Cookie") + ";").contains("; " + cookie(u) + ";"))
				return u;
		return null;
	}

	void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(sms.get(phone)))
			throw new Fail(1, "短信验证码错误");
	}

	/** Image captcha. */
	public JSONObject op_1(P p) {
		String id = code(10), text = code(4);
		captchas.put(id, text);
		return ok("randomID", id, "imgUrl", "/captcha/" + id + ".png");
	}

	/** Login by user name or mobile and the 3DES password. */
	public JSONObject op1(P p) {
		String name = p.s("name");
		for (JSONObject u : rows("users"))
			if ((name.equals(u.getString("username")) || name.equals(u.getString("mobile"))) && !name.isEmpty()) {
				if (!u.getString("pwd").equals(p.s("pwd")))
					throw new Fail(1, "用户名或密码错误");
				return ok().fluentPutAll(userJson(u)).fluentPut("msg", "登录成功");
			}
		throw new Fail(1, "用户名或密码错误");
	}

	/** Register: the SMS code must match; the password is the one of op 9, else one texted to the phone. */
	public JSONObject op2(P p) {
		String phone = p.s("mobile"), name = p.s("name").isEmpty() ? phone : p.s("name");
		checkCode(phone, p.s("mobileCode"));
		if (userByPhone(phone) != null || !by("users", "username", name).isEmpty())
			throw new Fail(1, "该用户已注册");
		String pwd = pending.remove(name);
		if (pwd == null) {
			String initial = code(6);
			sms.put(phone, initial);
			pwd = des(initial);
		}
		add("users", o("username", name, "mobile", phone, "pwd", pwd, "payPwd", "", "email", "", "emailVerified", false,
				"realName", "", "idNo", "", "sex", "", "age", 0, "higtestEdu", 0, "registedPlacePro", 0, "registedPlaceCity", 0,
				"maritalStatus", 0, "carStatus", 0, "housrseStatus", 0, "addBaseInfo", false, "balance", 0.0, "freeze", 0.0,
				"headImg", "/images/head0.png", "vipStatus", false, "creditLimit", "0", "creditRating", "/images/credit_e.png",
				"questions", new ArrayList<>(), "answers", new ArrayList<>(), "userType", "1", "estateType", "1",
				"registered", t(now()), "recommenderId", 0, "cpsAward", 0.0, "mobile2", "", "promoteImg", "/images/qr0.png", "audits", new ArrayList<>()));
		return ok("msg", "注册成功");
	}

	/** Register step 1: a free user name and its 3DES password wait for op 2. */
	public JSONObject op9(P p) {
		if (p.s("name").isEmpty())
			throw new Fail(1, "请输入用户名");
		if (!by("users", "username", p.s("name")).isEmpty())
			throw new Fail(1, "用户名已存在");
		pending.put(p.s("name"), p.s("pwd"));
		return ok("msg", "用户名可用");
	}

	/** Account and base information (AccountInforamtion). */
	public JSONObject op3(P p) {
		JSONObject u = user(p, "id");
		return ok("realName", u.getString("realName"), "idNo", u.getString("idNo"),
				"email", u.getString("email").isEmpty() ? null : u.getString("email"), "sex", u.getString("sex"),
				"age", u.get("age"), "cellPhone1", u.getString("mobile"), "higtestEdu", u.get("higtestEdu"),
				"registedPlacePro", u.get("registedPlacePro"), "registedPlaceCity", u.get("registedPlaceCity"),
				"maritalStatus", u.get("maritalStatus"), "carStatus", u.get("carStatus"), "housrseStatus", u.get("housrseStatus"),
				"addBaseInfo", u.getBooleanValue("addBaseInfo"), "educationsList", db.get("educations"),
				"maritalsList", db.get("maritals"), "carList", db.get("cars"), "housesList", db.get("houses"),
				"provinceList", db.get("provinces"), "cityList", db.get("cities"));
	}

	/** Sends an SMS code (with the image captcha when registering). */
	public JSONObject op4(P p) {
		String phone = p.s("cellPhone");
		if (!phone.matches("1\\d{10}"))
			throw new Fail(1, "请输入正确的手机号码");
		if ("register".equals(p.s("registerHtml"))) {
			String c = captchas.remove(p.s("randomID"));
			if (c == null || !c.equals(p.s("code")))
				throw new Fail(1, "图形验证码错误");
			if (userByPhone(phone) != null)
				throw new Fail(1, "该手机号已注册");
		}
		sms.put(phone, code(6));
		smsOk.remove(phone);
		return ok("msg", "验证码已发送");
	}

	/** Checks an SMS code. */
	public JSONObject op5(P p) {
		checkCode(p.s("cellPhone"), p.s("randomCode"));
		smsOk.put(p.s("cellPhone"), p.s("randomCode"));
		return ok("msg", "验证成功");
	}

	/** New login password for a phone whose code was checked by op 5. */
	public JSONObject op6(P p) {
		String phone = p.s("cellPhone");
		JSONObject u = userByPhone(phone);
		if (u == null)
			throw new Fail(1, "该手机号未注册");
		if (!smsOk.containsKey(phone))
			throw new Fail(1, "请先验证手机");
		newPwd(p, u, "newpwd", "pwd", "请输入新密码");
		smsOk.remove(phone);
		sms.remove(phone);
		return ok("msg", "密码重置成功");
	}

	/** Binds a new security phone. */
	public JSONObject op7(P p) {
		JSONObject u = user(p, "id");
		String phone = p.s("cellPhone");
		checkCode(phone, p.s("randomCode"));
		JSONObject other = userByPhone(phone);
		if (other != null && other != u)
			throw new Fail(1, "该手机号已被使用");
		u.put("mobile", phone);
		sms.remove(phone);
		return ok("msg", "手机绑定成功");
	}

	public JSONObject op8(P p) {
		return ok("content", db.getJSONObject("pages").getString("agreement"));
	}

	/** Saves the personal information. */
	public JSONObject op24(P p) {
		JSONObject u = user(p, "id");
		if (!p.s("cellPhone2").isEmpty())
			checkCode(p.s("cellPhone2"), p.s("randomCode2"));
		u.fluentPut("realName", p.s("realName")).fluentPut("sex", p.i("sex", 1) == 2 ? "女" : "男").fluentPut("age", p.i("age", 0))
				.fluentPut("idNo", p.s("idNo")).fluentPut("higtestEdu", p.i("higtestEdu", 0))
				.fluentPut("registedPlaceCity", p.i("registedPlaceCity", 0)).fluentPut("registedPlacePro", p.i("registedPlacePro", 0))
				.fluentPut("maritalStatus", p.i("maritalStatus", 0)).fluentPut("carStatus", p.i("CarStatus", 0))
				.fluentPut("housrseStatus", p.i("housrseStatus", 0)).fluentPut("mobile2", p.s("cellPhone2"))
				.fluentPut("addBaseInfo", true);
		if (!p.s("email").equals(u.getString("email")))
			u.fluentPut("email", p.s("email")).fluentPut("emailVerified", false);
		return ok("msg", "保存成功");
	}

	/** Sends the e-mail activation mail; the stand-in counts the link as clicked. */
	public JSONObject op25(P p) {
		JSONObject u = user(p, "id");
		if (u.getString("email").isEmpty())
			throw new Fail(1, "请先设置安全邮箱");
		u.put("emailVerified", true);
		return ok("msg", "激活邮件已发送至" + u.getString("email"));
	}

	public JSONObject op28(P p) {
		return ok("promoteImg", user(p, "id").getString("promoteImg"));
	}

	/** Members the user referred. */
	public JSONObject op29(P p) {
		JSONObject u = user(p, "id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : by("users", "recommenderId", u.get("id"))) {
			double bid = 0, inv = 0;
			for (JSONObject l : by("loans", "userId", m.get("id")))
				bid += l.getDoubleValue("amount");
			for (JSONObject i : by("invests", "userId", m.get("id")))
				inv += i.getDoubleValue("amount");
			rows.add(o("id", m.get("id"), "name", m.getString("username"), "bid_amount", num(bid), "invest_amount", num(inv),
					"is_active", inv > 0 || bid > 0, "cps_award", num(m.getDoubleValue("cpsAward")), "time", m.get("registered")));
		}
		return ok("totalNum", rows.size(), "page", paged(rows, p, "currPage"));
	}

	/** Promotion income per month of the referred members' registration. */
	public JSONObject op96(P p) {
		JSONObject u = user(p, "id");
		TreeMap<Integer, JSONObject> months = new TreeMap<>();
		Calendar c = Calendar.getInstance();
		for (JSONObject m : by("users", "recommenderId", u.get("id"))) {
			c.setTimeInMillis(ms(m, "registered"));
			int key = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
			JSONObject row = months.computeIfAbsent(-key, k -> o("year", key / 100, "month", key % 100, "spread_user_account", 0,
					"effective_user_account", 0, "invalid_user_account", 0, "cps_reward", 0.0));
			boolean active = !by("invests", "userId", m.get("id")).isEmpty();
			row.put("spread_user_account", row.getIntValue("spread_user_account") + 1);
			row.put(active ? "effective_user_account" : "invalid_user_account", row.getIntValue(active ? "effective_user_account" : "invalid_user_account") + 1);
			row.put("cps_reward", r2(row.getDoubleValue("cps_reward") + m.getDoubleValue("cpsAward")));
		}
		List<JSONObject> rows = new ArrayList<>(months.values());
		return ok("totalNum", rows.size(), "page", paged(rows, p, "currPage"));
	}

	public JSONObject op78(P p) {
		return ok("content", List.of(db.getJSONObject("pages").getString("team")));
	}

	public JSONObject op79(P p) {
		return ok("content", List.of(db.getJSONObject("pages").getString("experts")));
	}

	/** Sends a site message to a user named by user name. */
	public JSONObject op80(P p) {
		JSONObject u = user(p, "id");
		List<JSONObject> to = by("users", "username", p.s("receiverName"));
		if (to.isEmpty())
			throw new Fail(1, "收件人不存在");
		if (p.s("title").isEmpty() || p.s("content").isEmpty())
			throw new Fail(1, "请填写标题和内容");
		add("mails", o("senderId", u.get("id"), "receiverId", to.get(0).get("id"), "title", p.s("title"), "content", p.s("content"),
				"time", t(now()), "read", false, "inDeleted", false, "outDeleted", false));
		return ok("msg", "发送成功");
	}

	/** Applies a change to the user's received (or sent) mails named in ids. */
	JSONObject mails(P p, boolean sent, String key, Object value) {
		String uid = String.valueOf(user(p, "id").get("id"));
		for (String id : p.s("ids").split(",")) {
			JSONObject m = find("mails", id.trim());
			if (m != null && uid.equals(String.valueOf(m.get(sent ? "senderId" : "receiverId"))))
				m.put(key, value);
		}
		return ok();
	}

	public JSONObject op82(P p) {
		return mails(p, false, "inDeleted", true);
	}

	public JSONObject op84(P p) {
		return mails(p, false, "inDeleted", true);
	}

	public JSONObject op85(P p) {
		return mails(p, false, "read", true);
	}

	public JSONObject op86(P p) {
		return mails(p, false, "read", false);
	}

	public JSONObject op148(P p) {
		return mails(p, true, "outDeleted", true);
	}

	/** The security questions. */
	public JSONObject op101(P p) {
		List<Object> q = user(p, "id").getJSONArray("questions");
		if (q.size() < 3)
			throw new Fail(1, "您尚未设置安全问题");
		return ok("question1", q.get(0), "question2", q.get(1), "question3", q.get(2));
	}

	/** Checks the 3DES answers to the security questions. */
	public JSONObject op102(P p) {
		List<Object> a = user(p, "id").getJSONArray("answers");
		for (int i = 0; i < 3; i++)
			if (a.size() < 3 || !a.get(i).equals(p.s("answer" + (i + 1))))
				throw new Fail(1, "安全问题回答错误");
		return ok("msg", "回答正确");
	}

	public JSONObject op106(P p) {
		return ok("questionStatus", user(p, "id").getJSONArray("questions").size() >= 3);
	}

	public JSONObject op103(P p) {
		user(p, "id");
		return ok("list", rows("questionList"));
	}

	/** Saves three different security questions (ids) and their 3DES answers. */
	public JSONObject op104(P p) {
		JSONObject u = user(p, "id");
		List<Object> q = new ArrayList<>(), a = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			JSONObject x = find("questionList", p.s("question" + i));
			if (x == null || q.contains(x.getString("name")) || p.s("answer" + i).isEmpty())
				throw new Fail(1, "请选择三个不同的问题并填写答案");
			q.add(x.getString("name"));
			a.add(p.s("answer" + i));
		}
		u.fluentPut("questions", q).fluentPut("answers", a);
		return ok("msg", "安全问题设置成功");
	}

	/** Stores the new password p[key] as u[field]; an empty one is refused. */
	static void newPwd(P p, JSONObject u, String key, String field, String emptyMsg) {
		if (p.s(key).isEmpty())
			throw new Fail(1, emptyMsg);
		u.put(field, p.s(key));
	}

	public JSONObject op105(P p) {
		JSONObject u = user(p, "id");
		if (!u.getString("pwd").equals(p.s("oldpwd")))
			throw new Fail(1, "原登录密码错误");
		newPwd(p, u, "newpwd", "pwd", "请输入新密码");
		return ok("msg", "登录密码修改成功");
	}

	public JSONObject op107(P p) {
		JSONObject u = user(p, "id");
		newPwd(p, u, "newPayPwd", "payPwd", "请输入交易密码");
		return ok("msg", "交易密码设置成功");
	}

	public JSONObject op108(P p) {
		JSONObject u = user(p, "id");
		if (u.getString("payPwd").isEmpty() || !u.getString("payPwd").equals(p.s("oldPayPwd")))
			throw new Fail(1, "原交易密码错误");
		newPwd(p, u, "newPayPwd", "payPwd", "请输入新交易密码");
		return ok("msg", "交易密码修改成功");
	}

	public JSONObject op109(P p) {
		JSONObject u = user(p, "id");
		return ok("status", u.getBooleanValue("emailVerified"), "emailaddress", u.getString("email"));
	}

	/** Sets the security e-mail; it waits for activation. */
	public JSONObject op110(P p) {
		JSONObject u = user(p, "id");
		if (!p.s("emailaddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new Fail(1, "请填写正确的邮箱地址");
		u.fluentPut("email", p.s("emailaddress")).fluentPut("emailVerified", false);
		return ok("msg", "安全邮箱设置成功");
	}

	public JSONObject op111(P p) {
		JSONObject u = user(p, "id");
		return ok("status", !u.getString("mobile").isEmpty(), "phoneNum", u.getString("mobile"));
	}

	public JSONObject op125(P p) {
		return ok("content", db.getJSONObject("pages").getString("jobs"));
	}

	public JSONObject op126(P p) {
		return ok("totle", rows("partners").size(), "list", rows("partners"));
	}

	/** The current app version. */
	public JSONObject op127(P p) {
		return ok().fluentPutAll(db.getJSONObject("version"));
	}

	public JSONObject op128(P p) {
		return ok("hotline", db.getJSONObject("pages").getString("hotline"));
	}

	/** A news item or notice; each read is counted. */
	public JSONObject op129(P p) {
		JSONObject n = need("news", p.s("id"), "内容不存在");
		n.put("read_count", n.getIntValue("read_count") + 1);
		return ok().fluentPutAll(n);
	}

	/** The web page of a news item, as the app shares it and the home banners name it; none (404) for an unknown id. */
	public String page_front_wealthinfomation_newDetails(P p) {
		JSONObject n = find("news", p.s("id"));
		if (n == null)
			return null;
		return "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h1>" + n.getString("title")
				+ "</h1><p>" + day(ms(n, "time")) + " " + n.getString("author") + "</p>" + n.getString("content") + "</body></html>";
	}

	/** Security settings of the user. */
	public JSONObject op138(P p) {
		JSONObject u = user(p, "user_id");
		return ok("payPasswordStatus", !u.getString("payPwd").isEmpty(), "SecretStatus", u.getJSONArray("questions").size() >= 3,
				"teleStatus", !u.getString("mobile").isEmpty(), "emailStatus", u.getBooleanValue("emailVerified"));
	}

	/** Real-name verification: an 18-character id number not used by another user. */
	public JSONObject op166(P p) {
		JSONObject u = user(p, "id");
		if (p.s("realName").isEmpty() || !p.s("idNo").matches("\\d{17}[\\dXx]"))
			throw new Fail(1, "姓名或身份证号码不正确");
		if (!where("users", x -> x != u && p.s("idNo").equalsIgnoreCase(x.getString("idNo"))).isEmpty())
			throw new Fail(1, "该身份证号码已被认证");
		u.fluentPut("realName", p.s("realName")).fluentPut("idNo", p.s("idNo").toUpperCase());
		return ok("msg", "实名认证成功");
	}

	public JSONObject op172(P p) {
		return ok("mobile", user(p, "userId").getString("mobile"));
	}

	/** Official notices (news of typeId), paged. */
	public JSONObject op189(P p) {
		List<JSONObject> rows = by("news", "typeId", p.s("typeId").isEmpty() ? "7" : p.s("typeId"));
		JSONObject page = paged(rows, p, "currPage");
		page.put("totalCount", String.valueOf(rows.size()));
		return ok("redPrmList", page);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<JSONObject> audits(JSONObject u) {
		return (List) u.getJSONArray("audits");
	}

	static boolean passed(JSONObject audit) {
		return "通过审核".equals(audit.getString("auditStatus"));
	}

	/** The credit points each audit item gives. */
	public JSONObject op157(P p) {
		return ok("list", rows("auditItems"));
	}

	/** The user's audit items as a credit application keeps them. */
	List<JSONObject> auditItems(JSONObject u) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject a : audits(u)) {
			List<JSONObject> item = by("auditItems", "name", a.getString("AuditSubjectName"));
			r.add(o("id", item.isEmpty() ? 0 : item.get(0).get("id"), "name", a.getString("AuditSubjectName"), "strStatus", a.getString("auditStatus")));
		}
		return r;
	}

	/** Credit rating, limit, points of the passed audit items, and the credit-limit applications. */
	public JSONObject op158(P p) {
		JSONObject u = user(p, "user_id");
		int score = 0;
		for (JSONObject a : audits(u))
			for (JSONObject i : by("auditItems", "name", a.getString("AuditSubjectName")))
				score += passed(a) ? i.getIntValue("credit_score") : 0;
		List<JSONObject> records = new ArrayList<>();
		for (JSONObject c : by("creditApplications", "userId", u.get("id")))
			records.add(0, o("id", c.get("id"), "amount", c.getString("amount"), "status", c.getIntValue("status"), "time", c.get("time"),
					"items", c.get("items")));
		return ok("creditRating", u.getString("creditRating"), "creditLimit", u.getString("creditLimit"), "creditScore", score, "records", records);
	}

	/** Applies for a credit limit; it waits for the audit. */
	public JSONObject op159(P p) {
		JSONObject u = user(p, "user_id");
		if (!p.s("amount").matches("\\d+(\\.\\d+)?") || Double.parseDouble(p.s("amount")) <= 0)
			throw new Fail(1, "请输入正确的申请额度");
		if (!where("creditApplications", c -> same(c.get("userId"), u.get("id")) && (c.getIntValue("status") == 0 || c.getIntValue("status") == 3)).isEmpty())
			throw new Fail(1, "您有正在审核的申请，请等待审核结果");
		add("creditApplications", o("userId", u.get("id"), "amount", p.s("amount"), "reason", p.s("reason"), "status", 0,
				"time", t(now()), "items", auditItems(u)));
		return ok("msg", "申请已提交，请等待审核");
	}

	int vipFee() {
		return db.getJSONObject("settings").getIntValue("vipFee");
	}

	public JSONObject op160(P p) {
		JSONObject u = user(p, "user_id");
		return ok("vipStatus", u.getBooleanValue("vipStatus"), "vipFee", vipFee(), "vipEndTime", u.get("vipEndTime"));
	}

	/** Joins or renews the VIP membership for a year, paid from the balance. */
	public JSONObject op161(P p) {
		JSONObject u = user(p, "user_id");
		if (u.getDoubleValue("balance") < vipFee())
			throw new Fail(1, "可用余额不足，请先充值");
		fund(u, 2, "VIP会员费", -vipFee());
		u.fluentPut("vipStatus", true).fluentPut("vipEndTime", t(Math.max(now(), ms(u, "vipEndTime")) + 365 * DAY));
		return ok("msg", "VIP申请成功");
	}

	public JSONObject op191(P p) {
		return ok("content", db.getJSONObject("pages").getString("loanAgreement"));
	}
}
