/*
 * Lists the stuff entries of an apply record, one row per StuffInApplyRecord, with its name and
 * its status text. The list handed to the constructor is kept as is, so the caller's later changes
 * to it appear once the list is redrawn. Each row comes from list_review with its ImageButton
 * hidden, and a recycled row reuses the ViewHolder kept in its tag.
 */
package com.velnoria.tg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.StuffInApplyRecord;

import java.util.List;

public class ApplyRecordStuff extends BaseAdapter {
	private Context context;
	private LayoutInflater layout;
	private List<StuffInApplyRecord> data;
	private int curPosition;//当前行
    private Dialog dialog;
	
	/**
	 * Stores the caller's list directly instead of a copy; curPosition starts at row 0 and is what
	 * getCurPosition reports.
	 */
	public ApplyRecordStuff(Context ct, List<StuffInApplyRecord> list) {
		context = ct;
		layout = LayoutInflater.from(ct);
		data = list;
		curPosition = 0;
	}
	
	public int getCurPosition(){
		return curPosition;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StuffInApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entity itself rather than the row position, so it stays with the
		// item if the list is reordered.
		return getItem(position).getId();
	}
	
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.list_review, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_one);
			holder.mage = (TextView) convertView.findViewById(R.id.mage);
			holder.bn =(ImageButton)convertView.findViewById(R.id.bn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(data.get(position).getName());
		holder.mage.setText(data.get(position).getStrStatus());
		// Hidden on every bind, recycled rows included; INVISIBLE rather than GONE keeps the
		// button's space in the row layout.
		holder.bn.setVisibility(View.INVISIBLE);//设置按钮不可见
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv,mage;
		private ImageButton bn;
	}

}
