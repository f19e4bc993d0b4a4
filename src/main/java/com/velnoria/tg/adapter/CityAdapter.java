/*
 * City spinner adapter over the caller's list. The closed view fills text1 in spinner_resource,
 * and the drop-down uses spinner_text, whose root is a TextView. Both show the city name.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.City;

import java.util.List;

/**
 * 城市下拉框适配器，显示城市名；getItemId 返回城市 id。直接使用传入的列表。
 */
public class CityAdapter extends ArrayAdapter<City> {
	private LayoutInflater inflater;

	public CityAdapter(Context context, List<City> citys) {
		super(context, R.layout.spinner_resource, citys);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		// Uses the city id rather than the position, so a spinner's selected item id is the city
		// id itself.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_resource, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_text, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}
