/*
 * Adds no behaviour of its own: all three arguments go straight to ScreendateAdp, so any change
 * belongs there.
 */
package com.velnoria.tg.adapter;

import android.content.Context;

/**
 * 筛选菜单的可展开列表适配器，即 ScreendateAdp。
 */
public class ScreenAdapter extends ScreendateAdp {

	public ScreenAdapter(Context context, int groupResource, int[] contentResource) {
		super(context, groupResource, contentResource);
	}
}
