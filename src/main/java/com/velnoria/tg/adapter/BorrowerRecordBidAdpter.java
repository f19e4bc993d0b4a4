/*
 * Shows the investors in a loan bid. Each row, a string-keyed map, gives the investor name, the
 * invested amount with ￥, the investment date and how the investment was made. The "client" code
 * chooses a platform icon and, together with "is_automatic_invest", the text for manual, automatic
 * or smart investing. getView reuses rows through a ViewHolder in the view tag. The date is read
 * from a nested JSONObject under "time", whose own "time" field holds epoch milliseconds.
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

public class BorrowerRecordBidAdpter extends BaseAdapter{

    private LayoutInflater inflater;
    Context c;
    List<Map<String, Object>> data;

    @Override
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    
	public BorrowerRecordBidAdpter(Context c, List<Map<String, Object>> data) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	ViewHolder holder = null;
        // Inflate and look up the child views only when there is no row to reuse; a recycled row
        // takes its holder back from the tag.
        if(view == null){			    
        	view = inflater.inflate(R.layout.item_borrower_record_bill, null);
        	holder = new ViewHolder();
            holder.borrower_records_bill_person = (TextView)view.findViewById(R.id.item_borrower_records_bill_person);
            holder.borrower_records_bill_money = (TextView)view.findViewById(R.id.item_borrower_records_bill_money);
            holder.borrower_records_bill_date = (TextView)view.findViewById(R.id.item_borrower_records_bill_date); 
            holder.tv_way  = (TextView)view.findViewById(R.id.tv_way);
            holder.iv_way = (ImageView)view.findViewById(R.id.iv_way);
            
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();            
        }

        Map<String,Object> dataMap = data.get(i);
        String borrower_records_bill_person = dataMap.get("name").toString();
        holder.borrower_records_bill_person.setText(borrower_records_bill_person);
        String borrower_records_bill_money = dataMap.get("invest_amount").toString();
        // The raw invest_amount text is passed to StringManager.parseAmount, and ￥ is prefixed to
        // its result.
        holder.borrower_records_bill_money.setText("￥"+StringManager.parseAmount(borrower_records_bill_money));
        // Both values must be boxed Integer objects in the map: a Long or a String throws
        // ClassCastException, and a missing key throws NullPointerException on unboxing.
        int client = (Integer) dataMap.get("client");
        int automatic = (Integer) dataMap.get("is_automatic_invest");
        // Codes 2, 3 and 4 each have their own icon; every other code, 5 included, falls through
        // to the computer icon.
        if(client == 2){
        	holder.iv_way.setImageResource(R.drawable.icon_two_androld3x);
        }else if(client == 3){
        	holder.iv_way.setImageResource(R.drawable.icon_two_apple3x);
        }else if(client == 4){
        	holder.iv_way.setImageResource(R.drawable.icon_two_web3x);
        }else{
        	holder.iv_way.setImageResource(R.drawable.icon_two_computer3x);
        }
        // 0 reads 手动; 1 reads 智能理财 when client is 5 and 自动 otherwise. For example, client 2 with
        // automatic 1 shows the Android icon and 自动.
        if(automatic == 0){
        	holder.tv_way.setText("手动");
        }else if(automatic == 1){
        	if(client == 5){
        		holder.tv_way.setText("智能理财");
        	}else{
        		holder.tv_way.setText("自动");
        	}
        }
        
        // The map's "time" value must be a JSONObject; its inner "time" field is read as epoch
        // milliseconds.
        JSONObject jsonObj = (JSONObject)dataMap.get("time");
		try {
			// The date is formatted in the device's default time zone.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			long timemillis = jsonObj.getLong("time");
			String dateStr = sdf.format(new Date(timemillis));
			holder.borrower_records_bill_date.setText(dateStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return view;
    }

	final class ViewHolder{
        public TextView borrower_records_bill_person; //姓名
        public TextView borrower_records_bill_money;  //金额
        public TextView borrower_records_bill_date;   //时间
        public TextView tv_way;
        public ImageView iv_way;
    }

}
