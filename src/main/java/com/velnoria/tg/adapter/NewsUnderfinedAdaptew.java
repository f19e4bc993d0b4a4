/*
 * Binds notice rows into the item_news layout through a cached ViewHolder. Each row shows the
 * title, the HTML content as styled text, a time from Utils.parseTimeApart and the read count,
 * with the image view hidden. The item id is the notice id.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.NewsUndefined;
import com.velnoria.tg.manager.Utils;

import java.util.List;

/**
 * 公告列表，行布局同 NewsAdapter；公告没有图片，图片位置隐藏。
 */
public class NewsUnderfinedAdaptew extends RowAdapter<NewsUndefined> {

	public NewsUnderfinedAdaptew(Context context, List<NewsUndefined> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news, null);
			// Hidden once at inflate. Recycled rows stay hidden because nothing here makes the
			// image visible again.
			convertView.findViewById(R.id.img_news_head).setVisibility(View.GONE);
			holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.info = (TextView) convertView.findViewById(R.id.tv_news_info);
			holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
			holder.clicknum = (TextView) convertView.findViewById(R.id.tv_news_clicknum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsUndefined bd = data.get(position);
		holder.title.setText(bd.getTitle());
		// Appending an empty string turns null content into the text "null" instead of passing
		// null to fromHtml.
		holder.info.setText(Html.fromHtml(bd.getContent() + ""));
		holder.time.setText(Utils.parseTimeApart(bd.getTime().getTime(), true));
		holder.clicknum.setText("阅读次数：" + bd.getRead_count());
		return convertView;
	}

	final class ViewHolder {
		public TextView title;
		public TextView info;
		public TextView time;
		public TextView clicknum;
	}
}
