/*
 * Lists audit subjects as rows of item_audit_subject, one row per map with "AuditSubjectName" and
 * "auditStatus". The status text decides both the label color and whether the state icon is shown,
 * so rows that passed audit look different from all others. The map list is held by reference, and
 * positions double as item ids.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;

import java.util.List;
import java.util.Map;

/**
 * 审核
 */
public class AuditSubjectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<Map<String, Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuditSubjectAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the caller inserts or removes maps.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_audit_subject, null);
			holder.audit_subject_certificate = (TextView) convertView.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_state_text = (TextView) convertView.findViewById(R.id.audit_subject_state_text);
			holder.audit_subject_certificate = (TextView) convertView.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_state_img = (ImageView) convertView.findViewById(R.id.audit_subject_state_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> child = data.get(position);
		// Both keys are read through toString, so each map must hold them as non-null values;
		// auditStatus is read again below for the comparison.
		holder.audit_subject_certificate.setText(child.get("AuditSubjectName").toString());
		holder.audit_subject_state_text.setText(child.get("auditStatus").toString());
		  
		// Green and no icon are the default, set on every bind since a recycled row may show another
		// item's. Only a status exactly equal to "通过审核" keeps them; any other text turns the label
		// light gray and sets the btn_search icon.
		int color=inflater.getContext().getResources().getColor(R.color.text_green);
		holder.audit_subject_state_img.setImageDrawable(null);
		if(!child.get("auditStatus").toString().equals("通过审核")){
			holder.audit_subject_state_img.setImageResource(R.drawable.btn_search);
			color=inflater.getContext().getResources().getColor(R.color.text_gray_light);
		}
		// The color is applied once, after the branch, so each bind overwrites the color left by
		// the previous item in a recycled row.
		holder.audit_subject_state_text.setTextColor(color);
		return convertView;	
	}

	final class ViewHolder {
		public TextView audit_subject_certificate,audit_subject_state_text,audit_subject_look;
		public ImageView audit_subject_state_img;
	
	}
}
