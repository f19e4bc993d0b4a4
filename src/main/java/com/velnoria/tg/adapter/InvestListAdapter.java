package com.velnoria.tg.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velnoria.tg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are maps read by key; each of redHaveAmount, redRuleAmount and period must be present, or
 * toString below throws.
 */
public class InvestListAdapter extends BaseAdapter {
	private Boolean b;
	private LayoutInflater inflater;
	Context context;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	List<Map<String, Object>> data;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	private MyClickListener mListener;
	private int money_adapter;
	private SparseBooleanArray checks = new SparseBooleanArray();


	public InvestListAdapter(Context context,
                             List<Map<String, Object>> data, int money, MyClickListener listener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.mListener = listener;
		this.money_adapter = money;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The row id is just the position, so ids do not follow an item when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_investlist, null);
			holder = new ViewHolder();
			holder.red_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.red_max = (TextView) convertView.findViewById(R.id.tv_max);
			holder.red_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ck = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_1);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> child = data.get(position);

		String money = child.get("redHaveAmount").toString();
		holder.red_money.setText("   "+money + "元红包");

		String max = child.get("redRuleAmount").toString();
		Integer.parseInt(max);

		String time = child.get("period").toString();
		holder.red_max.setText("适用≥" + max + "元   期限≥" + time + "个月");

		// One shared listener serves every row. The position tag set below tells it which row was
		// touched, and it is reset on each bind because a recycled checkbox still carries its old
		// position. Each change of a box is kept for its row, and the row's own state is set again
		// below, so a recycled checkbox does not show another row's choice.
		holder.ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checks.put((Integer) buttonView.getTag(), isChecked);
				mListener.onCheckedChanged(buttonView, isChecked);
			}
		});

		holder.ck.setOnClickListener(mListener);

		holder.ck.setTag(position);
		holder.ck.setChecked(checks.get(position));
		// startTime and endTime are JSONObject values with a millisecond "time" field, or JSON null
		// (JSONObject.NULL) for a packet without one, which shows no dates. A missing "time" is
		// caught and leaves the date text unchanged from the view's previous row.
		Object gettime1 =  child.get("startTime");
		JSONObject starttime= gettime1 instanceof JSONObject ? (JSONObject) gettime1 : null;
		Object getendtime =  child.get("endTime");
		JSONObject endtime= getendtime instanceof JSONObject ? (JSONObject) getendtime : null;

		if (starttime == null || endtime == null) {
			holder.red_time.setText("");
		} else {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String sd=sdf.format(new Date(starttime.getLong("time"))).toString();
				String et=sdf.format(new Date(endtime.getLong("time"))).toString();
				holder.red_time.setText(sd +"至"+ et);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}



		return convertView;
	}

	public class ViewHolder {
		public TextView red_money;
		public TextView red_max;
		public TextView red_time;
		public CheckBox ck;
		public LinearLayout ll;
		public RelativeLayout rl;
	}

	/**
	 * onClick assumes the view is a CheckBox tagged with an Integer position. It calls myOnClick
	 * first, then myOncheckClick with the state after the click has toggled it.
	 */
	public static abstract class MyClickListener implements
			View.OnClickListener, CompoundButton.OnCheckedChangeListener {

		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
			CheckBox c = (CheckBox) v;
			boolean b = c.isChecked();

			myOncheckClick((Integer) v.getTag(), v, b);

		}

		public abstract void myOnClick(int position, View v);

		public abstract void myOncheckClick(int position, View v, boolean ck);

		/**
		 * Only user clicks reach the subclass; a setChecked call from code triggers no callback
		 * here.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		}

	}
}
