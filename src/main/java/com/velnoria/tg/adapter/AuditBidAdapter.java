/*
 * Shows bids under audit as rows of item_audit_bid with title, rate, period and a thumbnail, read
 * from a LinkedList of AuditBid shared with the caller. Each bind formats the apr string to two
 * decimals, labels the period in days, and asks the shared ImageManager to load the small image
 * from the path PersonUtils builds, using the news-head display options.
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

public class AuditBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	/**
	 * get(position) on a LinkedList walks from the nearer end of the list, so each lookup costs
	 * time in proportion to its length; getView does four such lookups per row.
	 */
	LinkedList<AuditBid>data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuditBidAdapter(Context context,LinkedList<AuditBid>data) {
		inflater = LayoutInflater.from(context);
		c = context;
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
			convertView = inflater.inflate(R.layout.item_audit_bid, null);

			holder.tv_bid_title = (TextView) convertView
					.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView
					.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView
					.findViewById(R.id.tv_weitongguo);
			holder.audit_img = (ImageView) convertView
					.findViewById(R.id.audit_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_bid_title.setText(data.get(position).getTitle());

		String apr=data.get(position).getApr();
        // getApr is text; parseDouble throws NumberFormatException for a non-numeric value and
        // NullPointerException for null, so the bid must carry a numeric rate.
        Double aprValue=Double.parseDouble(apr);
        // Pattern 0.00 always shows two decimals and at least one integer digit: "8" becomes 8.00
        // and "12.5" becomes 12.50.
        DecimalFormat df=new DecimalFormat("0.00");
        String aprText=df.format(aprValue);
        holder.tv_weitijiao.setText("借款利率:  " +aprText + "%");
        holder.tv_weitongguo.setText("借款期限:  " +data.get(position).getPeriod()+ "天");
        // The ImageView is handed over on every bind, so a recycled row is pointed at this item's
        // image path.
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(data.get(position).getSmall_image_filename()),
				holder.audit_img, ImageManager.getNewsHeadOptions());
        
		return convertView;
	}

	final class ViewHolder {
		public ImageView audit_img;
		public TextView tv_bid_title, tv_weitijiao,
				tv_weitongguo;

	}
}
