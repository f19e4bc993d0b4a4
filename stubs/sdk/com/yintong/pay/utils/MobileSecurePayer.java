// Stand-in for the LianLian pay SDK (MobileSecurePayer), a billing service: it takes no money and
// answers "unpaid" unless a test has called setPaid(true).
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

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
			} else {
				ret.put("ret_code", "1006").put("ret_msg", "未支付");
			}
		} catch (JSONException e) {
			return false;
		}
		handler.obtainMessage(what, ret.toString()).sendToTarget();
		return true;
	}
}
