/*
 * Binds bid records into item_borrower_record_bill rows, the same layout BorrowerRecordBidAdpter
 * uses, with ViewHolder recycling. Each row gets the name, the amount, the day and two indicators
 * taken from the record. The client code chooses the terminal icon. The automatic-invest flag,
 * together with the client code, chooses the text label.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.BidRecordsData;
import com.velnoria.tg.manager.StringManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 投标记录（op40）：名称、金额、日期、投标终端及手动/自动，行布局同 BorrowerRecordBidAdpter。
 */
public class RecordBidAdapter extends RowAdapter<BidRecordsData> {

	public RecordBidAdapter(Context context, List<BidRecordsData> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_borrower_record_bill, null);
			holder = new ViewHolder();
			holder.person = (TextView) view.findViewById(R.id.item_borrower_records_bill_person);
			holder.money = (TextView) view.findViewById(R.id.item_borrower_records_bill_money);
			holder.date = (TextView) view.findViewById(R.id.item_borrower_records_bill_date);
			holder.tv_way = (TextView) view.findViewById(R.id.tv_way);
			holder.iv_way = (ImageView) view.findViewById(R.id.iv_way);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		BidRecordsData d = data.get(position);
		holder.person.setText(d.getName());
		// The ￥ sign is put in front of whatever StringManager.parseAmount returns for the raw
		// invest amount.
		holder.money.setText("￥" + StringManager.parseAmount(d.getInvest_amount()));
		// The record's time object is turned into a Date through its millisecond value and then
		// formatted as year-month-day.
		holder.date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(d.getTime().getTime())));
		// Client 2 shows icon_two_androld3x, 3 shows the apple icon and 4 the web icon. Every
		// other value, 1 and 5 included, falls back to the computer icon.
		int client = d.getClient();
		if (client == 2) {
			holder.iv_way.setImageResource(R.drawable.icon_two_androld3x);
		} else if (client == 3) {
			holder.iv_way.setImageResource(R.drawable.icon_two_apple3x);
		} else if (client == 4) {
			holder.iv_way.setImageResource(R.drawable.icon_two_web3x);
		} else {
			holder.iv_way.setImageResource(R.drawable.icon_two_computer3x);
		}
		// Only 0 counts as manual, and any other value counts as automatic. Client 5 changes just
		// the automatic label to 智能理财, while its icon stays the computer one.
		if (d.getIs_automatic_invest() == 0) {
			holder.tv_way.setText("手动");
		} else {
			holder.tv_way.setText(client == 5 ? "智能理财" : "自动");
		}
		return view;
	}

	final class ViewHolder {
		TextView person, money, date, tv_way;
		ImageView iv_way;
	}
}
