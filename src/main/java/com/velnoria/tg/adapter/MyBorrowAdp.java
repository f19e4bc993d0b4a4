/*
 * Binds MyColleBorrowEnty items to rows inflated from mycolletion_borrow, and keeps each row's
 * views in a ViewHolder stored as the view's tag, so a recycled row skips the findViewById
 * lookups. getItemId takes the entity's own id rather than the position, so ids follow the items.
 * Each bind asks ImageManager for two images, then fills the title, the amount, the period with
 * its unit, the rate and a count pair.
 */
package com.velnoria.tg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.MyColleBorrowEnty;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.Utils;

import java.util.List;

public class MyBorrowAdp extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	private List<MyColleBorrowEnty> data;
	int flag;
	public MyBorrowAdp(Activity context, List<MyColleBorrowEnty> data,int flag) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.flag = flag;
	}

	public int getCount() {
		return data.size();
	}

	public MyColleBorrowEnty getItem(int position) {
		return  data.get(position);
	}

	public long getItemId(int position) {
		// Goes through getItem, so a position outside the list throws from the list's get before
		// any id is read.
		return getItem(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mycolletion_borrow, null);
			holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.creditLevel = (ImageView)convertView.findViewById(R.id.credit_level);
			holder.title = (TextView) convertView.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView.findViewById(R.id.tv_invest_date);
			holder.rate = (TextView) convertView.findViewById(R.id.tv_invest_rate);
			holder.stuff = (TextView) convertView.findViewById(R.id.tv_invest_stuff);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyColleBorrowEnty child = data.get(position);
		// On a null element nothing is set, so a recycled row keeps the texts and images of the
		// row it showed before.
		if(null != child){
			// A null credit level throws a NullPointerException here, before any view of the row
			// is set.
			String url = child.getCreditLevel().getImageFilename();
			ImageManager.getInstance().displayImage(Utils.getImageUrl(url),holder.creditLevel,ImageManager.getViewsHeadOptions());
			ImageManager.getInstance().displayImage(Utils.getImageUrl(child.getSmall_image_filename()), holder.type, ImageManager.getViewsHeadOptions());

			holder.title.setText(child.getTitle());
			holder.money.setText("￥"+StringManager.parseAmount(child.getAmount()));
			holder.date.setText(child.getPeriod() + PersonUtils.getTimeUnit(child.getPeriod_unit(), context));
			holder.rate.setText(child.getApr() + "%");
			// Owned count over product count, so 2 and 5 give "2/5".
			holder.stuff.setText(child.getUser_item_count_true()+"/"+child.getProduct_item_count());
		}
		return convertView;
	}

	final class ViewHolder {
		public ImageView type;
		public TextView title;
		public TextView money;
		public TextView date;
		public TextView rate;
		public TextView stuff;
		public ImageView creditLevel;

	}
}
