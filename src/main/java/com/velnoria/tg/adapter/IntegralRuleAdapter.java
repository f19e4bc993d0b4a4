/*
 * Shows credit-points rules as rows that pair a title and a note from string-array resources with
 * values supplied through add(IntegralRule). The list stays empty until add is called; add then
 * replaces the values with six entries, so getCount becomes 6 and both arrays need at least six
 * entries. The first row is special: its note is a format string filled with the audit item count,
 * and its third text becomes a blue link that opens ReviewRuleActivity.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.ReviewRuleActivity;
import com.velnoria.tg.entity.IntegralRule;

import java.util.ArrayList;
import java.util.List;

public class IntegralRuleAdapter extends BaseAdapter {

	private List<String >data;
	private LayoutInflater layout;
	private String []title;
	private String []note;
	private Context context;
	
	public IntegralRuleAdapter(Context ct) {
		context=ct;
		title=ct.getResources().getStringArray(R.array.credit_integral);
		note=ct.getResources().getStringArray(R.array.credit_integral_note);
		layout=LayoutInflater.from(ct);
		data=new ArrayList<String>();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if(v==null){
			v=layout.inflate(R.layout.integral_rule, null);
			vh=new ViewHolder();
			vh.title=(TextView) v.findViewById(R.id.textView1);
			vh.note=(TextView) v.findViewById(R.id.two);
			vh.core=(TextView) v.findViewById(R.id.three);
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		vh.title.setText(title[position]);
		// Row 0 never shows data.get(0) in core; that value only fills the placeholder in note[0].
		if(position==0){
			vh.note.setText(String.format(note[0], data.get(0)));
			vh.core.setTextColor(Color.BLUE);
			vh.core.setText(R.string.ckjfmx);
			vh.core.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(context, ReviewRuleActivity.class);
					context.startActivity(it);
					
				}
			});
		}else{
			vh.note.setText(note[position]);
			vh.core.setText(data.get(position));
		}
		return v;
	}
	
	
	/**
	 * Clears first, so repeated calls keep exactly six values in the order rows 0 to 5 expect. It
	 * does not notify the list, so the caller must.
	 */
	public void  add(IntegralRule rule){
		data.clear();
		data.add(rule.getAuditItemCount()+"");
		data.add(rule.getNormalPayPoints()+"分");
		data.add(rule.getFullBidPoints()+"分");
		data.add(rule.getInvestpoints()+"分");
		data.add(rule.getOverDuePoints()+"分");
		data.add(rule.getCreditLimit()+"元");
	}

	private  class ViewHolder{
		TextView title,note,core;
	}
	
}
