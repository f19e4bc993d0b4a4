package com.velnoria.tg.utils;

import android.text.TextUtils;
import android.widget.EditText;

public class VUtil {

	/** 输入框为空（去掉首尾空格后）时为真 */
	public static boolean trView(EditText et) {
		return TextUtils.isEmpty(et.getText().toString().trim());
	}
}
