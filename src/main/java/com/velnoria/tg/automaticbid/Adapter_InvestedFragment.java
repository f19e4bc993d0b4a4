/*
 * Backs a list of finished investment entries, turning each map into a row with title, expected
 * return rate, term in months, joined amount, a completion state and the join date. getView
 * inflates a row only when no recycled view is supplied and otherwise reuses the ViewHolder kept
 * in the view's tag. The list given to the constructor is held by reference, so changes to it
 * appear only after notifyDataSetChanged.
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

public class Adapter_InvestedFragment extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List<Map<String, Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Adapter_InvestedFragment(Context c, List<Map<String, Object>> d) {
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
		// Six TextViews are looked up once per inflated row; the holder field named data holds the
		// term view, not the list.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapterinvested, null);
			holder = new ViewHolder();
			holder.tt = (TextView) convertView.findViewById(R.id.tittle);
			holder.status = (TextView) convertView.findViewById(R.id.state);
			holder.pro = (TextView) convertView.findViewById(R.id.pro);
			holder.data = (TextView) convertView.findViewById(R.id.date);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);

		// Values are concatenated into fixed labels, so a missing key shows as the text null
		// rather than failing.
		holder.tt.setText("" + child.get("title"));
		holder.pro.setText("预期收益：" + child.get("apr") + "%");
		holder.data.setText("期限：" + child.get("period") + "个月");
		holder.amount.setText("加入金额：" + child.get("amount"));
		
		// Balance is compared as text: an Integer 0 or the string 0 gives "0" and picks the first
		// label, while a Double 0.0 gives "0.0" and, like a null balance, falls to the else
		// branch.
		if (("" +child.get("balance")).equals("0")) {
			holder.status.setText("已完成");
		} else {
			holder.status.setText("已结束");
		}

		// time must be a JSONObject holding epoch milliseconds under its own time key, formatted
		// as yyyy-MM-dd in the default time zone.
		JSONObject joinTime = (JSONObject) child.get("time");

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			holder.time.setText("加入时间：" + formatter.format(new Date(joinTime.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Cache of one row's child views, stored as that row's tag.
	 */
	final class ViewHolder {
		private TextView status;
		private TextView tt;
		private TextView pro;
		private TextView data;
		private TextView amount;
		private TextView time;
	}
}
