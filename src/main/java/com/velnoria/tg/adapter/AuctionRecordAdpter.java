/*
 * Binds bid records to rows of item_borrower_record_bill, one row per map with "name",
 * "offer_price" and a "time" JSONObject. The caller's list is kept by reference, and positions
 * serve as item ids. getView inflates a row only when none is recycled, caches its three TextViews
 * in a ViewHolder tag, then fills person, price and a yyyy-MM-dd date on every bind.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标记录
 */
public class AuctionRecordAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<Map<String,Object>> data;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public AuctionRecordAdpter(Context context,List<Map<String,Object>> data){
		inflater = LayoutInflater.from(context);
		c=context;
		this.data=data;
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
		return position;
	}
	 	 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrower_record_bill,
					null);
			holder.auction_records_person = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_person);
			holder.auction_records_money = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_money);
			holder.auction_records_date = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String,Object> child = data.get(position);
		// Each map value is turned to text with toString, so a missing "name" or "offer_price" key
		// fails with a NullPointerException instead of showing an empty cell.
		holder.auction_records_person.setText(child.get("name").toString());
		holder.auction_records_money.setText(child.get("offer_price").toString());
		final JSONObject time=(JSONObject)child.get("time");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The nested object holds epoch milliseconds under its own "time" key, formatted in the
		// device's default time zone. If that key is absent the JSONException is only logged, and
		// the date cell keeps whatever text the recycled row had.
		try {
			holder.auction_records_date.setText(sdf.format(new Date(time.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;	
	}

	final class ViewHolder {
         public TextView auction_records_person,auction_records_money,auction_records_date;		
	}
}
