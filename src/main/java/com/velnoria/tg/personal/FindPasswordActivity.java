/*
 * Runs password recovery as three steps in a ViewFlipper: verify the phone, set a new password,
 * then show completion. init shows the first step with fades and wraps flipper child 0 in a
 * VerifyPhonePager. onNext builds the pager for the next child, flips to it and moves the selected
 * mark along the three step buttons. The pagers share the phone number through getCellPhone and
 * setCellPhone, and queue their network calls on this activity's queue through add.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.personal.pager.CompletePager;
import com.velnoria.tg.personal.pager.SetPasswordPager;
import com.velnoria.tg.personal.pager.VerifyPhonePager;

/**
 * 密码找回界面
 * 
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button mBackButton;
	private ViewFlipper mViewFlipper;
	private VerifyPhonePager mVerifyPhonePager;
	private SetPasswordPager mPasswordPager;
	private CompletePager mCompletePager;

	private ImageButton mRightBtn;
	private ImageButton mCenterBtn;
	private View mLeftLine;
	private View mRightLine;
	private ImageButton mLeftBtn;
	private TextView mLeftTv;
	private TextView mCenterTv;
	private TextView mRightTv;

	private int currentPage;

	private RequestQueue requen;
	/**
	 * Holds the phone number between steps, through the public getter and setter.
	 */
	private String cellPhone;

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views found in init exist.
		this.setContentView(R.layout.activity_find_password);
		super.onCreate(savedInstanceState);

		// add() depends on this queue, so no request may be queued before onCreate reaches this
		// line.
		requen = Volley.newRequestQueue(this);
	}

	private void setTextViewPostion(final TextView textView, final ImageButton imageButton) {
		// Posting waits until the views have been laid out, so the positions and widths read are
		// real. A button at left 100 and 40 wide, with 60-wide text, gives 100 - 30 + 20 = 90,
		// which centres the text under the button.
		textView.post(new Runnable() {
			@Override
			public void run() {
				int left = imageButton.getLeft();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView
						.getLayoutParams();
				layoutParams.leftMargin = left - textView.getWidth() / 2 + imageButton.getWidth()
						/ 2;
			}
		});
	}

	@Override
	protected void init() {

		super.init();
		initView();
		mViewFlipper.setInAnimation(this, android.R.anim.fade_in);
		mViewFlipper.setOutAnimation(this, android.R.anim.fade_out);
		// Only the first step's pager is built here; the other two are built on demand in onNext.
		mVerifyPhonePager = new VerifyPhonePager(this, mViewFlipper.getChildAt(0));

	}

	private void initView() {
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.act_find_vf);
		mLeftLine = this.findViewById(R.id.act_find_left_line);
		mRightLine = this.findViewById(R.id.act_find_right_line);
		mLeftBtn = (ImageButton) this.findViewById(R.id.act_find_left_ibtn);
		mCenterBtn = (ImageButton) this.findViewById(R.id.act_find_center_ibtn);
		mRightBtn = (ImageButton) this.findViewById(R.id.act_find_right_ibtn);
		mLeftTv = (TextView) this.findViewById(R.id.act_find_left_tv);
		mCenterTv = (TextView) this.findViewById(R.id.act_find_center_tv);
		mRightTv = (TextView) this.findViewById(R.id.act_find_right_tv);

		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Each connecting line is a quarter of the screen width, e.g. 270 px on a 1080 px wide
		// screen.
		mLeftLine.getLayoutParams().width = outMetrics.widthPixels / 4;
		mRightLine.getLayoutParams().width = outMetrics.widthPixels / 4;
		setTextViewPostion(mLeftTv, mLeftBtn);
		setTextViewPostion(mCenterTv, mCenterBtn);
		setTextViewPostion(mRightTv, mRightBtn);
		// The first step starts out marked, matching the flipper's first child.
		mLeftBtn.setSelected(true);

		mBackButton = (Button) this.findViewById(R.id.icon_back_btn);
	}

	@Override
	protected void setListener() {
		super.setListener();
		mBackButton.setOnClickListener(this);
	}

	/**
	 * Index 1 moves from step one to step two and index 2 from step two to step three; any other
	 * value does nothing. showNext moves one child forward, so each index only lines up when
	 * called from the step before it.
	 */
	public void onNext(int pageIndex) {

		switch (pageIndex) {
		case 1:// 修改密码

			mPasswordPager = new SetPasswordPager(this, mViewFlipper.getChildAt(1));
			mViewFlipper.showNext();
			mLeftBtn.setSelected(false);
			mCenterBtn.setSelected(true);
			break;
		case 2:
			mCenterBtn.setSelected(false);
			mRightBtn.setSelected(true);
			mCompletePager = new CompletePager(this, mViewFlipper.getChildAt(2));
			mViewFlipper.showNext();
			break;
		default:
			break;
		}
	}

	/**
	 * Lets the pagers send their requests on the queue created in onCreate.
	 */
	public void add(Request request) {
		requen.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back_btn:
			this.finish();
			break;

		}
	}
}
