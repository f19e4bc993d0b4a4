/*
 * Backs a list of bid records, turning each map into a row with a masked user name, an amount
 * formatted by StringManager.parseAmount behind a currency sign, and the bid date. getView
 * inflates a row only when no recycled view is given and otherwise reuses the ViewHolder stored in
 * the view's tag. The adapter reads the caller's list directly, so changes to it need
 * notifyDataSetChanged.
 */
package com.velnoria.tg.automaticbid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.StringManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_RecordBid extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List<Map<String, Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Adapter_RecordBid(Context c, List<Map<String, Object>> d) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapterborrowrecord, null);
			holder = new ViewHolder();
			holder.borrower_person = (TextView) convertView.findViewById(R.id.person);
			holder.borrower_money = (TextView) convertView.findViewById(R.id.money);
			holder.borrower_date = (TextView) convertView.findViewById(R.id.date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);

		// toString throws if user_name is missing, so every record must carry one.
		String per = child.get("user_name").toString();
		int len = per.length();
		
        // 按用户名长度隐去中间部分
        if (per.length() < 5) {
            // Names shorter than five keep up to three leading characters: abcd becomes abc**, ab
            // becomes ab**, and an empty name becomes **.
            per = per.substring(0, Math.min(3, len)) + "**";
        }else if (per.length() > 4 && per.length() < 11) {
            // Names of five to ten characters keep only their first three, so abcdefg becomes
            // abc***.
            per = per.substring(0, 3) + "***";
        }else if (per.length() == 11) {
            // An eleven-character name keeps its first three and last four characters, so
            // 13812345678 becomes 138****5678.
            per = per.substring(0, 3) + "****" + per.substring(len-4);
        }else if (per.length()> 11) {
            // Longer names keep the same ends with five stars between them, so a twelve-character
            // name abcdefghijkl becomes abc*****ijkl.
            per = per.substring(0, 3) + "*****" + per.substring(len-4);
        }
		holder.borrower_person.setText(per);
		// amount must be present, since toString on null throws; the parsed text is prefixed with
		// a fullwidth yen sign.
		holder.borrower_money.setText("￥" + StringManager.parseAmount(child.get("amount").toString()));

		// time must be a JSONObject with epoch milliseconds under its time key, shown as
		// yyyy-MM-dd in the default time zone.
		JSONObject bidTime = (JSONObject) child.get("time");
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			holder.borrower_date.setText(formatter.format(new Date(bidTime.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Cache of one row's three views, stored as the row's tag.
	 */
	final class ViewHolder {
		private TextView borrower_person;
		private TextView borrower_money;
		private TextView borrower_date;

	}
}
