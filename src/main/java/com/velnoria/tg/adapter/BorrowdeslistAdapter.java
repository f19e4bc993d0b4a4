/*
 * Lists a user's bills from Borrowdeslist entities, one row each, showing the title, the amount
 * with a yuan sign, the repayment time and two tags. getView reuses rows through a ViewHolder in
 * the view tag and sets every field on each call, so a recycled row keeps nothing from its
 * previous item. The overdue mark shows the overdue tag or removes it from the layout. The repaid
 * tag reads 未还 for status "-1" or "-2" and 已还 for anything else. The adapter keeps the caller's
 * LinkedList itself.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoria.tg.R;
import com.velnoria.tg.entity.Borrowdeslist;

import java.util.LinkedList;

public class BorrowdeslistAdapter extends BaseAdapter{

	protected ImageLoader imageLoader = ImageLoader.getInstance();	// 图片
    private LayoutInflater inflater;
    Context c;
    LinkedList<Borrowdeslist> data;

    @Override
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    
	public BorrowdeslistAdapter(Context c,LinkedList<Borrowdeslist> data) {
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

        // Inflation and the lookups run only when there is no row to reuse; otherwise the holder
        // comes back from the tag.
        if(view == null){			    
        	holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_borrowdeslis, null);
    		holder.tv_bill_title = (TextView)view.findViewById(R.id.tv_bill_title);
    		holder.tv_yuqi_type = (TextView)view.findViewById(R.id.tv_yuqi_type);
    		holder.tv_normal_type = (TextView)view.findViewById(R.id.tv_normal_type);
    		holder.tv_borrow_num = (TextView)view.findViewById(R.id.tv_borrow_num);
    		holder.tv_borrow_time = (TextView)view.findViewById(R.id.tv_borrow_time);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.tv_bill_title.setText(data.get(i).getBilltitle());
        // The amount is shown exactly as getBillamount gives it, with only ￥ in front and no
        // formatting.
        holder.tv_borrow_num.setText("￥" + data.get(i).getBillamount());
        holder.tv_borrow_time.setText(data.get(i).getRepaymenttime());
        // An overdue mark of "0" hides the tag; any other value shows it. GONE means the hidden
        // tag takes no space. The mark must not be null.
        if(data.get(i).getOverduemark().equals("0")){
        	holder.tv_yuqi_type.setVisibility(View.GONE);
        }else{
        	holder.tv_yuqi_type.setVisibility(View.VISIBLE);
            holder.tv_yuqi_type.setText("逾");
        }
        // equals is called on getStatus, so it must not be null. Any other status, including "0"
        // or empty text, reads as 已还.
        if(data.get(i).getStatus().equals("-1") || data.get(i).getStatus().equals("-2")){
        	holder.tv_normal_type.setText("未还");
        }else{
        	holder.tv_normal_type.setText("已还");
        }
        
        return view;
    }

	final class ViewHolder{
		public TextView tv_bill_title; //标题
		public TextView tv_yuqi_type;
		public TextView tv_normal_type;
		public TextView tv_borrow_num;
		public TextView tv_borrow_time;
    }

}
