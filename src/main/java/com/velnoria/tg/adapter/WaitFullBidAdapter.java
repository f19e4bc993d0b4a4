/*
 * Binds bids waiting to fill to rows that show title, two labelled counts, loan progress as a
 * percentage and a category image. Views are looked up once per inflated row and reused through a
 * ViewHolder tag. Each count is shown after a label string resource, and the image path comes from
 * PersonUtils before ImageManager loads it.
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
import com.velnoria.tg.entity.WaitFullBidData;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.PersonUtils;

import java.util.List;

public class WaitFullBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	/**
	 * The caller's list is held directly, so updates need notifyDataSetChanged afterwards.
	 */
	List<WaitFullBidData> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public WaitFullBidAdapter(Context context, List<WaitFullBidData> data) {
		this.inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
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
		// Ids are positions, so they change if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_wait_full_bid, null);
			holder.tv_bid_title = (TextView) convertView
					.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView
					.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView
					.findViewById(R.id.tv_weitongguo);
			holder.waitfullbid_schedule = (TextView) convertView
					.findViewById(R.id.waitfullbid_schedule);
			holder.waitfullbid_type = (ImageView) convertView
					.findViewById(R.id.waitfullbid_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WaitFullBidData child = data.get(position);
		
		holder.tv_bid_title.setText(child.getTitle());
		// The label string is appended directly to the count with no separator, so any spacing
		// must come from the resource text.
		holder.tv_weitijiao.setText(inflater.getContext().getString(
				R.string.waitFull_bid_product_item_count)
				+ child.getProduct_item_count());
		holder.tv_weitongguo.setText(inflater.getContext().getString(
				R.string.waitFull_bid_user_item_count)
				+ child.getUser_item_count());

		// The progress value is shown as-is, with only a percent sign appended.
		holder.waitfullbid_schedule.setText(child.getLoan_schedule() + "%");
		// Reloaded on every bind so a recycled row never keeps the previous item's image.
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(child.getImage_filename()),
				holder.waitfullbid_type,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		// 标题
		public TextView tv_bid_title;
		// 待提交
		public TextView tv_weitijiao;
		// 待通过
		public TextView tv_weitongguo;
		// 分类图片
		public ImageView waitfullbid_type;
		// 借款进度百分比
		public TextView waitfullbid_schedule;
	}
}
