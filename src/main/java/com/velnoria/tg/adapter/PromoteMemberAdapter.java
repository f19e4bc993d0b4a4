/*
 * Lists the members this user promoted, using adp_promote_member rows with the usual ViewHolder
 * recycling. Each bind shows the name, an activation label, the invest, borrow and commission
 * figures joined into one line, and the registration day.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.PromoteMember;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我推广的会员：姓名、是否激活、投资/借款金额、提成和注册日期。
 */
public class PromoteMemberAdapter extends RowAdapter<PromoteMember> {

	public PromoteMemberAdapter(Context context, List<PromoteMember> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adp_promote_member, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.adp_pm_name);
			vh.active = (TextView) convertView.findViewById(R.id.adp_pm_active);
			vh.amount = (TextView) convertView.findViewById(R.id.adp_pm_amount);
			vh.time = (TextView) convertView.findViewById(R.id.adp_pm_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PromoteMember pm = data.get(position);
		vh.name.setText(pm.getPro_name());
		// The boolean chooses between the two fixed labels; no other state is shown.
		vh.active.setText(pm.isIs_active() ? "已激活" : "未激活");
		// The three amounts are joined with plain string conversion rather than a number format.
		// This is unlike PayBidAdapter's two-decimal output.
		vh.amount.setText("投资金额：￥" + pm.getInvest_amount() + "  借款金额：￥" + pm.getBid_amount()
				+ "  提成：￥" + pm.getCps_award());
		// pro_time is read as epoch milliseconds, and zero gets no special case here.
		vh.time.setText("注册时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(pm.getPro_time())));
		return convertView;
	}

	final class ViewHolder {
		TextView name, active, amount, time;
	}
}
