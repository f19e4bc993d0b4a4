/*
 * Renders red-packet maps in adapter_myredpg rows and styles each row by its "enable" code. Code
 * "1" gets the icon_bg23x background, an orange amount and the minimum investment rule from
 * redRuleAmount. Codes "0", "2" and "3" get the icon_bg23xx background, grey amount text and a
 * fixed status word. The period line and the end date are then set the same way for every code.
 * The keys redName, enable, redHaveAmount and period must be present, and redRuleAmount is needed
 * only for code "1".
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoria.tg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyredphAdpter_invest extends BaseAdapter {
	private LayoutInflater inflater;




	Context context;
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	List<Map<String, Object>> data;



	public MyredphAdpter_invest(Context context,List<Map<String, Object>> data) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;

	}




	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,  ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_myredpg, null);
			holder = new ViewHolder();

			holder.borrower_records_bill_person = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_person);
			holder.borrower_records_bill_money = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_money);

			holder.borrower_records_bill_date = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_date);
			holder.borrower_records_myredpag = (TextView) convertView
					.findViewById(R.id.tv_myredpg);
			holder.borrower_records_bill_time = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_time);
			holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}



		final Map<String, Object> child = data.get(position);
		holder.borrower_records_myredpag.setText(child.get("redName").toString());

		// The cast needs a String, and any other type throws ClassCastException; a missing key
		// makes the equals call below throw a NullPointerException.
		String type = (String) child.get("enable");

		// A code outside 0 to 3 sets nothing in this chain, so background, colour and status text
		// stay as the recycled row left them.
		if (type.equals("0")) {
			holder.ll_1.setBackgroundResource(R.drawable.icon_bg23xx);
			holder.borrower_records_bill_money.setText("不可用");
			holder.borrower_records_bill_person.setTextColor(
					Color.parseColor("#9A9A9A"));
		}
		else if (type.equals("1")) {
			holder.ll_1.setBackgroundResource(R.drawable.icon_bg23x);
			holder.borrower_records_bill_person.setTextColor(
					Color.parseColor("#FEB001"));
			holder.borrower_records_bill_money.setText("适用：投资≥"+child.get("redRuleAmount").toString()+"元");
		}
		else if (type.equals("2")) {
			holder.ll_1.setBackgroundResource(R.drawable.icon_bg23xx);
			holder.borrower_records_bill_person.setTextColor(
					Color.parseColor("#9A9A9A"));
			holder.borrower_records_bill_money.setText("已使用");
		}
		else if (type.equals("3")) {
			holder.ll_1.setBackgroundResource(R.drawable.icon_bg23xx);
			holder.borrower_records_bill_person.setTextColor(
					Color.parseColor("#9A9A9A"));
			holder.borrower_records_bill_money.setText("已过期");
		}

		holder.borrower_records_bill_person.setText("￥"+child.get("redHaveAmount").toString());
		// INVISIBLE hides the period but keeps its space; the else branch has to restore VISIBLE
		// because a recycled row may have been hidden.
		if(child.get("period").toString().equals("0")){
			holder.borrower_records_bill_time.setVisibility(View.INVISIBLE);

		}else{
			holder.borrower_records_bill_time.setVisibility(View.VISIBLE);
			holder.borrower_records_bill_time.setText("期限≥"+child.get("period").toString()+"个月");
		}

		// A time without a value comes as JSON null (JSONObject.NULL), which is no JSONObject.
		Object gettime =  child.get("startTime");
		JSONObject starttime= gettime instanceof JSONObject ? (JSONObject) gettime : null;

		Object getendtime =  child.get("endTime");
		JSONObject endtime= getendtime instanceof JSONObject ? (JSONObject) getendtime : null;

		// A null end time clears the date; a missing "time" field is caught below and leaves the
		// previous row's date in place.
		if (endtime == null) {
			holder.borrower_records_bill_date.setText("");
		} else {
			try {
				// Formats in the device's default time zone, so a time of 0 in UTC gives
				// "1970-01-01 00:00:00".
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String et=sdf2.format(new Date(endtime.getLong("time"))).toString();
				holder.borrower_records_bill_date.setText("至:" + et);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Looked up once per inflated row and kept as the view's tag.
	 */
	final class ViewHolder {

		public TextView borrower_records_bill_person;
		public TextView borrower_records_bill_money;
		public TextView borrower_records_bill_date;
		public TextView borrower_records_myredpag;
		public TextView borrower_records_bill_time;
		public LinearLayout ll_1;

	}
}
