/*
 * Binds repayment history entries to list rows, reusing each inflated row through a ViewHolder
 * kept in its tag. Each row shows the borrow title, an overdue badge driven by the isOverdue code,
 * a collection state driven by the separate isRepay code, and the repayment amount after a yuan
 * sign.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.HistoryRepaymentData;

import java.util.List;

public class HistoryRepaymentAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	List<HistoryRepaymentData> data;
	Context c;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public HistoryRepaymentAdpter(Context context,
			List<HistoryRepaymentData> data) {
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
		// The row id is the position, so it shifts if the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载布局到convertView中
			convertView = inflater.inflate(R.layout.item_history_repay, null);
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

		holder.tv_bill_title.setText(data.get(position).getBorrowTitle());
		int isOverdue = data.get(position).getIsOverdue();
		// isOverdue codes -1, 0, -5 and -7 hide the badge; any other value shows 逾. Both branches
		// set the visibility, because rows are recycled.
		if (isOverdue == -1 || isOverdue == 0 || isOverdue == -5
				|| isOverdue == -7) {

			holder.tv_yuqi_type.setVisibility(View.GONE);
		} else {
			holder.tv_yuqi_type.setText("逾");
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
		}

		int isRepay = data.get(position).getIsRepay();
		// isRepay -1, -2, -5 and -6 read 未收款 and -7 reads 已转让; any other value, for example 0 or
		// -3, reads 已收款.
		if (isRepay == -1 || isRepay == -2 || isRepay == -5 || isRepay == -6) {
			holder.tv_normal_type.setText("未收款");
		} else if (isRepay == -7) {
			holder.tv_normal_type.setText("已转让");
		} else {
			holder.tv_normal_type.setText("已收款");
		}
		// getRepayAmount() must be non-null, because toString() is called on it directly.
		holder.tv_borrow_num.setText("￥"
				+ data.get(position).getRepayAmount().toString());

		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_yuqi_type;
		public TextView tv_normal_type;
		public TextView tv_borrow_num;
	}

}
