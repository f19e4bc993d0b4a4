/*
 * Spinner adapter for withdrawal cards, built on the platform ArrayAdapter. text joins bank name
 * and account. getView draws that text into text1 of spinner_resource for the closed spinner, and
 * getDropDownView draws it into a spinner_text root for the open list. getItemId returns the
 * card's own id.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.CreditCard;

import java.util.ArrayList;

/**
 * 提现银行卡下拉框：显示银行名称和卡号（提示项只有名称）。
 */
public class CardSpinnerAdp extends ArrayAdapter<CreditCard> {
	private LayoutInflater inflater;

	public CardSpinnerAdp(Context context, ArrayList<CreditCard> cards) {
		super(context, R.layout.spinner_resource, cards);
		inflater = LayoutInflater.from(context);
	}

	private String text(int position) {
		CreditCard card = getItem(position);
		// A null account marks the prompt entry, which shows the bank name alone. A bank X with
		// account 1234 shows as "X 1234".
		return card.getAccount() == null ? card.getBankName() : card.getBankName() + " " + card.getAccount();
	}

	@Override
	public long getItemId(int position) {
		// Uses the card id rather than the position, so the id seen by selection callbacks is the
		// card id.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_resource, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(text(position));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_text, parent, false);
		}
		((TextView) convertView).setText(text(position));
		return convertView;
	}
}
