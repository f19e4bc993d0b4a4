/*
 * Lists CheckInfo entries, each row showing a name with a status word, a separate status text and
 * an expiry date. getView reuses rows through a ViewHolder in the view tag. The status word is
 * derived from the numeric status, while the state line uses the entity's own status string.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.CheckInfo;
import com.velnoria.tg.manager.ActivityUtils;

import java.util.LinkedList;

public class CheckInfoAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    Context c;
    LinkedList<CheckInfo> data;

    @Override
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    
	public CheckInfoAdapter(Context c,LinkedList<CheckInfo> data) {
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

        // Inflation and the lookups run only when there is no row to reuse.
        if(view == null){			    
        	holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_check_info, null);
    		holder.title = (TextView)view.findViewById(R.id.info_title);
    		holder.state = (TextView)view.findViewById(R.id.info_state);
    		holder.time = (TextView)view.findViewById(R.id.info_date);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        
        String strStatus = "";
        // Status 2 maps to 有效, 3 to 失效 and every other value to 无效. For example, name X with
        // status 3 becomes "X (失效)".
        if(data.get(i).getStatus() == 2) 
        	strStatus = "有效";
        else if(data.get(i).getStatus() == 3) 
        	strStatus = "失效";
        else
        	strStatus = "无效";
        // An expiry of 0 hides the date with INVISIBLE, which, unlike GONE, keeps its space in the
        // row. Both branches set the visibility, so a reused row that was hidden shows its date
        // again when the new item has one.
        if(data.get(i).getExpiretime()==0){
            holder.time.setVisibility(View.INVISIBLE);
        }else{
        	holder.time.setVisibility(View.VISIBLE);
            // getSimpleDate turns the nonzero expiry value into text, and 到期 is appended to it.
            String register_time = ActivityUtils.getSimpleDate(data.get(i).getExpiretime());
            holder.time.setText(register_time + "到期");
        }
        holder.title.setText(data.get(i).getName() + " (" + strStatus + ")");
        // The state line shows getStrStatus as given, apart from the strStatus built above.
        holder.state.setText(data.get(i).getStrStatus());

        return view;
    }

	final class ViewHolder{
		public TextView title; //标题
		public TextView state;
        public TextView time; 
    }

}
