/*
 * Binds loan types to item_borrow rows: the name on the toggle label, the target borrowers on one
 * line, an HTML block of conditions and amount range on another, and a remote thumbnail in the
 * head image. getView reuses the ViewHolder tag of a recycled row, and getHtml builds the markup
 * that Html.fromHtml turns into styled text.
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

import com.velnoria.tg.R;
import com.velnoria.tg.entity.LoanType;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.Utils;

import java.util.List;

public class BorrowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int[] icons;
	private Context c;
	private List<LoanType> data;

	/**
	 * The list is stored as passed, so edits the caller makes later show up after a refresh.
	 */
	public BorrowAdapter(Context context, List<LoanType> data) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
		icons = new int[] { R.drawable.icon_borrow_shi, R.drawable.icon_borrow_xin,
				R.drawable.icon_borrow_jing, R.drawable.icon_borrow_miao,
				R.drawable.icon_borrow_bao };
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LoanType getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_borrow, null);
			holder.borrow_head_iv = (ImageView) convertView
					.findViewById(R.id.borrow_head_iv);
			holder.borrow_right_iv = (ImageView) convertView
					.findViewById(R.id.borrow_right_iv);
			holder.expandable_toggle_button = (TextView) convertView
					.findViewById(R.id.expandable_toggle_button);
			holder.tv_borrow_info = (TextView) convertView
					.findViewById(R.id.tv_borrow_info);
			holder.borrow_info_tv = (TextView) convertView
					.findViewById(R.id.borrow_info_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LoanType loan = data.get(position);
		holder.expandable_toggle_button.setText(loan.getName());
		holder.tv_borrow_info.setText(loan.getFitCrowd());
		// Html.fromHtml treats raw line breaks as plain whitespace, which is why getHtml turns
		// them into <br> tags before this call.
		holder.borrow_info_tv.setText(Html.fromHtml(getHtml(loan)));
		String url = loan.getSmallImageFilename();
		// The stored file name is passed through Utils.getImageUrl before ImageManager loads it
		// into the head view with the news-head options.
		ImageManager.getInstance().displayImage(Utils.getImageUrl(url),
				holder.borrow_head_iv, ImageManager.getNewsHeadOptions());
		return convertView;
	}

	/**
	 * Builds a fixed heading, the applicant conditions, then the amount range in a red font tag.
	 * For a minimum of 1000 and a maximum of 50000 the last part reads 借款额度：1000 - 50000元.
	 */
	private String getHtml(LoanType loan) {

		StringBuilder sb = new StringBuilder();
		sb.append("申请人条件");
		// The regex matches only CR LF pairs; a lone LF stays as it is. A null applicant condition
		// throws a NullPointerException here.
		sb.append("<br>" + loan.getApplicantCondition().replaceAll("\\r\\n","<br>"));
		sb.append("<br><font color=\"red\">");
		sb.append("借款额度：" + loan.getMinAmount() + " - " + loan.getMaxAmount()
				+ "元");
		sb.append("</font>");
		return sb.toString();
	}

	final class ViewHolder {
		public ImageView borrow_right_iv, borrow_head_iv;
		public TextView expandable_toggle_button, tv_borrow_info,
				borrow_info_tv;
	}

}
