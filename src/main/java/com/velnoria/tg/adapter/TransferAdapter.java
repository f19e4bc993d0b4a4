/*
 * Binds transfer listings to rows that show title, rate, period in months and a status cell. The
 * status cell counts down to the row's start time. Once that time has passed, the entity's status
 * and amounts choose between "已结束", "已满额" and "马上加入", each with its own background. Row views are
 * cached in a ViewHolder tag.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.entity.Aptitude;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class TransferAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	LinkedList<Aptitude> data;
	/**
	 * Seconds left until the last bound row's start time, overwritten on every bind.
	 */
	long daterange;
	private Date remainDate;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public TransferAdapter(Context context, LinkedList<Aptitude> data) {
		this.inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;

	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Unlike the sibling adapters, ids come from the entity rather than the position.
		return data.get(position).getId();
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_tranfer, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_invest_title);
			holder.pro = (TextView) convertView
					.findViewById(R.id.tv_invest_pro);
			holder.deadline = (TextView) convertView
					.findViewById(R.id.deadline);
			holder.time = (TextView) convertView.findViewById(R.id.tv_bt2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(data.get(position).getTitle() + "");
		float apr = data.get(position).getApr();
		// Always two decimals and at least one integer digit, so 5.5 shows as "5.50".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String aprText = fnum.format(apr);
		holder.pro.setText(aprText + "%");
		holder.deadline.setText("" + data.get(position).getPeriod() + "个月");
			Aptitude child = data.get(position);

			JSONObject obj = child.getStart_time();
			// The start time's "time" entry is epoch milliseconds, which SimpleDateFormat formats
			// as a Number below.
			long time = (long) obj.get("time");
			try {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(); // 获取当前时间
				cal.setTime(curDate);
				Date d1 = cal.getTime();
				// Formatting to whole seconds and parsing back drops the milliseconds; parse stops
				// after the seconds field, so the trailing ".0" is ignored.
				String s = sdf.format(time) + ".0";
				remainDate = sdf.parse(s);
				cal.setTime(remainDate);
				Date d2 = cal.getTime(); // 从对象中获得设置的时间值
				long diff = d2.getTime() - d1.getTime();
				// Milliseconds to whole seconds, truncated toward zero, so a past start gives zero
				// or a negative value.
				daterange = (long) (diff * 0.001);
				// 90061 seconds gives day 1, hour 1, minute 1 and second 1, so day_str reads
				// "1天1时1分".
				long day = daterange / 24 / 60 / 60;
				long minute = daterange / 60 % 60;
				long hour = (daterange / 3600) % 24;

				long seconds = daterange % 60;

				String day_str = day + "天" + hour + "时" + minute + "分";
				String hour_str = hour + "时" + minute + "分" + seconds + "秒";
				String minute_str = minute + "分" + seconds + "秒";
				String second_str = minute + "分" + seconds + "秒";
				
				// Under a day the countdown shows seconds; a longer one shows days and drops
				// seconds.
				if (daterange > 0) {
					if (day == 0) {
						holder.time.setText(hour_str);
						holder.time.setBackgroundResource(R.drawable.selector_btn_yzm);
	
					} else {
						holder.time.setText(day_str);
						holder.time.setBackgroundResource(R.drawable.selector_btn_yzm);
					}
				} else {
					// Status 2 is checked before the amount test, so an ended listing shows "已结束"
					// even when fully invested.
					if (child.getStatus() == 2) {
						holder.time.setText("已结束");
						holder.time.setBackgroundResource(R.drawable.selector_btn_yzm);
					} else if (child.getAmount() == child.getHas_invested_amount()) {
						holder.time.setText("已满额");
						holder.time.setBackgroundResource(R.drawable.selector_btn_yzm);
					} else {
						holder.time.setText("马上加入");
						holder.time.setBackgroundResource(R.drawable.selector_btn_yzm2);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		return convertView;
	}

	final class ViewHolder {
		private TextView title, pro, time, deadline;
	}
}
