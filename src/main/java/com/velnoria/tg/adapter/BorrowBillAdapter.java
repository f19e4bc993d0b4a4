/*
 * Shows repayment bills from a LinkedList of BorrowBill as item_borrow_bill rows: the title, an
 * overdue marker, a repaid or unpaid label and the repayment amount. The overdue and status flags
 * arrive as strings and are compared by exact text, and the list is shared with the caller.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.BorrowBill;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class BorrowBillAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	LinkedList<BorrowBill> data;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public BorrowBillAdapter(Context context,LinkedList<BorrowBill> data){
		inflater = LayoutInflater.from(context);
		c=context;
		this.data=data;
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
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_borrow_bill,
					null);
			holder.tv_bill_title = (TextView) convertView
					.findViewById(R.id.tv_bill_title);
			holder.tv_yuqi_type = (TextView) convertView
					.findViewById(R.id.tv_yuqi_type);
			holder.tv_normal_type = (TextView) convertView
					.findViewById(R.id.tv_normal_type);
			holder.tv_borrow_num = (TextView) convertView
					.findViewById(R.id.tv_borrow_num);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_bill_title.setText(data.get(position).getTitle());
		
		// An overdue value of "0" hides the marker with GONE so it takes no space; any other
		// value, including an empty string, shows 逾. A null value throws at equals.
		if(data.get(position).getIs_overdue().equals("0")){
			holder.tv_yuqi_type.setVisibility(View.GONE);
		}else{
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
			holder.tv_yuqi_type.setText("逾");
		}
		// Status "-1" and "-2" both read as 未还 (unpaid); every other status, such as "0", reads as
		// 已还 (repaid).
		if(data.get(position).getStatus().equals("-1")||data.get(position).getStatus().equals("-2")){
			holder.tv_normal_type.setText("未还");
		}else{
			holder.tv_normal_type.setText("已还");
		}
        
		// The # digits drop trailing zeros, and the decimal point too when no fraction remains;
		// the trailing space in the pattern is a literal suffix. So 1500.50 prints as "1500.5 "
		// and 2000.0 as "2000 ", with no grouping commas.
		DecimalFormat df=new DecimalFormat("############.########### ");
		holder.tv_borrow_num.setText(df.format(data.get(position).getRepayment_amount()));
		return convertView;
	}
	
	final class ViewHolder {
		public TextView tv_bill_title,tv_yuqi_type,tv_normal_type,tv_borrow_num;
		
	
	}

}
