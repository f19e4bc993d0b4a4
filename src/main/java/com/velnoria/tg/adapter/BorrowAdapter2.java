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

/**
 * Lists pawn loans with name, status text, amount and days.
 */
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
			
			// Holder names don't follow view ids: the pawner name goes to
			// borrower_records_bill_date, the amount to borrower_records_bill_person and the days
			// to borrower_records_bill_money.
			holder.recrods_bid_title=(TextView)convertView.findViewById(R.id.borrower_records_bill_date);
			holder.recrods_bid_type=(TextView) convertView.findViewById(R.id.borrower_type_bill_person);
			holder.recrods_bid_num=(TextView)convertView.findViewById(R.id.borrower_records_bill_person);
			holder.recrods_bid_date=(TextView)convertView.findViewById(R.id.borrower_records_bill_money);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		 holder.recrods_bid_title.setText(data.get(position).getPawnerName());
		// Codes 10 to 12 are application stages and 20 to 23 follow disbursement. Any other code
		// leaves the status text unchanged.
		int transfer_status=data.get(position).getStatus();
		if(transfer_status==10){
			holder.recrods_bid_type.setText("申请中");
		}else if(transfer_status==11){
			holder.recrods_bid_type.setText("审批通过");
		}else if(transfer_status==12){
			holder.recrods_bid_type.setText("申请未通过");
		}else if(transfer_status==20){
			holder.recrods_bid_type.setText("已放款");
		}else if(transfer_status==21){
			holder.recrods_bid_type.setText("展期中");
		}else if(transfer_status==22){
			holder.recrods_bid_type.setText("到期已还款");
		}else if(transfer_status==23){
			holder.recrods_bid_type.setText("绝当");
		}
		holder.recrods_bid_num.setText(data.get(position).getBorrowMoney());
		holder.recrods_bid_date.setText(data.get(position).getNumberDays());
		return convertView;
	}
	
	final class ViewHolder {
		public TextView recrods_bid_title,recrods_bid_type,recrods_bid_num,recrods_bid_date;
		
		
		
	}

}
