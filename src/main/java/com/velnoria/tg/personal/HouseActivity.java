/*
 * Lets the user upload up to five images, one per row, and is the base of Legal_personActivity
 * through the getLayout, getTitleRes, getImg and setImg hooks. Tapping a row records slot and
 * shows an action sheet for camera or album. MediaManager's result reaches handler with what 3 and
 * the image path, which starts an upload. A 200 reply on upload stores the filename in the current
 * user through setImg and refreshes that row's status text.
 */
package com.velnoria.tg.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.MediaManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;

/**
 * 房产抵押借款-上传房产证照片。PersonalActivity、Legal_personActivity 以同样方式上传各自的资料；
 * 上传后的文件名存入当前用户，Loan_applicationActivity 返回时读取。
 */
public class HouseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Parallel to STATES: index i pairs a row with its status text, and i is the slot passed to
	 * getImg and setImg.
	 */
	private static final int[] ROWS = { R.id.bill_up_1, R.id.bill_up_2, R.id.bill_up_3, R.id.bill_up_4, R.id.bill_up_5 };
	private static final int[] STATES = { R.id.bill_st_1, R.id.bill_st_2, R.id.bill_st_3, R.id.bill_st_4, R.id.bill_st_5 };
	private Dialog dialog;
	/**
	 * slot lasts from a row tap to the upload reply, so tapping another row before the reply
	 * stores the filename under the new slot.
	 */
	private int slot;

	protected int getLayout() {
		return R.layout.activity_house;
	}

	protected int getTitleRes() {
		return R.string.bill_house_title;
	}

	protected String getImg(User u, int i) {
		// The base ignores i, so every row reads and writes houseImg.
		return u.getHouseImg();
	}

	protected void setImg(User u, int i, String filename) {
		u.setHouseImg(filename);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		TitleManager.showTitle(this, null, getTitleRes(), true, 0, R.string.tv_back, 0);
		// Stops at the first row id missing from the layout, so rows must run unbroken from
		// bill_up_1.
		for (int i = 0; i < ROWS.length && findViewById(ROWS[i]) != null; i++) {
			findViewById(ROWS[i]).setOnClickListener(this);
			showState(i);
		}
	}

	/**
	 * Only null counts as not uploaded; any string, even an empty one, shows as uploaded.
	 */
	private void showState(int i) {
		((TextView) findViewById(STATES[i])).setText(getImg(BaseApplication.getInstance().getUser_2(), i) == null
				? R.string.bill_not_uploaded : R.string.bill_uploaded);
	}

	@Override
	public void onClick(View v) {
		// The sheet's buttons share this onClick with the rows; dialog was made in the row branch,
		// so it exists when they fire.
		if (v.getId() == R.id.action_take) {
			MediaManager.getPhotoFromCamera(this);
			dialog.dismiss();
		} else if (v.getId() == R.id.action_pick) {
			MediaManager.getPhotoFromAlbum(this);
			dialog.dismiss();
		} else {
			// Ids are unique, so at most one matches; an unknown id keeps the previous slot.
			for (int i = 0; i < ROWS.length; i++) {
				if (ROWS[i] == v.getId()) {
					slot = i;
				}
			}
			View view = View.inflate(this, R.layout.layout_actionsheet, null);
			view.findViewById(R.id.action_take).setOnClickListener(this);
			view.findViewById(R.id.action_pick).setOnClickListener(this);
			dialog = UIManager.getActionSheet(this, view);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MediaManager handles the camera or album result and reports back through handler.
		MediaManager.onActivityResult(this, handler, requestCode, resultCode, data);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 3 carries the local image path in obj.
			if (msg.what == 3) {
				DataHandler.sendUploadRequest(HouseActivity.this, true, upload, (String) msg.obj, "2", "");
			}
		}
	};

	private final Handler upload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// The filename comes from the reply's data bundle, and the status is refreshed for
				// the same slot.
				setImg(BaseApplication.getInstance().getUser_2(), slot, msg.getData().getString("filename"));
				showState(slot);
			}
			// A toast appears for every reply, success or not, so obj must not be null.
			ToastManager.showShort(HouseActivity.this, msg.obj.toString());
		}
	};
}
