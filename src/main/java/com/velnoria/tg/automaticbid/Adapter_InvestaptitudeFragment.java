/*
 * Binds plan rows from the op198 list, where each row is a map, into item_tranfer views with
 * ViewHolder recycling. Map values are read by key and joined as text: the title, the rate with a
 * % sign, the period in months and a status label.
 */
package com.velnoria.tg.automaticbid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.RowAdapter;

import java.util.List;
import java.util.Map;

/**
 * 计划列表（op198 的 list，每项为 map），行布局同 TransferAdapter：标题、年利率、期限和状态。
 */
public class Adapter_InvestaptitudeFragment extends RowAdapter<Map<String, Object>> {

	public Adapter_InvestaptitudeFragment(Context c, List<Map<String, Object>> d) {
		super(c, d);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tranfer, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_invest_title);
			holder.pro = (TextView) convertView.findViewById(R.id.tv_invest_pro);
			holder.deadline = (TextView) convertView.findViewById(R.id.deadline);
			holder.status = (TextView) convertView.findViewById(R.id.tv_bt2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);
		// Joining with "" turns a missing title into the text "null" instead of throwing.
		holder.title.setText("" + child.get("title"));
		// apr and period are appended as stored, with no number formatting, so a missing key shows
		// as "null%" or "null个月".
		holder.pro.setText(child.get("apr") + "%");
		holder.deadline.setText(child.get("period") + "个月");
		// status 2 marks a closed plan, as in TransferAdapter.
		holder.status.setText("2".equals("" + child.get("status")) ? "已结束" : "马上加入");
		return convertView;
	}

	final class ViewHolder {
		private TextView title, pro, deadline, status;
	}
}
