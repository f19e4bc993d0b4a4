// Stand-in for the LianLian pay SDK (BaseHelper): order text, result parsing and the result dialog.
package com.yintong.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BaseHelper {

	public static String toJSONString(PayOrder order) {
		return new JSONObject(order.fields).toString();
	}

	/** "k=v&k=v" of the non-empty fields except sign, sorted by name: the text that gets signed. */
	public static String sortParamForSignCard(PayOrder order) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : order.fields.entrySet()) {
			if (e.getKey().equals("sign") || e.getValue().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static void showDialog(Activity context, String title, String msg, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
