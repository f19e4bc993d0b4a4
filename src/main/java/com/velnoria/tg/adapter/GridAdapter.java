/*
 * Feature grid for the side menu. It shows one cell per GridEntity, named through
 * DataService.children, plus one trailing add cell. The count is therefore one more than the data
 * size.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataService;
import com.velnoria.tg.entity.GridEntity;

import java.util.ArrayList;

/**
 * 侧边菜单的功能格子：每项显示 DataService.children 中的名称，最后多一格“添加”
 * （CenterHallFragment 点击它打开 AddFeaturesActivity）。
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GridEntity> data;

	public GridAdapter(Context context, ArrayList<GridEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// The extra slot is the add cell. With empty data the grid still shows that one cell.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no entity, so the last position yields null.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adp_grid_item, parent, false);
		}
		if (position < data.size()) {
			// group_id picks the row and cls_id the column of DataService.children.
			GridEntity e = data.get(position);
			((TextView) convertView).setText(DataService.children[e.group_id][e.cls_id]);
		} else {
			((TextView) convertView).setText("+ 添加");
		}
		return convertView;
	}
}
