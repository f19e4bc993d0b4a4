/*
 * Binds a list of bill entries to rows of a list view, one row per entry, reusing each inflated
 * row through a ViewHolder kept in the row's tag. Each row shows the title, an overdue badge and a
 * received or not-received label, both chosen from the entry's single status code, and the income
 * amount after a yuan sign.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.FinancialBilData;

import java.util.List;

public class FinancialBilAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<FinancialBilData> data;
	Context c;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	public FinancialBilAdapter(Context context, List<FinancialBilData> data) {
		inflater = LayoutInflater.from(context);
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
		// The row id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载布局到convertView中
			convertView = inflater.inflate(R.layout.item_borrow_bill, null);
			// 找到文本控件
			holder.tv_bill_title = (TextView) convertView
					.findViewById(R.id.tv_bill_title);
			holder.tv_yuqi_type = (TextView) convertView
					.findViewById(R.id.tv_yuqi_type);
			holder.tv_normal_type = (TextView) convertView
					.findViewById(R.id.tv_normal_type);
			holder.tv_borrow_num = (TextView) convertView
					.findViewById(R.id.tv_borrow_num);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		holder.tv_bill_title.setText(data.get(position).getTitle());

		int status = data.get(position).getStatus();

		// Status -2, -3, -4 or -6 shows the 逾 (overdue) badge; the else branch must hide it with
		// GONE, because a recycled row may still show the badge from an earlier entry.
		if (status == -2 || status == -3 || status == -4 || status == -6) {
			holder.tv_yuqi_type.setText("逾");
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
		} else {
			holder.tv_yuqi_type.setVisibility(View.GONE);
		}

		// The two checks overlap: status -3 shows the badge and 已收款, -2 shows the badge with 未收款,
		// and 0 shows 已收款 with no badge.
		if (status == -3 || status == -4 || status == 0) {
			holder.tv_normal_type.setText("已收款");
		} else {
			holder.tv_normal_type.setText("未收款");
		}
		// getIncome_amounts() must be non-null, because toString() is called on it directly.
		holder.tv_borrow_num.setText("￥"
				+ data.get(position).getIncome_amounts().toString());

		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_yuqi_type;
		public TextView tv_normal_type;
		public TextView tv_borrow_num;
	}

}
