/*
 * Shows a LinkedList of MyDebtRight transfers in item_tranfer rows, reusing each row's ViewHolder
 * from the view tag. Each position has two ids: getItemId gives the entity id and getTransferId
 * gives the invest transfer id, so callers pick the one they need. Each bind reads the clock, so
 * the remaining-time text reflects the moment the row was last drawn.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.MyDebtRight;
import com.velnoria.tg.manager.Utils;

import java.util.LinkedList;

public class MyDebtAdp extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;

	LinkedList<MyDebtRight> data;

	public MyDebtAdp(Context context, LinkedList<MyDebtRight> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public MyDebtRight getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return data.get(position).getId();
	}

	/**
	 * Indexes the list the same way as getItemId, so an out-of-range position throws from the
	 * list.
	 */
	public long getTransferId(int position) {
		return data.get(position).getInvest_transfer_id();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_tranfer, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_transfer_title);
			holder.info = (TextView) convertView.findViewById(R.id.tv_transfer_info);
			holder.time = (TextView) convertView.findViewById(R.id.tv_transfer_time);
			holder.principal_money = (TextView) convertView.findViewById(R.id.tv_transfer_principal_money);
			holder.auction_money = (TextView) convertView.findViewById(R.id.tv_transfer_auction_money);
			holder.now_money = (TextView) convertView.findViewById(R.id.transfer_now_money);
			holder.talent = (TextView) convertView.findViewById(R.id.talent);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns a null title into the text "null" instead of passing null to setText.
		holder.title.setText(data.get(position).getTransfer_title()+"");
		holder.info.setText(data.get(position).getTransfer_reason() + "");
		// Milliseconds left until the end time, zero or negative once it has passed; an end 90,000
		// ms after now gives 90000, which is handed to Utils.parseDate along with a status text.
		long tm = data.get(position).getEnd_time().getTime() - System.currentTimeMillis();
		holder.time.setText(Utils.parseDate(tm,"已过期"));
		holder.principal_money.setText("￥" + data.get(position).getDebt_amount() + "");
		holder.auction_money.setText("￥" + data.get(position).getTransfer_price() + "");
		holder.now_money.setText("￥" + data.get(position).getMax_offer_price() + "");
		// Set on every bind, with GONE taking no space, so a recycled row never keeps the badge of
		// a quality debt it showed before.
		holder.talent.setVisibility(data.get(position).isIs_quality_debt()== true?View.VISIBLE:View.GONE);
		return convertView;
	}

	final class ViewHolder {
		public TextView title;
		public TextView info;
		public TextView time;
		public TextView principal_money;
		public TextView auction_money;
		public TextView now_money;
		public TextView talent;

	}
}
