/*
 * Lists bank cards from WithdrawInfoBean, showing each card's bank name and sub-account, and marks
 * one chosen card with a filled background and white text while the rest get a hollow background
 * and the normal text color.
 */
package com.velnoria.tg.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.personal.bean.WithdrawInfoBean;

import java.util.List;

public class CashAdapter extends BaseAdapter {

    private Context mContext;
    private List<WithdrawInfoBean.BankListEntity> list;
    /**
     * Position to highlight; -1, the default, highlights nothing.
     */
    private int selectItem = -1;

    public CashAdapter(Context context, List<WithdrawInfoBean.BankListEntity> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, ignoring convertView.
        View view = View.inflate(mContext, R.layout.item_cash, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        TextView mCardName = (TextView) view.findViewById(R.id.card_name);
        TextView mCardNumber = (TextView) view.findViewById(R.id.card_number);
        WithdrawInfoBean.BankListEntity bankListEntity = list.get(position);
        mCardName.setText(bankListEntity.getBankName());
        mCardNumber.setText(bankListEntity.getSubAccount());
        if (position == selectItem) {
            layout.setBackgroundResource(R.drawable.rectangle_solid_item);
            mCardName.setTextColor(mContext.getResources().getColor(R.color.white));
            mCardNumber.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundResource(R.drawable.rectangle_hollow_item);
            mCardName.setTextColor(mContext.getResources().getColor(R.color.text_color));
            mCardNumber.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }
        return view;
    }

    /**
     * Only stores the position; the caller must call notifyDataSetChanged for the highlight to be
     * redrawn.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
