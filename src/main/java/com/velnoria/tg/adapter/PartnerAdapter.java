/*
 * Turns each Partner into a list row with its logo, name and description, using the list and
 * inflater held by RowAdapter. getView inflates adp_partner only for a new row and keeps its three
 * child views in a ViewHolder stored as the row's tag. On every call it rebinds those views from
 * the item at the position. The image address goes to ImageManager unchanged.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.Partner;
import com.velnoria.tg.manager.ImageManager;

import java.util.LinkedList;

/**
 * 合作伙伴：标志、名称和简介。图片地址已由 PartnerActivity 补全。
 */
public class PartnerAdapter extends RowAdapter<Partner> {

	public PartnerAdapter(Context context, LinkedList<Partner> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already has its ViewHolder as a tag, so findViewById runs only when a
		// fresh row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adp_partner, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.adp_partner_img);
			vh.name = (TextView) convertView.findViewById(R.id.adp_partner_name);
			vh.desc = (TextView) convertView.findViewById(R.id.adp_partner_desc);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Partner pa = data.get(position);
		vh.name.setText(pa.getPa_name());
		vh.desc.setText(pa.getPa_description());
		ImageManager.getInstance().displayImage(pa.getPa_image_filename(), vh.img,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		ImageView img;
		TextView name, desc;
	}
}
