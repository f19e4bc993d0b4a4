/*
 * Small formatters for person and bid views: icon choice, masked names, HTML snippets with font
 * colours, and unit or status text.
 */
package com.velnoria.tg.manager;

import android.content.Context;
import android.content.res.Resources;

import com.velnoria.tg.R;

public class PersonUtils {

	public static String getImgPath(String path) {
		return Utils.getImageUrl(path);
	}

	public static int getIsCollectIcon(boolean collected) {
		return collected ? R.drawable.util_collect_on : R.drawable.util_collect_off;
	}

	public static int getIsVipIcon(boolean vip) {
		return vip ? R.drawable.util_vip_on : R.drawable.util_vip_off;
	}

	/** 隐去名字：张三丰 -> 张*** */
	public static String getName(String name) {
		if (name == null || name.length() < 2) {
			// Null and one-character names come back unchanged; "AB" becomes "A***".
			return name;
		}
		return name.charAt(0) + "***";
	}

	/** 例：借款记录：正常 3次 流标 1次 */
	public static String getRecord(String title, Integer n1, String label1, Integer n2, String label2) {
		return title + "：" + label1 + " <font color=\"#e34f4f\">" + n1 + "</font>次 " + label2
				+ " <font color=\"#e34f4f\">" + n2 + "</font>次";
	}

	/** 进度百分比，大于0不足1时记为1 */
	public static int getSchedule(Object schedule) {
		// The value's text must be numeric: 0.5 becomes 1, 99.7 is cut to 99, and 0 stays 0.
		double d = Double.parseDouble(String.valueOf(schedule));
		return d > 0 && d < 1 ? 1 : (int) d;
	}

	/** 期限单位：-1 年，0 月，1 天 */
	public static String getTimeUnit(Object unit, Context context) {
		String u = String.valueOf(unit);
		// Any other value, such as 0, gives 个月.
		return "-1".equals(u) ? "年" : "1".equals(u) ? "天" : "个月";
	}

	/** 借款状态 0-5 取 util_borrow_status，其余为流标 */
	public static String getborrowStatus(Resources res, int status) {
		String[] names = res.getStringArray(R.array.util_borrow_status);
		// The last array entry is the fallback: with seven names, 0 to 5 map directly, while 6 or
		// -1 give the last entry.
		return status >= 0 && status < names.length - 1 ? names[status] : names[names.length - 1];
	}

	public static String gethtmlText(String keyColor, String key, String valueColor, String value) {
		return "<font color=\"" + keyColor + "\">" + key + "</font><font color=\"" + valueColor + "\">"
				+ value + "</font>";
	}
}
