/*
 * Lists a repayment-calculator schedule, with one row per period from
 * CalcHuanKuanEntity.ChildHuanKuan showing the period number, that period's payment and the amount
 * still unpaid. Rows are reused through a ViewHolder in the view tag, and both amounts go through
 * one shared DecimalFormat.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.CalcHuanKuanEntity;

import java.text.DecimalFormat;
import java.util.List;

public class CalcHuanKuangAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * Shows up to two decimals with none forced, and the pattern's trailing space becomes a
     * literal suffix: 1234.5 prints "1234.5 " and 100.0 prints "100 ". Rounding is DecimalFormat's
     * default, half-even.
     */
    private DecimalFormat df   = new DecimalFormat("############.## ");//格式化设置
    Context c;
    List<CalcHuanKuanEntity.ChildHuanKuan> data;

	public CalcHuanKuangAdapter(Context c,List<CalcHuanKuanEntity.ChildHuanKuan> data) {
        inflater = LayoutInflater.from(c);
        this.c = c;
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
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Inflation and the lookups happen only when there is no row to reuse.
        if(view == null){			    
        	holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_calchuankuang, null);
    		holder.tv_calc_order = (TextView)view.findViewById(R.id.tv_calc_order);
            holder.tv_calc_monPay = (TextView)view.findViewById(R.id.tv_calc_monPay);
            holder.tv_calc_allPay = (TextView)view.findViewById(R.id.tv_calc_allPay);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();

        }
        
        // Because + evaluates left to right, i+1 is added before it is joined with "", so position
        // 0 shows "1" and not "01".
        holder.tv_calc_order.setText(i+1+"");
        holder.tv_calc_monPay.setText(df.format(data.get(i).getMonPay()));
        holder.tv_calc_allPay.setText(df.format(data.get(i).getStillPay()));
		return view;
    }

	final class ViewHolder{
		public TextView tv_calc_order; //期数
		public TextView tv_calc_monPay; //每期还款
        public TextView tv_calc_allPay; //剩余未还款
    }

}
