/*
 * Reuses SuccessBidAdapter's row binding for failed bids and then overwrites only the tv_type
 * status label.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.SuccessBid;

import java.util.LinkedList;

/**
 * 流标的借款：行与 SuccessBidAdapter 相同，状态显示“流标”。
 */
public class FailBidAdapter extends SuccessBidAdapter {

	public FailBidAdapter(Context context, LinkedList<SuccessBid> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		((TextView) v.findViewById(R.id.tv_type)).setText("流标");
		return v;
	}
}
