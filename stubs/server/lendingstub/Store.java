// Stand-in replacement of the lending server, for the tests and the start: the state in memory and
// the helpers the operations share. Seeded from seed.json, where a string "@Nd" is a time N days
// from the start of the server (stored as {"time": epoch ms}).
package lendingstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Store {
	static final long DAY = 86400000L;
	final long now0 = System.currentTimeMillis();
	final JSONObject db;
	final Map<String, String> sms = new HashMap<>();
	final Map<String, String> smsOk = new HashMap<>();
	final Map<String, String> captchas = new HashMap<>();
	final Map<String, String> pending = new HashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final Random random = new Random();
	int seq = 5000;

	/** A failed operation: answered as {"error": code, "msg": msg}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** The request's parameters. */
	static class P {
		final Map<String, String> m;

		P(Map<String, String> m) {
			this.m = m;
		}

		String s(String k) {
			String v = m.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				throw new Fail(1, "金额格式不正确");
			}
		}
	}

	Store() {
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			db = (JSONObject) dates(JSON.parse(text, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		for (JSONObject u : rows("users")) {
			u.put("pwd", des(u.getString("pwd")));
			u.put("payPwd", u.getString("payPwd").isEmpty() ? "" : des(u.getString("payPwd")));
			List<Object> answers = new ArrayList<>();
			for (Object a : u.getJSONArray("answers"))
				answers.add(des((String) a));
			u.put("answers", answers);
		}
	}

	private Object dates(Object v) {
		if (v instanceof String && ((String) v).matches("@-?\\d+(\\.\\d+)?d"))
			return t(now0 + (long) (Double.parseDouble(((String) v).replaceAll("[@d]", "")) * DAY));
		if (v instanceof JSONObject)
			for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet())
				e.setValue(dates(e.getValue()));
		if (v instanceof JSONArray)
			for (int i = 0; i < ((JSONArray) v).size(); i++)
				((JSONArray) v).set(i, dates(((JSONArray) v).get(i)));
		return v;
	}

	/** The contract's encrypt3DES: DESede/ECB/PKCS5Padding, uppercase hex; null gives "". */
	static String des(String s) {
		if (s == null)
			return "";
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("VelnoriaTgLendingKey3DES".getBytes(StandardCharsets.UTF_8), "DESede"));
			StringBuilder sb = new StringBuilder();
			for (byte b : c.doFinal(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- building answers

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject ok(Object... kv) {
		return o("error", -1, "msg", "操作成功").fluentPutAll(o(kv));
	}

	static JSONObject t(long ms) {
		return o("time", ms);
	}

	static long ms(JSONObject row, String key) {
		JSONObject t = row.getJSONObject(key);
		return t == null ? 0 : t.getLongValue("time");
	}

	long now() {
		return System.currentTimeMillis();
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	static String sec(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** The text of a number without a needless ".0" (50000.0 gives "50000"). */
	static String num(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(r2(v));
	}

	// ---- tables

	@SuppressWarnings({ "unchecked", "rawtypes" })
	List<JSONObject> rows(String table) {
		JSONArray a = db.getJSONArray(table);
		if (a == null)
			db.put(table, a = new JSONArray());
		return (List) a;
	}

	List<JSONObject> where(String table, Predicate<JSONObject> p) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject row : rows(table))
			if (p.test(row))
				r.add(row);
		return r;
	}

	/** The rows whose key holds the value (compared as text). */
	List<JSONObject> by(String table, String key, Object value) {
		return where(table, r -> String.valueOf(r.get(key)).equals(String.valueOf(value)));
	}

	/** Two ids (or values) compared as text. */
	static boolean same(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	JSONObject find(String table, Object id) {
		List<JSONObject> r = by(table, "id", id);
		return r.isEmpty() ? null : r.get(0);
	}

	JSONObject need(String table, Object id, String msg) {
		JSONObject r = find(table, id);
		if (r == null)
			throw new Fail(1, msg);
		return r;
	}

	JSONObject add(String table, JSONObject row) {
		row.put("id", ++seq);
		rows(table).add(row);
		return row;
	}

	/** The user named by the parameter; -2 (not logged in) when it is missing or unknown. */
	JSONObject user(P p, String key) {
		JSONObject u = find("users", p.s(key));
		if (u == null)
			throw new Fail(-2, "请先登录");
		return u;
	}

	JSONObject verified(P p, String key) {
		JSONObject u = user(p, key);
		if (u.getString("realName").isEmpty())
			throw new Fail(1, "请先实名认证");
		return u;
	}

	JSONObject userByPhone(String phone) {
		List<JSONObject> r = by("users", "mobile", phone);
		return r.isEmpty() ? null : r.get(0);
	}

	/** One page (1-based) of the rows; the size is the request's pageSize, else 18. */
	static <T> List<T> page(List<T> all, P p, String pageKey) {
		int size = p.i("pageSize", 18), cur = Math.max(1, p.i(pageKey, 1));
		int from = (cur - 1) * size;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** {"totalCount": n, "page": [...]} of the request's page. */
	static JSONObject paged(List<?> all, P p, String pageKey) {
		return o("totalCount", all.size(), "page", page(all, p, pageKey));
	}

	// ---- money

	/** Changes a user's balance and writes a fund record (op 97); type is 1-based as the app lists them. */
	void fund(JSONObject u, int type, String name, double amount) {
		u.put("balance", r2(u.getDoubleValue("balance") + amount));
		add("funds", o("userId", u.get("id"), "type", type, "name", name, "amount", r2(Math.abs(amount)), "time", t(now()),
				"user_balance", u.get("balance"), "freeze", u.getDoubleValue("freeze"), "recieve_amount", receivable(u),
				"balance", r2(u.getDoubleValue("balance") + u.getDoubleValue("freeze"))));
	}

	/** What a repayment bill asks: principal and interest. */
	static double due(JSONObject b) {
		return r2(b.getDoubleValue("principal") + b.getDoubleValue("interest"));
	}

	/** Principal and interest still to come to the user from loans being repaid or raised. */
	double receivable(JSONObject u) {
		double s = 0;
		for (JSONObject i : by("invests", "userId", u.get("id"))) {
			JSONObject l = find("loans", i.get("loanId"));
			if (l != null && l.getIntValue("status") >= 1 && l.getIntValue("status") <= 4)
				s += i.getDoubleValue("amount") + interest(l, i.getDoubleValue("amount"));
		}
		return r2(s);
	}

	/** The interest a sum earns over a loan's whole term. */
	static double interest(JSONObject l, double amount) {
		return r2(amount * l.getDoubleValue("apr") / 100 * months(l) / 12);
	}

	static double months(JSONObject l) {
		int u = l.getIntValue("periodUnit");
		double n = l.getDoubleValue("period");
		return u == -1 ? n * 12 : u == 1 ? n / 30 : n;
	}

	static String deadline(JSONObject l) {
		int u = l.getIntValue("periodUnit");
		return num(l.getDoubleValue("period")) + (u == -1 ? "年" : u == 1 ? "天" : "个月");
	}

	/** A fresh numeric code of the given length. */
	String code(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}
}
