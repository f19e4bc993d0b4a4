/*
 * Lists red packets in adapter_myredpgbag rows, each with a Button whose look and listener follow
 * the packet's "enable" code. The caller's MyClickListener is attached to that button. Before
 * returning, getView tags the button with its row position, and onClick reads that tag back and
 * passes it to myOnClick. The tag is set on every bind because a recycled button still carries its
 * old position.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velnoria.tg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyredphAdpter_money extends BaseAdapter {
	private LayoutInflater inflater;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	/**
	 * Turns a click into a position; the clicked view's tag must be an Integer, or the cast or its
	 * unboxing throws.
	 */
	public static abstract class MyClickListener implements View.OnClickListener {

		@Override public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}
		public abstract void myOnClick(int position, View v);
	}



	/**
	 * One listener instance is shared by every row's button, and rows are told apart only by their
	 * tags.
	 */
	private MyClickListener mListener;
	Context context;
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	List<Map<String, Object>> data;



	public MyredphAdpter_money(Context context,
							   List<Map<String, Object>> data,MyClickListener listener) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.mListener = listener;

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
			convertView = inflater.inflate(R.layout.adapter_myredpgbag, null);
			holder = new ViewHolder();

			holder.borrower_records_bill_person = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_person);
			holder.borrower_records_bill_money = (Button)convertView.findViewById(R.id.invest_bt);
			holder.borrower_records_bill_tittle = (TextView) convertView
					.findViewById(R.id.tv_myredpg);
			holder.borrower_records_bill_date = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_date);
			holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}



		final Map<String, Object> child = data.get(position);
		String title = child.get("redName").toString();
		holder.borrower_records_bill_tittle.setText(title);
		// org.json's JSONObject.NULL reports itself equal to null
		if(child.get("endTime").equals(null)){
			holder.borrower_records_bill_date.setText("");
		}else{
			try {
				// A value that is neither JSON null nor a JSONObject fails this cast with a
				// ClassCastException, which the catch does not cover.
				JSONObject endtime= (JSONObject) child.get("endTime");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A missing "time" field throws JSONException, which is caught below, so the date
				// text stays as the recycled row left it.
				String et=sdf.format(new Date(endtime.getLong("time"))).toString();
				holder.borrower_records_bill_date.setText("至:" + et);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		child.get("getUserId").toString();
		child.get("id").toString();
		String enable = child.get("enable").toString();
		// Code "1" gives the button the selector_re background and orange 13 sp text. A code
		// outside 1 to 3 sets none of this, so the button keeps the look and listener of the row
		// it showed before.
		if(enable.equals("1")){
			holder.borrower_records_bill_person.setTextColor(
					Color.parseColor("#FEB001"));
			holder.ll_1.setBackgroundResource(R.drawable.icon_bg23x);
			holder.borrower_records_bill_money.setBackgroundResource(
					R.drawable.selector_re);
			holder.borrower_records_bill_money.setTextColor(
					Color.parseColor("#FEB001"));
			holder.borrower_records_bill_money.setText("点击激活红包");
			holder.borrower_records_bill_money.setTextSize(13);

			holder.borrower_records_bill_money.setOnClickListener(mListener);

		}
		else if(enable.equals("2")){
			holder.borrower_records_bill_person.setTextColor(
					Color.parseColor("#9A9A9A"));
			holder.ll_1.setBackgroundResource(R.drawable.icon_bg23xx);
			// A resource id of 0 removes the button's background, which undoes any selector_re
			// left by a recycled code "1" row.
			holder.borrower_records_bill_money.setBackgroundResource(0);
			holder.borrower_records_bill_money.setTextColor(
					Color.parseColor("#9A9A9A"));
			// The newline after each character stacks the label vertically, one character per
			// line.
			holder.borrower_records_bill_money.setText("已\n激\n活");
			holder.borrower_records_bill_money.setTextSize(16);

			holder.borrower_records_bill_money.setOnClickListener(mListener);
		}
		else if(enable.equals("3")){
			holder.borrower_records_bill_person.setTextColor(
					Color.parseColor("#9A9A9A"));
			holder.ll_1.setBackgroundResource(R.drawable.icon_bg23xx);
			holder.borrower_records_bill_money.setBackgroundResource(0);
			holder.borrower_records_bill_money.setTextColor(
					Color.parseColor("#9A9A9A"));
			holder.borrower_records_bill_money.setText("已\n过\n期");
			holder.borrower_records_bill_money.setTextSize(15);

			holder.borrower_records_bill_money.setOnClickListener(mListener);
		}



		holder.borrower_records_bill_person.setText("￥"+child.get("redHaveAmount").toString());

		// Set after the listener so the click handler sees this row's position, such as 4 on the
		// fifth row.
		holder.borrower_records_bill_money.setTag(position);
		return convertView;
	}

	class ViewHolder {

		public TextView borrower_records_bill_person;
		public Button borrower_records_bill_money;
		public TextView borrower_records_bill_date;

		public TextView borrower_records_bill_tittle;

		public LinearLayout ll_1;


	}
}
