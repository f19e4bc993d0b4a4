/*
 * Shows NewsDetail items in item_news rows, reusing each row's ViewHolder from the view tag. clear
 * and addAll change the backing list in place, and getData returns that same list, so edits made
 * through any of them reach the adapter. None of them calls notifyDataSetChanged, so the list
 * redraws only after a caller calls it.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoria.tg.R;
import com.velnoria.tg.entity.NewsDetail;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.Utils;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Context context;
	private List<NewsDetail> data;

	public NewsAdapter(Context context, List<NewsDetail> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}
	public void clear(){
		data.clear();
	}
	public void addAll(List<NewsDetail> list){
		data.addAll(list);
	}
	public List<NewsDetail> getData() {
		return data;
	}

	public int getCount() {
		return data.size();
	}

	public NewsDetail getItem(int position) {
		return  data.get(position);
	}

	public long getItemId(int position) {
		// Ids come from each entity rather than the position, so they stay with an item when the
		// list shifts.
		return data.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_news_head);
			holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.info = (TextView) convertView.findViewById(R.id.tv_news_info);
			holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
			holder.clicknum = (TextView) convertView.findViewById(R.id.tv_news_clicknum);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsDetail  bd = data.get(position);
		holder.title.setText(bd.getTitle());
		// The content is parsed as HTML, so its tags become text styling instead of showing as raw
		// markup.
		holder.info.setText(Html.fromHtml(bd.getContent()));
		holder.time.setText(Utils.parseTimeApart(bd.getMillTime(),true));
		holder.clicknum.setText("阅读次数："+bd.getRead_count());
		// The image is requested again on every bind, including for recycled rows.
		ImageManager.getInstance().displayImage(Utils.getImageUrl(bd.getImage_filename()),holder.img,ImageManager.getNewsHeadOptions());
		return convertView;
	}
	final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public TextView time;
		public TextView clicknum;

	}
}
