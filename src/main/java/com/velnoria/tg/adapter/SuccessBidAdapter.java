/*
 * Binds a list of completed bids to rows that show title, a fixed status label, amount, period,
 * expected return and a thumbnail. Each row's views are found once and kept in a ViewHolder tag
 * for reuse. The amount and the rate are formatted separately, and the image loads through the
 * shared ImageManager.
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
import com.velnoria.tg.entity.SuccessBid;
import com.velnoria.tg.manager.ImageManager;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class SuccessBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	/**
	 * The caller's list is held directly, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	LinkedList<SuccessBid> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public SuccessBidAdapter(Context context, LinkedList<SuccessBid> data) {
		this.inflater = LayoutInflater.from(context);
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
		// Ids are positions, not entity ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_success_bid, null);
			holder.tv_paybid_title = (TextView) convertView
					.findViewById(R.id.tv_paybid_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_qishu = (TextView) convertView
					.findViewById(R.id.tv_qishu);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.paybid_img = (ImageView) convertView
					.findViewById(R.id.paybid_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The pattern keeps up to 11 decimals with no trailing zeros and ends in a literal space,
		// so 1500.50 shows as "1500.5 ".
		DecimalFormat df = new DecimalFormat("############.########### ");
		// 名字
		holder.tv_paybid_title.setText(data.get(position).getTitle()
				.toString());
		// 状态
		holder.tv_type.setText("已还款");
		// 金额
		holder.tv_money.setText("￥" + df.format(data.get(position).getAmount()));
		// 期数
		holder.tv_qishu.setText(data.get(position).getPeriod());
		// 收益
		String apr = data.get(position).getApr();
		// apr must be a numeric string, because parseDouble throws on null or non-numeric text.
		Double aprValue = Double.parseDouble(apr);
		// Fixed two decimals, so "12.5" becomes "12.50".
		DecimalFormat df2 = new DecimalFormat("0.00");
		// 格式化后的值
		String aprText = df2.format(aprValue);
		holder.tv_time.setText("预期收益:" + aprText + "%");

		// Called on every bind so a recycled row gets the image for its current position.
		ImageManager.getInstance().displayImage(
				data.get(position).getSmall_image_filename(), holder.paybid_img,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_paybid_title, tv_type, tv_money, tv_qishu, tv_time;
		// 分类图片
		public ImageView paybid_img;
	}
}
