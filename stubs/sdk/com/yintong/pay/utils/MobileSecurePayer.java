// Stand-in for the LianLian pay SDK (MobileSecurePayer), a billing service: it takes no money and
// answers "unpaid" unless a test has called setPaid(true). A paid order is first announced to the
// lending server (the order's notify_url, else the server's /app/paynotify), as the payment service does.
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

import com.velnoria.tg.engine.DataHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {
	private static boolean paid;

	/** For tests: whether later pay() calls answer paid (default false = unpaid). */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** Posts the result JSON text to handler as message what; returns whether the request was taken. */
	public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
		JSONObject ret = new JSONObject();
		try {
			if (paid) {
				ret.put("ret_code", "0000").put("ret_msg", "交易成功").put("result_pay", "SUCCESS");
				JSONObject order = new JSONObject(content);
				new Thread(() -> {
					notice(order);
					handler.obtainMessage(what, ret.toString()).sendToTarget();
				}).start();
				return true;
			}
			ret.put("ret_code", "1006").put("ret_msg", "未支付");
		} catch (JSONException e) {
			return false;
		}
		handler.obtainMessage(what, ret.toString()).sendToTarget();
		return true;
	}

	/** The payment service's notice of a paid order to the merchant's server. */
	private static void notice(JSONObject order) {
		String url = order.optString("notify_url", "/app/paynotify");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL((url.startsWith("/") ? DataHandler.DOMAIN : "") + url
					+ "?no_order=" + URLEncoder.encode(order.optString("no_order"), "UTF-8")
					+ "&money_order=" + URLEncoder.encode(order.optString("money_order"), "UTF-8") + "&result_pay=SUCCESS").openConnection();
			try (InputStream in = c.getInputStream()) {
				in.readAllBytes();
			}
		} catch (Exception e) {
			// 通知失败：订单仍未入账
		}
	}
}
