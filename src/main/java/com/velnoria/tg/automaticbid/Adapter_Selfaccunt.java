/*
 * Backs a list of the user's own loan entries, turning each map into a row with title, amount in
 * yuan, term in months, a status label and the date. getView inflates a row only when no recycled
 * view is supplied and otherwise reuses the ViewHolder kept as the view's tag. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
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

public class Adapter_Selfaccunt extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List<Map<String, Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Adapter_Selfaccunt(Context c, List<Map<String, Object>> d) {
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
			convertView = inflater.inflate(R.layout.item_adapterselfaccunt, null);
			holder = new ViewHolder();
			holder.tittle = (TextView) convertView.findViewById(R.id.tittle);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.sta = (TextView) convertView.findViewById(R.id.sta);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);

		// Both casts are unchecked at compile time: title must be a String and amount an Integer,
		// or the cast throws ClassCastException; null passes and shows as null.
		String tittle = (String) child.get("title");
		Integer money = (Integer) child.get("amount");

		holder.tittle.setText(tittle + "");
		// An Integer 2000 renders as 2000元.
		holder.amount.setText(money + "元");
		holder.type.setText(child.get("period") + "个月");

		// Status must be an Integer to match; 1 and 2 both map to the same borrowing label, 3 to
		// awaiting disbursement, 4 to repaying and 5 to repaid.
		if (child.get("status").equals(1)) {
			holder.sta.setText("借款中");
		} else if (child.get("status").equals(2)) {
			holder.sta.setText("借款中");
		} else if (child.get("status").equals(3)) {
			holder.sta.setText("待放款");
		} else if (child.get("status").equals(4)) {
			holder.sta.setText("还款中");
		} else if (child.get("status").equals(5)) {
			holder.sta.setText("已还款");
		}

		// time must be a JSONObject with epoch milliseconds under its own time key.
		JSONObject time = (JSONObject) child.get("time");

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			holder.time.setText(formatter.format(new Date(time.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	final class ViewHolder {
		private TextView time;
		private TextView tittle;
		private TextView type;
		private TextView amount;
		private TextView sta;

	}
}
