package com.velnoria.tg.view;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnoria.tg.R;

/** A message dialog with a title and up to two buttons, built like AlertDialog.Builder. */
public class CusAlert extends Dialog {

	public CusAlert(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_cus_alert);
	}

	/** Shows text in the view of the given id; a button also calls the listener, then closes the dialog. */
	private void bind(int id, CharSequence text, final OnClickListener listener, final int which) {
		TextView view = (TextView) findViewById(id);
		if (text == null) {
			return;
		}
		view.setText(text);
		view.setVisibility(View.VISIBLE);
		if (which != 0) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(CusAlert.this, which);
					}
					dismiss();
				}
			});
		}
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle, mMessage, mPositive, mNegative;
		private OnClickListener mPositiveListener, mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getText(titleId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			return setPositiveButton(mContext.getText(textId), listener);
		}

		public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
			mPositive = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			return setNegativeButton(mContext.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
			mNegative = text;
			mNegativeListener = listener;
			return this;
		}

		public CusAlert show() {
			CusAlert dialog = new CusAlert(mContext);
			dialog.bind(R.id.widget_alert_title, mTitle, null, 0);
			dialog.bind(R.id.widget_alert_message, mMessage, null, 0);
			dialog.bind(R.id.widget_alert_positive, mPositive, mPositiveListener, BUTTON_POSITIVE);
			dialog.bind(R.id.widget_alert_negative, mNegative, mNegativeListener, BUTTON_NEGATIVE);
			dialog.show();
			return dialog;
		}
	}
}
