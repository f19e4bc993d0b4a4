/*
 * Substring-matching autocomplete adapter. The constructor copies the items into shown. The Filter
 * scans the full objects array for items whose lowercase toString contains the lowercase input,
 * and publishResults swaps shown for that match list. getCount, getItem and getView read only
 * shown, so the objects array is never altered.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自动完成的下拉适配器：输入的文字出现在条目中任意位置即匹配（如支行名称中间的地名）。
 * 条目布局的根视图须为 TextView。
 */
public class ArrayAdapter<T> extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private int resource;
	/**
	 * Full item set that every filter pass scans. It is kept apart from shown so that a shorter
	 * input can widen the results again.
	 */
	private T[] objects;
	private List<T> shown;

	public ArrayAdapter(Context context, int resource, T[] objects) {
		inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.objects = objects;
		shown = new ArrayList<T>(Arrays.asList(objects));
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public T getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		((TextView) convertView).setText(getItem(position).toString());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<T> list = new ArrayList<T>();
				// A null constraint becomes the empty key, which every item contains, so all items
				// return. The key "bei" matches "Hebei Road".
				String key = constraint == null ? "" : constraint.toString().toLowerCase();
				for (T t : objects) {
					if (t.toString().toLowerCase().contains(key)) {
						list.add(t);
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// By the Filter contract performFiltering runs on a worker thread and
				// publishResults on the UI thread, so shown is replaced only on the thread that
				// reads it.
				shown = (List<T>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
