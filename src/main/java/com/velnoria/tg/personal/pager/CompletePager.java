/*
 * Last page of the flow: its one button closes the hosting activity.
 */
package com.velnoria.tg.personal.pager;

import android.view.View;
import android.widget.Button;

import com.velnoria.tg.R;
import com.velnoria.tg.personal.FindPasswordActivity;

public class CompletePager extends BasePager {
	private Button mCompleteBtn;

	public CompletePager(FindPasswordActivity activity, View view) {
		super(activity, view);
	}

	@Override
	protected void initViews() {
		// Every page uses the layout_next_btn id, and findView resolves it inside this page's own
		// root view.
		mCompleteBtn = findView(R.id.layout_next_btn);
		mCompleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}
}
