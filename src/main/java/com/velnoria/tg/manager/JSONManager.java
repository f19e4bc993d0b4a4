/*
 * Reads server replies with org.json's opt methods, which return defaults instead of throwing, and
 * copies objects into plain maps.
 */
package com.velnoria.tg.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 服务器返回的JSON：error为-1表示成功，msg为提示信息 */
public class JSONManager {

	public static int getError(JSONObject jobj) {
		// optInt gives 0 when error is missing or not numeric, so a missing error never counts as
		// success.
		return jobj.optInt("error");
	}

	public static String getMsg(JSONObject jobj) {
		return jobj.optString("msg");
	}

	public static int getInt(JSONObject jobj, String key) {
		return jobj.optInt(key);
	}

	/** 各值保持org.json的类型(Integer、String、JSONObject...) */
	public static Map<String, Object> getMapForJson(JSONObject jobj) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jobj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jobj.opt(key));
		}
		return map;
	}

	public static List<Map<String, Object>> getlistForJson(JSONArray jarr) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jarr.length(); i++) {
			// Expects every element to be a JSON object; the list keeps the array's order, but
			// each map is an unordered HashMap.
			list.add(getMapForJson(jarr.optJSONObject(i)));
		}
		return list;
	}

	/** 取值的文本，无值(或JSON null)时返回def */
	public static String getMapValue(Map<String, Object> map, String key, String def) {
		Object v = map.get(key);
		return v == null || v == JSONObject.NULL ? def : v.toString();
	}

	/** 无值或为空时设为默认值 */
	public static void setMapDef(Map<String, Object> map, String key, String def) {
		// Missing keys, JSON null and empty text all count as empty, so a value of "" under key
		// becomes def.
		if (getMapValue(map, key, "").length() == 0) {
			map.put(key, def);
		}
	}
}
