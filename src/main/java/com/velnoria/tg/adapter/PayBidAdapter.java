/*
 * Shows loans in repayment as list rows, using the item_success_bid layout and the same ViewHolder
 * recycling as the other RowAdapter subclasses. Each bind fills in the title, a fixed "还款中"
 * status, the amount to two decimals, the period, the optional repayment date and the small image.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.PayBid;
import com.velnoria.tg.manager.ImageManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 还款中的借款，行布局同 SuccessBidAdapter。ment_time 为 0 时没有还款日。
 */
public class PayBidAdapter extends RowAdapter<PayBid> {

	public PayBidAdapter(Context context, LinkedList<PayBid> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_success_bid, null);
			holder.tv_paybid_title = (TextView) convertView.findViewById(R.id.tv_paybid_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.paybid_img = (ImageView) convertView.findViewById(R.id.paybid_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayBid bid = data.get(position);
		holder.tv_paybid_title.setText(bid.getTitle());
		holder.tv_type.setText("还款中");
		// DecimalFormat("0.00") always prints exactly two decimals and no grouping separators, so
		// 1234.5 is shown as ￥1234.50.
		holder.tv_money.setText("￥" + new DecimalFormat("0.00").format(bid.getAmount()));
		holder.tv_qishu.setText(bid.getPeriod());
		// Any non-zero value is read as milliseconds since the epoch and printed as year-month-day
		// in the device's default time zone.
		holder.tv_time.setText(bid.getMent_time() == 0 ? "" : "还款日:"
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(bid.getMent_time())));
		ImageManager.getInstance().displayImage(bid.getSmall_image_filename(), holder.paybid_img,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_paybid_title, tv_type, tv_money, tv_qishu, tv_time;
		public ImageView paybid_img;
	}
}
