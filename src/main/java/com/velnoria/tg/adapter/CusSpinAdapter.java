/*
 * String spinner adapter over the platform ArrayAdapter. The closed view uses text1 inside
 * spinner_resource. getDropDownView inflates spinner_text, whose root is a TextView, for the open
 * list.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下拉框的文字适配器。直接使用传入的列表，调用方改动列表后调用 notifyDataSetChanged 即可。
 */
public class CusSpinAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater;

	public CusSpinAdapter(Context context, List<String> list) {
		super(context, R.layout.spinner_resource, R.id.text1, list);
		inflater = LayoutInflater.from(context);
	}

	public CusSpinAdapter(Context context, int arrayRes) {
		// The resource array is copied into an ArrayList because a bare Arrays.asList is
		// fixed-size, and add or remove on it would throw.
		this(context, new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(arrayRes))));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_text, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
