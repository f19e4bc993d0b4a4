/*
 * Binds a LinkedList of AuditBid entries to list rows, reusing each inflated row through a
 * ViewHolder kept in its tag. Each row shows the bid title, the loan rate formatted to two
 * decimals, the period in days, and a small image that ImageManager loads from a path built by
 * PersonUtils.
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

public class FullBidAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	LinkedList<AuditBid> data;
	Context c;
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public FullBidAdapter(Context context,LinkedList<AuditBid> data){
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
		// The row id is the position, not an id taken from the entry.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			//加载布局到convertView中
			convertView = inflater.inflate(R.layout.item_full_bid, null);
			//找到 图片和 文本控件
			holder.tv_bid_title = (TextView) convertView.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView.findViewById(R.id.tv_weitongguo);
			holder.audit_img = (ImageView) convertView.findViewById(R.id.audit_img);
			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else{
			holder=(ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
		
		//标题
		holder.tv_bid_title.setText(data.get(position).getTitle());
		
		//设置借款利率
		String apr = data.get(position).getApr();
		// getApr() must hold numeric text: parseDouble throws on null or on text such as "abc",
		// and the row is then never bound.
		Double aprValue = Double.parseDouble(apr); 
		// The 0.00 pattern always prints two decimals, so "10" becomes "10.00" and "9.5" becomes
		// "9.50", which shows as 借款利率:  9.50%.
		DecimalFormat df = new DecimalFormat("0.00"); 
		String aprText = df.format(aprValue);
		holder.tv_weitijiao.setText("借款利率:  "+ aprText + "%");
		
		//借款期
		holder.tv_weitongguo.setText("借款期限:  "+ data.get(position).getPeriod() + "天");
		
		// displayImage runs on every bind, so a recycled row's ImageView is given this entry's
		// image and does not keep the last one.
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(data.get(position).getSmall_image_filename()),holder.audit_img, ImageManager.getNewsHeadOptions());
		
		return convertView;
	}


	final class ViewHolder{
		public TextView tv_bid_title;
		public TextView tv_weitijiao;
		public TextView tv_weitongguo;
		public ImageView audit_img;
	}
	
}
