/*
 * Binds home-page full-bid rows from FullInvest entries through a cached ViewHolder. Each row
 * shows the number, the rate with a percent sign, the invested amount to two decimals, and an
 * image loaded by ImageManager. The item id is the product id.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.FullInvest;
import com.velnoria.tg.manager.ImageManager;

import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * 首页的满标列表：图片、编号、年利率和已投金额。图片地址已由 HomeFragment 补全。
 */
public class FullInvestAdapter extends RowAdapter<FullInvest> {

	public FullInvestAdapter(Context context, LinkedList<FullInvest> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		// Returns the product id rather than the position, so click callbacks receive the product
		// id as their id argument.
		return data.get(position).getProduct_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// First use inflates the row and stores its views in the tag. Recycled rows reuse the tag
		// and skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adp_full_invest, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.adp_full_img);
			vh.num = (TextView) convertView.findViewById(R.id.adp_full_num);
			vh.apr = (TextView) convertView.findViewById(R.id.adp_full_apr);
			vh.amount = (TextView) convertView.findViewById(R.id.adp_full_amount);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FullInvest fi = data.get(position);
		vh.num.setText(fi.getNum());
		vh.apr.setText(fi.getApr() + "%");
		// Always two decimals, so 1234.5 shows as 已投￥1234.50.
		vh.amount.setText("已投￥" + new DecimalFormat("0.00").format(fi.getHas_invested_amount()));
		ImageManager.getInstance().displayImage(fi.getBid_image_filename(), vh.img,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		ImageView img;
		TextView num, apr, amount;
	}
}
