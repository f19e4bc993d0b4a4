/*
 * Backs a list of receivable records: the caller passes in a list of maps, and getView turns each
 * map into one row showing a payment-status label, the interest and principal received, and the
 * receive date. Rows are recycled through a ViewHolder stored as each view's tag, so findViewById
 * runs only when a new row is inflated. The adapter keeps the caller's list itself, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.velnoria.tg.automaticbid;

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

public class Adapter_Intelligentbiddaccount extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List<Map<String, Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Adapter_Intelligentbiddaccount(Context c, List<Map<String, Object>> d) {
		inflater = LayoutInflater.from(c);
		context = c;
		data = d;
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
		// A null convertView means no recycled row is available, so one is inflated and its four
		// TextViews are cached in a new holder; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapterintelligentbiddaccount, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.type = (TextView) convertView.findViewById(R.id.status);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.lixi = (TextView) convertView.findViewById(R.id.lx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);

		// Status values are compared with equals against boxed Integers, so they match only when
		// the map holds an Integer; a Long -1, for instance, matches no branch.
		if (child.get("status").equals(0)) {
			holder.type.setText("正常收款");
		} else if (child.get("status").equals(-1)) {
			holder.type.setText("未收款");
		} else if (child.get("status").equals(-2)) {
			holder.type.setText("逾期未收款");
		} else if (child.get("status").equals(-3)) {
			holder.type.setText("本金垫付");
		} else if (child.get("status").equals(-4)) {
			holder.type.setText("逾期收款");
		} else if (child.get("status").equals(-5)) {
			holder.type.setText("待收款");
		} else if (child.get("status").equals(-6)) {
			holder.type.setText("逾期待付收款");
		}else if (child.get("status").equals(-7)) {
			holder.type.setText("债权转让");
		}
		
		// Concatenating with an empty string turns a missing interest into the text null instead
		// of throwing.
		holder.lixi.setText("" + child.get("receive_interest"));
		// Principal gets a trailing plus sign, so 1000 is shown as 1000+.
		holder.amount.setText(child.get("receive_corpus") + "+");

		// receive_time must be a JSONObject whose own time key holds epoch milliseconds, formatted
		// as yyyy-MM-dd in the device's default time zone; 0 shows as 1970-01-01 in a UTC zone.
		JSONObject receiveTime = (JSONObject) child.get("receive_time");

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			holder.time.setText(formatter.format(new Date(receiveTime.getLong("time"))));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Per-row cache of the inflated child views, kept in the row's tag so a recycled row skips
	 * findViewById.
	 */
	final class ViewHolder {
		private TextView time;
		private TextView type;
		private TextView amount;
		private TextView lixi;

	}
}
