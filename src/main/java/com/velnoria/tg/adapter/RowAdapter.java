/*
 * Base class for the app's list adapters. It holds the backing list and a LayoutInflater made from
 * the constructor's context, takes count and items from that list and leaves getView to
 * subclasses. The list is kept by reference, not copied, so a change the caller makes to it shows
 * up after notifyDataSetChanged.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的共同部分：数据列表与加载行布局的inflater，行号即id
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<T> data;

	public RowAdapter(Context context, List<T> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
