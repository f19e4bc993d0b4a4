/*
 * Composes an in-site message. The receiver field is prefilled from the receiverName extra. The
 * choose button starts MyfocusedActivity as an ACTION_PICK to fill that field from a followed
 * user. Send passes receiver, subject and content to ComAsk.sendInnerMail, and sentHandler toasts
 * and closes the screen when the reply arrives.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;

/**
 * 发送站内信：收件人来自extra receiverName，或从关注用户中选择
 */
public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult, so only a result from the followed-user picker
	 * changes the receiver.
	 */
	private static final int PICK_RECEIVER = 1;
	private EditText receiver;
	private EditText subject;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_message);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.inv_msg_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		receiver = (EditText) findViewById(R.id.inv_msg_receiver);
		subject = (EditText) findViewById(R.id.inv_msg_subject);
		content = (EditText) findViewById(R.id.inv_msg_content);
		// A missing extra gives null, which leaves the field empty.
		receiver.setText(getIntent().getStringExtra("receiverName"));
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.inv_msg_choose).setOnClickListener(this);
		findViewById(R.id.inv_msg_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inv_msg_choose:
			Intent it = new Intent(this, MyfocusedActivity.class);
			it.setAction(Intent.ACTION_PICK);
			startActivityForResult(it, PICK_RECEIVER);
			break;
		case R.id.inv_msg_send:
			// The array order is fixed as receiver, subject, content. Nothing here checks for
			// empty fields before sending.
			ComAsk.sendInnerMail(null, new String[] { receiver.getText().toString(),
					subject.getText().toString(), content.getText().toString() }, this, sentHandler);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_RECEIVER && resultCode == RESULT_OK) {
			// The picker returns the chosen name under the choose extra. A cancelled pick fails
			// the RESULT_OK test and keeps the current text.
			receiver.setText(data.getStringExtra("choose"));
		}
	}

	/**
	 * Runs when the send request reports back. finish returns the user to the screen that opened
	 * this one.
	 */
	private Handler sentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastManager.showShort(SendMessageActivity.this, getString(R.string.inv_msg_sent));
			finish();
		}
	};
}
