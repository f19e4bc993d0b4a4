/*
 * Lists borrow records from Borrow_list entities as rows of layout_borrow_list, showing the pawner
 * name, a status label, the amount and the day count. Numeric status codes map to fixed Chinese
 * labels, and the caller's list is held by reference.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.Borrow_list;

import java.util.List;

public class BorrowAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<Borrow_list> data;
	
	public BorrowAdapter2(Context context,List<Borrow_list> data){
		c = context;
		this.data = data;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.layout_borrow_list, null);
			
			// Holder fields map to differently named ids: name to borrower_records_bill_date,
			// state to borrower_type_bill_person, money to borrower_records_bill_person, and days
			// to borrower_records_bill_money.
			holder.name=(TextView)convertView.findViewById(R.id.borrower_records_bill_date);
			holder.state=(TextView) convertView.findViewById(R.id.borrower_type_bill_person);
			holder.money=(TextView)convertView.findViewById(R.id.borrower_records_bill_person);
			holder.days=(TextView)convertView.findViewById(R.id.borrower_records_bill_money);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		 holder.name.setText(data.get(position).getPawnerName());
		int status=data.get(position).getStatus();
		// Codes 10 to 12 cover the application (pending, approved, rejected) and 20 to 23 the loan
		// (disbursed, extended, repaid at maturity, forfeited). Any other code leaves the label
		// untouched, so a recycled row keeps the status text of the item it showed before.
		if(status==10){
			holder.state.setText("申请中");
		}else if(status==11){
			holder.state.setText("审批通过");
		}else if(status==12){
			holder.state.setText("申请未通过");
		}else if(status==20){
			holder.state.setText("已放款");
		}else if(status==21){
			holder.state.setText("展期中");
		}else if(status==22){
			holder.state.setText("到期已还款");
		}else if(status==23){
			holder.state.setText("绝当");
		}
		holder.money.setText(data.get(position).getBorrowMoney());
		holder.days.setText(data.get(position).getNumberDays());
		return convertView;
	}
	
	final class ViewHolder {
		public TextView name,state,money,days;
		
		
		
	}

}
