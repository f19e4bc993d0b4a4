/*
 * Wraps DatePickerDialog and adds a neutral "清除" button that calls the OnCleared callback set by
 * setOnCleared. The date itself still reaches the OnDateSetListener passed to the constructor.
 */
package com.velnoria.tg.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 日期选择框，另有“清除”按钮，按下时通知 OnCleared。
 */
public class ClearDateDialog extends DatePickerDialog {

	public interface OnCleared {
		void onclear();
	}

	private OnCleared onCleared;

	public ClearDateDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		// The click calls onCleared directly, so setOnCleared must be called before the dialog is
		// shown.
		setButton(BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCleared.onclear();
			}
		});
	}

	public void setOnCleared(OnCleared onCleared) {
		this.onCleared = onCleared;
	}
}
