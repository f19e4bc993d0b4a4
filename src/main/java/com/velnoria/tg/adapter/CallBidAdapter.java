/*
 * Lists loan bids from AuditBid entities. Each row shows the title, the funding progress as a
 * percentage, the annual rate to two decimals, the term in days and a small image. getView reuses
 * rows through a ViewHolder in the view tag and sets all four texts and the image on every call.
 * ImageManager loads the image from the path that PersonUtils.getImgPath builds from the bid's
 * small image file name.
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
import com.velnoria.tg.entity.AuditBid;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.PersonUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class CallBidAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    Context c;
    LinkedList<AuditBid> data;

    @Override
    public void notifyDataSetChanged() {
    
		super.notifyDataSetChanged();
	}
    
	public CallBidAdapter(Context c,LinkedList<AuditBid> data) {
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

        // New rows are inflated and their views cached in the tag; reused rows read the holder
        // back.
        if(view == null){			    
        	holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_call_bid, null);
            holder.tv_bid_title = (TextView)view.findViewById(R.id.tv_bid_title);
    		holder.img_jindu = (TextView)view.findViewById(R.id.img_jindu);
    		holder.tv_weitijiao = (TextView)view.findViewById(R.id.tv_weitijiao);
    		holder.tv_weitongguo = (TextView)view.findViewById(R.id.tv_weitongguo);
    		holder.audit_img = (ImageView)view.findViewById(R.id.audit_img);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.tv_bid_title.setText(data.get(i).getTitle());
        // The loan schedule is shown as given, with % appended and no rounding.
        holder.img_jindu.setText(data.get(i).getLoan_schedule() + "%"); 
        // getApr must hold a number as text. Double.parseDouble throws NumberFormatException on
        // other text and NullPointerException on null, and neither is caught here.
        String apr = data.get(i).getApr();
        Double apr_scale = Double.parseDouble(apr);
        // "0.00" always shows two decimals: "12.5" gives 12.50, "8" gives 8.00 and "9.126" gives
        // 9.13.
        DecimalFormat df = new DecimalFormat("0.00");
        String apr_scale2 = df.format(apr_scale);
        holder.tv_weitijiao.setText("借款利率:  " + apr_scale2 + "%");
        holder.tv_weitongguo.setText("借款期限:  " + data.get(i).getPeriod() + "天"); 
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(data.get(i).getSmall_image_filename()), holder.audit_img,ImageManager.getNewsHeadOptions());
        
        return view;
    }

	final class ViewHolder{
		public TextView tv_bid_title; //标题
		public TextView img_jindu;
		public TextView tv_weitijiao;
		public TextView tv_weitongguo;
		public ImageView audit_img;
    }
}
