/*
 * Renders investment listings, stored as string-keyed maps, into a row layout with the title, the
 * remaining amount, the term, the annual rate with an optional reward rate, the minimum
 * investment, a progress bar with its percentage, and two images loaded through ImageManager.
 * getCount reports one row at most, so only the map at position 0 is ever bound. Every value is
 * read by key and then converted with toString or parsed, so each expected key must be present,
 * holding text in the expected form.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoria.tg.R;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.view.CircleImageView;
import com.velnoria.tg.view.NumberProgressBar;

import java.util.List;
import java.util.Map;

public class HomeInvestAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	List<Map<String, Object>> data;
	Context c;
	int flag;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public HomeInvestAdapter(Context context, List<Map<String, Object>> data,
			int flag) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
		this.flag = flag;
	}

	public int getCount() {
		// Returns 1 for any non-null list, even an empty one, and binding position 0 of an empty
		// list would then throw from data.get.
		return data == null ? 0 : 1;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载布局到convertView中
			convertView = inflater.inflate(R.layout.item_invest3, null);
			// 找到 图片和 文本控件
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.iv_clac = (ImageView) convertView.findViewById(R.id.img_clac);
			holder.img = (CircleImageView) convertView
					.findViewById(R.id.img_head2);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_invest_date);
			holder.img_right = (TextView) convertView
					.findViewById(R.id.img_right);
			holder.invest_progress = (NumberProgressBar) convertView
					.findViewById(R.id.invest_progress);
			holder.min_invest_amount_100 = (TextView) convertView
					.findViewById(R.id.tv_invest_date2);
			holder.rate = (TextView) convertView
					.findViewById(R.id.tv_invest_rate);
			holder.iv_hot = (TextView) convertView.findViewById(R.id.iv_hot);
			holder.award_apr = (TextView) convertView
					.findViewById(R.id.tv_reward);
			convertView.setTag(holder);// 绑定ViewHolder对象
			// iv_clac is hidden once, when the row is inflated; nothing shows it later, so reused
			// rows keep it hidden.
			holder.iv_clac.setVisibility(View.GONE);
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		Map<String, Object> child = data.get(position);

		// The cast unboxes the value, so a missing resid key throws NullPointerException before
		// any text is set.
		int resid = (Integer) child.get("resid");
		String reting = "" + child.get("creditRating");

		if (reting.equals("a")) {
		} else if (reting.equals("aa")) {
		} else if (reting.equals("aaa")) {
		} else if (reting.equals("b")) {
		} else if (reting.equals("bb")) {
		} else if (reting.equals("bbb")) {
		} else if (reting.equals("c")) {
		} else if (reting.equals("bb")) {
		}
		// 标题
		holder.title.setText(child.get("title").toString());
		// 待投金额
		String has_invested_amount = child.get("has_invested_amount").toString();
		// money is cast to String, so it must be stored as text; has_invested_amount only needs a
		// toString that parses as a number.
		String amount = (String) child.get("money");
		double amount_double = Double.parseDouble(amount);
		double already_cast = Double.parseDouble(has_invested_amount);
		// The remaining amount is truncated toward zero, not rounded: money 10000 and invested
		// 2500.5 give 7499.5, which shows as ￥7499.00.
		int remain_cast = (int) (amount_double - already_cast);
		holder.money.setText("￥" + Integer.toString(remain_cast) + ".00");
		// 期限
		holder.date.setText(child.get("date").toString());
		String year_lv = child.get("rate").toString();
		String jiang_lv = child.get("award_apr").toString();
		// 奖励
		if (jiang_lv.equals("0")) {
			holder.award_apr.setVisibility(View.GONE);
		} else {
			holder.award_apr.setVisibility(View.VISIBLE);
			double jll = Double.parseDouble(jiang_lv);
			String award_text = Double.toString(jll);
			holder.award_apr.setText("奖+" + award_text + "%");
		}

		// Double.toString always prints at least one decimal, so a rate of 8 shows as 8.0%.
		double yll = Double.parseDouble(year_lv);
		String rate_text = Double.toString(yll);
		holder.rate.setText(rate_text + "%");
		holder.iv_hot.setText("优");
		String min_invest_amount = child.get("min_invest_amount").toString();
		String loan_schedule = child.get("loan_schedule").toString();
		holder.min_invest_amount_100.setText(min_invest_amount);
		// The schedule is truncated to an int for both the bar and its label, so 66.7 shows as 66
		// on the bar and 66%.
		float floan_schedule = Float.valueOf(loan_schedule);
		int iloan_schedule = (int) floan_schedule;
		holder.invest_progress.setProgress(iloan_schedule);
		holder.img_right.setText(iloan_schedule + "%");

		ImageManager.getInstance().displayImage(
				data.get(position).get("view_head").toString(),
				holder.img, ImageManager.getNewsHeadOptions());

		ImageManager.getInstance().displayImage(
				data.get(position).get("imageFilename").toString(),
				holder.iv_type, ImageManager.getNewsHeadOptions());


		return convertView;
	}

	final class ViewHolder {

		public ImageView iv_type;
		public ImageView iv_clac;
		public CircleImageView img;
		public TextView title;
		public TextView money;
		public TextView date;
		public TextView img_right;
		public NumberProgressBar invest_progress;
		public TextView min_invest_amount_100;
		public TextView rate;
		public TextView iv_hot;
		public TextView award_apr;

	}

}
