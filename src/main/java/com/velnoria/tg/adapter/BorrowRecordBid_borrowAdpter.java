/*
 * Shows a borrower's repayment schedule as a list, with one row per installment held as a
 * string-keyed map. getView reuses rows through a ViewHolder kept in the view's tag. It then picks
 * the icon, labels, amount and date from the row's "status": "-1" shows the due date and the
 * amount to pay, while "-3", "-2" and "0" show the actual repayment date with the amount. Dates
 * come from a nested JSONObject whose "time" field holds epoch milliseconds. The adapter keeps the
 * caller's list itself, not a copy, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.StringManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowRecordBid_borrowAdpter extends BaseAdapter{

    private LayoutInflater inflater;
    Context c;
    List<Map<String, Object>> data;

    /**
     * Only defers to BaseAdapter, which tells the attached list view that the data changed.
     */
    @Override
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    
	public BorrowRecordBid_borrowAdpter(Context c, List<Map<String, Object>> data) {
        inflater = LayoutInflater.from(c);
        this.c = c;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	ViewHolder holder = null;
        // A null view means there is no row to reuse, so the layout is inflated and its child
        // views are looked up once and cached in the tag; a recycled row takes its holder back
        // from the tag instead.
        if(view == null){			    
        	view = inflater.inflate(R.layout.adpter_borrow_list, null);
        	holder = new ViewHolder();
            holder.borrower_records_bill_person = (TextView)view.findViewById(R.id.item_borrower_records_bill_person);
            holder.borrower_records_bill_money = (TextView)view.findViewById(R.id.item_borrower_records_bill_money);
            holder.borrower_records_bill_date = (TextView)view.findViewById(R.id.item_borrower_records_bill_date);
            holder.real_time = (TextView)view.findViewById(R.id.borrower_records_bill_person);
            holder.real_money = (TextView)view.findViewById(R.id.borrower_records_bill_money);
            holder.im_status = (ImageView)view.findViewById(R.id.im_status);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();

        }

        Map<String,Object> dataMap = data.get(i);
        // The status is compared as text, so the map value's toString must give exactly "-1",
        // "-3", "-2" or "0" for a branch to run; a missing key throws on toString.
        String status = dataMap.get("status").toString();
        if(status.equals("-1")){
        	holder.im_status.setImageResource(R.drawable.icon_list_repaymentin3x);
        	holder.borrower_records_bill_money.setText(StringManager.parseAmount(dataMap.get("repayment_amount").toString())+"元");
        	holder.real_time.setText("应还时间");
        	holder.real_money.setText("应还金额");
	        String period = dataMap.get("period").toString();
	        holder.borrower_records_bill_person.setText("第"+period+"期");

	        // repayment_time must be a JSONObject, and getLong("time") reads its epoch-millisecond
	        // field.
	        JSONObject jsonObj = (JSONObject)dataMap.get("repayment_time");
			try {
				// The date is formatted in the device's default time zone, so the same instant can
				// show a different day in another zone.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

				long timemillis = jsonObj.getLong("time");
				String dateStr = sdf.format(new Date(timemillis));
				holder.borrower_records_bill_date.setText(dateStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else if(status.equals("-3") || status.equals("-2") || status.equals("0")){
        	holder.im_status.setImageResource(R.drawable.icon_list_repayment_already3x);
        	holder.borrower_records_bill_money.setText(StringManager.parseAmount(dataMap.get("repayment_amount").toString())+"元");
        	holder.real_time.setText("还款时间");
        	holder.real_money.setText("还款金额");
	        String period = dataMap.get("period").toString();
	        holder.borrower_records_bill_person.setText("第"+period+"期");

	        // Repaid rows read real_repayment_time instead of repayment_time; everything else
	        // matches the "-1" branch.
	        JSONObject jsonObj = (JSONObject)dataMap.get("real_repayment_time");
			try {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

				long timemillis = jsonObj.getLong("time");
				String dateStr = sdf.format(new Date(timemillis));
				holder.borrower_records_bill_date.setText(dateStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        return view;
    }

	/**
	 * Caches the row's child views so that a recycled row skips findViewById.
	 */
	final class ViewHolder{
        public TextView borrower_records_bill_person; //期数
        public TextView borrower_records_bill_money;  //金额
        public TextView borrower_records_bill_date;   //时间
        public TextView real_time;
        public TextView real_money;
        public ImageView im_status;
    }

}
