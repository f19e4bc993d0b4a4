/*
 * Binds a list of Invest records to rows inflated from item_invest2, reusing child views through a
 * ViewHolder kept as each row's tag. getView fills the title, period, rate, reward rate, progress
 * and three images, and chooses the status icon and visible widgets from the item's status string,
 * with a countdown to the bidding time for status "2". Tapping a row's calculator icon packs that
 * item's loan terms into a map and opens CalcRateActivity through UIManager.switcher. The list is
 * held by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.velnoria.tg.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.CalcRateActivity;
import com.velnoria.tg.entity.Invest;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.view.CircleImageView;
import com.velnoria.tg.view.NumberProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class InvestAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Activity context;
	private Timer timer;
	private Handler handler;
	private String text_time;
	/**
	 * Overwritten on every getView call, so after binding these hold the values of whichever row
	 * was bound last.
	 */
	private Date remainDate;
	long daterange;
	
	final class ViewHolder {
		public ImageView iv_type;
		public ImageView iv_clac;
		public CircleImageView img;
		public ImageView iv_brotype;
		public TextView iv_hot;
		public TextView title;
		public TextView money;
		public TextView tv_bt,tv_bt2;
		public TextView date;
		public TextView rate;
		public TextView time;
		public TextView apr;
		public TextView img_right;
		private NumberProgressBar probar;
		private LinearLayout linear;
		public TextView reward_apr;
		public ImageView iv_stats;
	}

	List<Invest> data;
	public InvestAdapter(Activity context,
			List<Invest> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;

	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookup happen only when no recycled view is passed in; otherwise the
		// holder saved with setTag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_invest2, null);
			viewHolder.iv_type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			viewHolder.iv_clac = (ImageView) convertView
					.findViewById(R.id.img_clac);

			viewHolder.img = (CircleImageView) convertView
					.findViewById(R.id.img_head2);
			viewHolder.iv_brotype = (ImageView) convertView
					.findViewById(R.id.iv_type2);
			viewHolder.iv_hot = (TextView) convertView.findViewById(R.id.iv_hot);
			viewHolder.iv_hot.setBackgroundResource(R.drawable.red_circle);
			viewHolder.iv_hot.setText(R.string.invest_hot);
			viewHolder.img_right = (TextView) convertView.findViewById(R.id.img_right);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_invest_title);
			viewHolder.money = (TextView) convertView.findViewById(R.id.tv_invest_money);
			viewHolder.tv_bt = (TextView) convertView.findViewById(R.id.tv_bt);
			viewHolder.tv_bt2 = (TextView) convertView.findViewById(R.id.tv_bt2);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_invest_date);
			viewHolder.rate = (TextView) convertView.findViewById(R.id.tv_invest_rate);
			// rate and apr name the same TextView, so the padding set through rate moves the
			// formatted rate text.
			viewHolder.apr = (TextView) convertView.findViewById(R.id.tv_invest_rate);
			viewHolder.probar = (NumberProgressBar) convertView
					.findViewById(R.id.invest_progress);
			convertView.setTag(viewHolder);
			viewHolder.linear = (LinearLayout) convertView
					.findViewById(R.id.line_three);
			viewHolder.reward_apr = (TextView) convertView.findViewById(R.id.tv_reward);
			// The amount view is hidden for every row, though its text is still set on each bind.
			viewHolder.money.setVisibility(View.GONE);
			viewHolder.iv_stats = (ImageView) convertView.findViewById(R.id.iv_stats);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A listener is attached on every bind because recycled rows change position; it looks the
		// item up through the captured position when clicked, so it uses the list's contents at
		// click time.
		viewHolder.iv_clac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Invest child=data.get(position);
				Map<String, Object> p = new HashMap<String, Object>();
				p.put("amount", child.getAmount() + "");
				p.put("apr", child.getApr());
				p.put("periodUnit", child.getPeriod_unit());
				p.put("deadline", child.getPeriod());
				p.put("repayType", child.getRepayment_type_id());
				p.put("bonus_type", child.getBonus_type());
				p.put("bonus", child.getBonus());
				p.put("award_scale", child.getAward_scale());
				UIManager.switcher(context, CalcRateActivity.class, p);			
			}
		});

		final Invest child = data.get(position);
		String status = child.getStatus();
		JSONObject obj = child.getBidding_time();
		// The "time" entry must be a Long of epoch milliseconds, which SimpleDateFormat.format
		// accepts as a Number; a missing entry or another numeric type throws here, outside the
		// try.
		long time = (Long)obj.get("time");
		try {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date curDate=new Date();
		cal.setTime(curDate);
		Date d1 = cal.getTime();
		// Formatting and parsing back through the seconds-only pattern drops the milliseconds,
		// because parse stops where the pattern ends and ignores the trailing ".0"; a time ending
		// in 123 ms comes back ending in 000.
		String s = sdf.format(time)+".0";
		remainDate= sdf.parse(s);   
		cal.setTime(remainDate);
		// seconds left until bidding opens
		daterange=(long) ((cal.getTime().getTime() - d1.getTime())*0.001); 
		// The cast truncates toward zero, so under one second left gives 0 and counts as open.
		// Example: 90061 s splits into 1, 1, 1, 1 and day_str reads "1天1时1分".
		long day=daterange/(60*60*24);
		// Example: 3725 s gives day 0, hour 1, minute 2, second 5, so hour_str reads "1时2分5秒".
		long minute=daterange/60%60;
		long hour=daterange/(60*60)%24;
		long second=daterange%60;
		String day_str=day+"天"+hour+"时"+minute+"分";
		String hour_str=hour+"时"+minute+"分"+second+"秒";
		String minute_str=minute+"分"+second+"秒";
		String second_str=minute+"分"+second+"秒";
		
		// Status "2" shows the countdown before bidding opens and the progress bar after; "3", "4"
		// and "5" only change the icon and show the progress bar. Any other status leaves these
		// views as the recycled row last set them.
		if(status.equals("2")){
			if(daterange<=0){
				viewHolder.tv_bt.setVisibility(View.GONE);
				viewHolder.tv_bt2.setVisibility(View.GONE);
				viewHolder.probar.setVisibility(View.VISIBLE);
				viewHolder.linear.setVisibility(View.VISIBLE);
				viewHolder.iv_stats.setImageResource(R.drawable.icon_financial_tender3x);
			}else{
				viewHolder.tv_bt.setVisibility(View.VISIBLE);
				viewHolder.tv_bt2.setVisibility(View.VISIBLE);
				viewHolder.probar.setVisibility(View.GONE);
				viewHolder.linear.setVisibility(View.GONE);
				viewHolder.iv_stats.setImageResource(R.drawable.icon_financial_trailer3x);
				// Under a day left the text includes seconds; from one day on it drops them and
				// shows days.
				if(day==0){
				viewHolder.tv_bt.setText(hour_str);
				}else{
				viewHolder.tv_bt.setText(day_str);
				}
			}
		}else if(status.equals("3")){
			viewHolder.iv_stats.setImageResource(R.drawable.icon_financial_loan3x);
			viewHolder.tv_bt.setVisibility(View.GONE);
			viewHolder.tv_bt2.setVisibility(View.GONE);
			viewHolder.probar.setVisibility(View.VISIBLE);
			viewHolder.linear.setVisibility(View.VISIBLE);
		}else if(status.equals("4")){
			viewHolder.iv_stats.setImageResource(R.drawable.icon_financial_repayment3x);
			viewHolder.tv_bt.setVisibility(View.GONE);
			viewHolder.tv_bt2.setVisibility(View.GONE);
			viewHolder.probar.setVisibility(View.VISIBLE);
			viewHolder.linear.setVisibility(View.VISIBLE);
		}else if(status.equals("5")){
			viewHolder.iv_stats.setImageResource(R.drawable.icon_financial_alreadyrepayment3x);
			viewHolder.tv_bt.setVisibility(View.GONE);
			viewHolder.tv_bt2.setVisibility(View.GONE);
			viewHolder.probar.setVisibility(View.VISIBLE);
			viewHolder.linear.setVisibility(View.VISIBLE);
		}
		} catch (ParseException e1) {
		e1.printStackTrace();
		}

		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(child.getBid_image_filename()),
				viewHolder.img, ImageManager
						.getNewsHeadOptions());
		// A null credit level gives getImgPath an empty file name instead of being dereferenced.
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(
						child.getCreditLevel() == null ? "" : child
								.getCreditLevel()
								.getImage_filename()),
						viewHolder.iv_type, ImageManager
								.getViewsHeadOptions());
		String path=child.getSmall_image_filename();
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(path.toString()),
						viewHolder.iv_brotype, ImageManager
								.getNewsHeadOptions());

		viewHolder.iv_hot.setVisibility(child.getIs_hot() ? View.VISIBLE
				: View.GONE);
		viewHolder.title.setText(child.getTitle());
		viewHolder.money
				.setText(""
						+ StringManager.parseAmount(child.getAmount()));
		viewHolder.date.setText(child.getPeriod() + PersonUtils.getTimeUnit(child.getPeriod_unit(), inflater.getContext()));
		// Shown with two decimals, so an apr of 12.5 reads "12.50%".
		double yll = Double.parseDouble(child.getApr().toString());
        String str = String.format("%.2f", yll);
		viewHolder.apr.setText(str + "%");
		String reward_lv = child.getAward_apr().toString();
		// Only the exact string "0" hides the reward label; any other value, "0.0" included, is
		// parsed and shown through Double.toString, so "1.5" reads "奖+1.5%" and "2" reads
		// "奖+2.0%". The rate gets 5 pixels of top padding only when the reward is hidden.
		if(reward_lv.equals("0")){
			viewHolder.reward_apr.setVisibility(View.GONE);
			viewHolder.rate.setPadding(0,5,0,0);
		}else{
			viewHolder.reward_apr.setVisibility(View.VISIBLE);
        	String str2 = Double.toString(Double.parseDouble(reward_lv));
        	viewHolder.reward_apr.setText("奖+"+ str2 + "%");
			viewHolder.rate.setPadding(0,0,0,0);
		}
		int schedule = PersonUtils.getSchedule(child.getLoan_schedule());

		viewHolder.img_right.setText(schedule + "%");
		viewHolder.probar.setProgress(schedule);
		return convertView;
	}
	
}
