/*
 * Shows the details of one plan, chosen by the "id" int extra, and lets the user join it, leave it
 * early or open related screens. On each resume, initdate sends the plan request with parameter
 * code "199". initListen stores the joined state and earnings, then initData fills the views,
 * starts a countdown on the join button when remainDateTime isn't "0", and starts a one-second
 * earnings ticker. Both timers only post messages to Handlers built on the main thread, so every
 * view change happens there. A vertical fling swaps linearlayout_1 and linearlayout_2, and the
 * leave button confirms before sending request "214".
 */
package com.velnoria.tg.automaticbid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.AnimationUtil;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.DateTimeUtil;
import com.velnoria.tg.engine.GestureUtils;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.view.LoadStatusBox;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 智能计划详情
 */


public class DetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Supplies the current user's id as userId for both the plan request and the leave request.
	 */
	private BaseApplication application;

	/**
	 * mButton is the join button, disabled when the plan is sold out or the countdown runs;
	 * mButton_out leaves the plan and is enabled only when the user has joined.
	 */
	private Button mButton, mButton_out,mButtont_into;
	private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_tv_1;
	private TextView tv_ll,tv_jhll;
	private TextView tv_qx;
	private TextView tv_zje, tv_yt, tv_tittle, tv_zfs,tv_type,tv_way,tv_time;
	/**
	 * mData holds the "plan" object plus derived keys (idtrue, apr2, min2, symoney, startTime,
	 * endTime) for the intro, join and record screens. mData2 holds "planCount" plus success_rate2
	 * and amount2 for the schedule screen. Both stay null until initData runs.
	 */
	private Map<String, Object> mData, mData2;


	private LinearLayout rl_sy;
	private TextView tv_sy,join_sy_amount,join_sylone, tv_join_amount,join_sylone2,join_sylone3;

	/**
	 * Replaced on every initdate call; the leave request is added to whichever queue is current.
	 */
	private RequestQueue requen;
	int id;

	/**
	 * Amount still open: the plan amount minus hasInvestedAmount, set in initData.
	 */
	private int symoney; // 剩余可投
	private LoadStatusBox loadbox;
	private LinearLayout header_ll;
	private TextView rec_num;
	/**
	 * Joined balance (balanceAmount), set only when isExit is true; the ticker multiplies by it.
	 */
	private int amount;
	private int periodUnit;
	/**
	 * Parsed from "apr" in initData; it is a boxed Float, so the ticker can only run after
	 * initData has set it.
	 */
	private Float annualRate;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds counted since initTimer reset it to zero; each handler message adds one.
	 */
	private int count;
	private Handler handler;
	/**
	 * Boxed flag from "isExit"; the ticker calls equals on it, so initListen must set it before
	 * the timer starts.
	 */
	private Boolean joined;
	private String remainDateTime;

	private Handler handler2;
	private Timer timer2;
	/**
	 * Whole seconds left in the countdown, decremented once per tick by handler2.
	 */
	private long daterange2;
	/**
	 * Holds the formatted startTime, which is the moment the countdown runs toward.
	 */
	private String etime;
	int i=0;

	private LinearLayout linearlayout_1;
	private LinearLayout linearlayout_2;
	private ScrollView scrollview_1;
	/**
	 * Fling state: starts at 2, goes up by one on each upward fling and is set to 3 on a downward
	 * one. A downward fling acts only when j isn't 2, so linearlayout_1 can return only after at
	 * least one upward fling.
	 */
	int j=2;


	/**
	 * initView runs before onResume needs header_ll and loadbox, and initHandler builds the ticker
	 * Handler before any response can call initTimer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_detailsactivity);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this , null , R.string.account_xdetailsa , true ,0, R.string.tv_back ,0);

		application = (BaseApplication) getApplicationContext()
				.getApplicationContext();
		// 初始化控件
		initView();
		//手势

		gestureDetector = new GestureDetector(this, onGestureListener);
		// Screen size in pixels, used to set the fling distance thresholds.
		screen = GestureUtils.getScreenPix(this);
		//手势
		initHandler();
	}

	/**
	 * Acts only on flings that are mostly vertical and longer than a fifth of the screen height.
	 * For example, with heightPixels 1920 the limit is 384, so an upward fling of 500 px shows
	 * linearlayout_2, while a mostly horizontal fling changes nothing.
	 */
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();

			float x_limit = screen.widthPixels / 5;
			float y_limit = screen.heightPixels / 5;
			float x_abs = Math.abs(x);
			float y_abs = Math.abs(y);
			if (x_abs < y_abs) {
				// 移动y轴
				if (y > y_limit) {
					// >=0
					if (j!=2){
						linearlayout_1.setVisibility(View.VISIBLE);
						linearlayout_2.setVisibility(View.GONE);
						linearlayout_2.setAnimation(AnimationUtil.moveToViewBottom());
						linearlayout_1.setAnimation(AnimationUtil.moveToViewLocation2());
						j=3;
						show("down");
					}
				} else if (y < -y_limit) {// <=0

					// An upward fling always swaps the panels; j only counts how many times this
					// happened.
					linearlayout_1.setVisibility(View.GONE);
					linearlayout_2.setVisibility(View.VISIBLE);

					linearlayout_1.setAnimation(AnimationUtil.moveToViewTop());
					linearlayout_2.setAnimation(AnimationUtil.moveToViewLocation());

					j++;
					show("up");
				}
			}
			// Returning true marks every fling as consumed, including ones that changed nothing.
			return true;
		}
	};


	/**
	 * Touches that child views don't consume reach here and go to the fling detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}




	@Override
	public void onResume() {
		super.onResume();
		// Clears the product icons that initData adds, so reloading on each resume doesn't stack
		// duplicates.
		header_ll.removeAllViews();
		initdate();
	}


	private void initdate() {
		requen = Volley.newRequestQueue(this);
		// The starting intent must carry an extras bundle holding "id"; the same id goes out as
		// planId.
		id = getIntent().getExtras().getInt("id");
		Map<String, String> p = DataHandler.getParameters("199");
		p.put("planId", id + "");
		p.put("userId", application.getUser_2().getId());
		JsonObjectRequest rq = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this, loadbox));
		// Waits up to 30 seconds with no retries; a failed request goes to the DataHandler error
		// listener with loadbox.
		rq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 30s 超时
		requen.add(rq);
	}

	private void initView() {
		mButton = (Button) findViewById(R.id.invest_bt);
		mButton.setOnClickListener(this);

		mButton_out = (Button) findViewById(R.id.invest_bc);
		mButton_out.setOnClickListener(this);

		mButtont_into=(Button)findViewById(R.id.bt_into);
		mButtont_into.setOnClickListener(this);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_1.setOnClickListener(this);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_2.setOnClickListener(this);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl_3.setOnClickListener(this);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		rl_4.setOnClickListener(this);
		tv_tittle = (TextView) findViewById(R.id.title);

		tv_ll = (TextView) findViewById(R.id.pro);
		rl_tv_1 = (RelativeLayout) findViewById(R.id.rl_tv_1);
		rl_tv_1.setOnClickListener(this);

		tv_jhll=(TextView)findViewById(R.id.tv_jhll);

		tv_join_amount = (TextView)findViewById(R.id.join_amount);
		join_sy_amount=(TextView)findViewById(R.id.join_sy);
		join_sylone=(TextView)findViewById(R.id.join_sylone);
		join_sylone2=(TextView)findViewById(R.id.join_sylone2);
		join_sylone3=(TextView)findViewById(R.id.join_sylone3);
		tv_qx = (TextView) findViewById(R.id.deadline);

		tv_zje = (TextView) findViewById(R.id.amouny);
		tv_yt = (TextView) findViewById(R.id.hasmoney);
		tv_zfs = (TextView) findViewById(R.id.allmoney);

		tv_type=(TextView)findViewById(R.id.investtype);
		tv_way=(TextView)findViewById(R.id.payway);
		tv_time=(TextView)findViewById(R.id.opentime);

		rec_num = (TextView) findViewById(R.id.tv_news);
		header_ll = (LinearLayout) findViewById(R.id.header_ll);

		loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);

		linearlayout_1=(LinearLayout)findViewById(R.id.linearlayout_1);
		linearlayout_2=(LinearLayout)findViewById(R.id.linearlayout_2);


		rl_sy = (LinearLayout) findViewById(R.id.rl_sy);

		rl_sy.setOnClickListener(this);

		loadbox.setOnClickListener(this);
		// The box stays in loading state until initData calls success or initListen calls failed.
		loadbox.loading();
	}

	private void initHandler() {
		// Each message is one tick from initTimer. The handler recomputes the earnings from count
		// and shows them as a full figure and as an integer part and fraction part.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				count++;
				// Accrual per tick, with annualRate as an annual percentage and amount as the joined
				// balance: dividing by 1200 gives the monthly fraction, and dividing by 30/24/3600
				// spreads it over the seconds of a 30-day month. For example, amount 10000 at annualRate
				// 12 gives 100 per month, about 0.0000386 per second, so count 3600 adds about
				// 0.139. baseEarnings from the server is then added.
				double b = count * annualRate * amount / 1200 / 30 / 24 / 3600;
				Double c=b+baseEarnings;
				DecimalFormat dff=new DecimalFormat("######0.00");

				DecimalFormat df = new DecimalFormat("######0.000000");
				DecimalFormat df2=new DecimalFormat("######0.0000000");
				join_sylone.setText(df.format(c) + "元");
				// The amount's digit count picks the precision. Four or more digits (e.g. 10000)
				// use 6 decimals. Smaller amounts use 2 decimals when not joined and 7 when
				// joined. Example: c = 12.3456789 with amount 500 and joined gives "12" and
				// ".3456789元".
				if(String.valueOf(amount).length()>3){

					//收益
					String slone=df.format(c);

					String intNumber = slone.substring(0, slone.indexOf("."));

					String longNumber = slone.substring(slone.indexOf("."), slone.length());

					join_sylone2.setText(intNumber);
					join_sylone3.setText(longNumber + "元");

				}else {

					if(joined.equals(false)){

						String slone=dff.format(c);

						String intNumber = slone.substring(0, slone.indexOf("."));

						String longNumber = slone.substring(slone.indexOf("."), slone.length());

						join_sylone2.setText(intNumber);
						join_sylone3.setText(longNumber + "元");

					}else {
						//收益
						String slone=df2.format(c);

						String intNumber = slone.substring(0, slone.indexOf("."));

						String longNumber = slone.substring(slone.indexOf("."), slone.length());

						join_sylone2.setText(intNumber);
						join_sylone3.setText(longNumber + "元");

					}
				}
				//收益
				String s=formateRate(df.format(c));
				join_sy_amount.setText(s+ "元");
				// When not joined, the total shows baseEarnings alone at two decimals and replaces the
				// computed value set above.
				if(joined.equals(false)){
					join_sy_amount.setText(dff.format(baseEarnings)+ "元");
				}
			}
		};
	}

	/**
	 * Truncates the fraction to two digits without rounding and pads a single digit with a zero:
	 * "3.5" gives "3.50" and "3.456" gives "3.45". A string with no dot is returned unchanged,
	 * except "1", which becomes "100".
	 */
	public String formateRate(String rateStr) {
		String dianAfter;
		String afterData;
		if (rateStr.indexOf(".")!=-1) {
			int num = rateStr.indexOf(".");
			dianAfter = rateStr.substring(0, num + 1);
			afterData = rateStr.replace(dianAfter, "");
			if (afterData.length() < 2) {
				afterData = afterData + "0";
			}
			rateStr = rateStr.substring(0, num) + "." + afterData.substring(0, 2);
		}else {
			if ("1".equals(rateStr)) {
				rateStr="100";
			}

		}
		return rateStr;
	}


	private GestureUtils.Screen screen;
	private GestureDetector gestureDetector;


	private void show(String value) {
	}


	/**
	 * Fills the views from "plan" and "planCount" and adds derived keys for the other screens. The
	 * steps run in order: annualRate is set here before initTimer starts the ticker at the end.
	 */
	protected void initData(JSONObject jobj) throws JSONException {

		JSONObject job = jobj.getJSONObject("plan");
		mData = JSONManager.getMapForJson(job);

		mData2 = JSONManager.getMapForJson(jobj.getJSONObject("planCount"));
		String successRate = "" + mData2.get("success_rate");
		mData2.put("success_rate2", successRate);

		String userCount = mData2.get("user_count").toString();
		// A user count of "0" hides the record badge instead of showing a zero.
		if (userCount.equals("0")) {
			rec_num.setVisibility(View.GONE);
		} else {
			rec_num.setVisibility(View.VISIBLE);
			rec_num.setText(mData2.get("user_count").toString());// 记录条数

		}

		Bundle bundle = this.getIntent().getExtras();
		int id = bundle.getInt("id");
		mData.put("idtrue", id);

		loadbox.success();
		// 加载数据
		String apr = "" + mData.get("apr");
		mData.put("apr2", apr);

		String minAmount = "" + mData.get("minInvestAmount");
		mData.put("min2", minAmount);

		float rate = Float.parseFloat(apr);

		annualRate = rate;
		// Rounds the rate to two decimals for display, e.g. 8.5 gives "8.50%".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String dd = fnum.format(rate);
		tv_ll.setText(dd+"%"); // 利率

		tv_jhll.setText(dd+"%");

		tv_tittle.setText("" + mData.get("title")); // 标题

		int i = (Integer) mData.get("periodUnit"); // 类型 -1 0 1

		periodUnit = i;

		// Units -1 and 1 both show years and 0 shows months; any other value leaves the deadline
		// text unchanged.
		if (i == -1) {
			tv_qx.setText(mData.get("period") + "年"); // 期限
		} else if (i == 0) {
			tv_qx.setText(mData.get("period") + "个月");
		} else if (i == 1) {
			tv_qx.setText(mData.get("period") + "年");
		}

		tv_zje.setText(mData.get("amount") + "元"); // 总金额

		// The amount may print in scientific form, e.g. "1.0E7"; BigDecimal.toPlainString turns
		// that into "10000000" so Integer.parseInt accepts it.
		String sa = "" + mData.get("amount");
		if (sa.indexOf("E") > 0) {

			BigDecimal bd = new BigDecimal(sa);

			String s2 = bd.toPlainString();
			mData2.put("amount2", Integer.parseInt(s2));
			tv_zje.setText(s2 + "元");

		} else {

			mData2.put("amount2", Integer.parseInt(sa));
			tv_zje.setText(sa + "元");
		}

		tv_yt.setText("已加入：" + mData.get("hasInvestedAmount") + "元"); // 已投总额

		String a = "" + mData.get("amount"); // 总金额
		String h = "" + mData.get("hasInvestedAmount");// 已投总额
		//判断是否满标,是否已售罄
		if (a.equals(h) || mData.get("status").equals(2)) {
			mButton.setEnabled(false);
			mButton.setBackgroundResource(R.drawable.selector_btn_yzm);
		}


		// Same conversion as above; e.g. "1.0E7" with invested "2500000" gives symoney 7500000.
		if (a.indexOf("E") > 0) {
			BigDecimal bd = new BigDecimal(a);
			String s2 = bd.toPlainString();
			symoney = Integer.parseInt(s2) - Integer.parseInt(h);
		} else {
			symoney = Integer.parseInt(a) - Integer.parseInt(h);
		}

		mData.put("symoney", symoney);
		tv_zfs.setText("剩余可投：" + symoney + "元");

		JSONObject jo = job.getJSONObject("repayment");
		tv_way.setText("还款方式：" + jo.get("name").toString()); // 还款方式

		// Tests the string form of productRangeIds for the digits 2, 3 and 5, matching each
		// anywhere in the string. Each match inflates one icon row into header_ll.
		String sway = "" + mData.get("productRangeIds");
		if (sway.contains("2")) {
			View coupon_home_ad_item = LayoutInflater.from(this).inflate(R.layout.linearlayout_im, null);
			new ImageView(this);
			ImageView icon = (ImageView) coupon_home_ad_item.findViewById(R.id.coupon_ad_iv);
			icon.setImageResource(R.drawable.icon_zqd);
			header_ll.addView(coupon_home_ad_item);
		}

		if (sway.contains("3")) {

			View coupon_home_ad_item = LayoutInflater.from(this).inflate(R.layout.linearlayout_im, null);
			new ImageView(this);
			ImageView icon = (ImageView) coupon_home_ad_item.findViewById(R.id.coupon_ad_iv);
			icon.setImageResource(R.drawable.icon_car);
			header_ll.addView(coupon_home_ad_item);
		}
		if (sway.contains("5")) {
			View coupon_home_ad_item = LayoutInflater.from(this).inflate(R.layout.linearlayout_im, null);
			new ImageView(this);
			ImageView icon = (ImageView) coupon_home_ad_item.findViewById(R.id.coupon_ad_iv);
			icon.setImageResource(R.drawable.icon_jgb);
			header_ll.addView(coupon_home_ad_item);
		}


		// Each time value is an object whose "time" field holds epoch milliseconds.
		JSONObject s_time =  (JSONObject) job.get("startTime");
		JSONObject e_time = (JSONObject) job.get("endTime");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		tv_time.setText("开放时间："+sdf.format(new Date(s_time.getLong("time"))));


		// The countdown in dataHandler parses this string back, so it must use the same pattern as
		// sdf there.
		etime=sdf.format(new Date(s_time.getLong("time")));

		mData.put("startTime",sdf.format(new Date(s_time.getLong("time"))));
		mData.put("endTime",sdf.format(new Date(e_time.getLong("time"))));


		Date currentTime=new Date();

		remainDateTime = DateTimeUtil.getRemainTime(sdf.format(currentTime),sdf.format(new Date(s_time.getLong("time"))));


		// Any result other than "0" starts the countdown on the join button.
		if(!remainDateTime.equals("0")) {
			dataHandler();
		}


		// Restarts the ticker with count reset, so the shown earnings start again from
		// baseEarnings on every successful load.
		initTimer();

	}

	/**
	 * 倒计时一秒执行一次
	 */
	private void dataHandler() {
		// timer2 is created once per activity instance; later loads keep the first countdown and
		// its daterange2.
		if (timer2 == null) {
			Calendar cal = Calendar.getInstance();
			@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = null;
			try {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
			}
			final java.util.Date curDate = new java.util.Date();
			cal.setTime(curDate);
			Date d1 = cal.getTime();

			Date d2 = null;

			try {
				d2 = sdf.parse(etime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The millisecond gap times 0.001, cast to long, drops the fraction: 90500 ms gives 90
			// seconds.
			daterange2 =(long) ((d2.getTime() - d1.getTime())*0.001);

			/**
			 * 倒计时计算
			 */
			handler2 = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// At zero the join button is re-enabled and relabeled, and timer2 is cancelled
					// so no further ticks arrive.
					if (daterange2 <= 0) {


						mButton.setBackgroundResource(R.drawable.selector_login_btn);
						mButton.setEnabled(true);
						mButton.setText("立即加入");


						timer2.cancel();
					} else {

						//倒计时计算
						long day = daterange2 /(24 * 60 * 60);
						// Splits the seconds into units; for example, 90061 gives 1 day, 1 hour, 1
						// minute and 1 second.
						long minute = (daterange2/ 60)%60;
						long hour = (daterange2/ 3600)%24;
						long seconds = daterange2 %60;

						String v = day+"天" + hour + "时" + minute + "分" + seconds + "秒";

						mButton.setBackgroundResource(R.drawable.selector_login_btn_gary);
						mButton.setEnabled(false);
						mButton.setText(v);

						daterange2--;
					}
				}
			};
			timer2 = new Timer();
			// The TimerTask runs on the Timer's own thread, so it only posts a message; the button
			// changes in handleMessage on the main thread.
			TimerTask task2 = new TimerTask() {
				@Override
				public void run() {
					Message msg = handler2.obtainMessage();
					handler2.sendMessage(msg);
				}
			};
			// First tick at once, then one every 1000 ms.
			timer2.schedule(task2, 0, 1000);
		}
	}


	@Override
	public void onClick(View v) {
		// Routes clicks by view id. The intro, join and record screens get mData and the schedule
		// screen gets mData2.
		switch (v.getId()) {
			case R.id.rl_1:                                //计划简介
				UIManager.switcher(this, IntroductionActivity.class, mData);
				break;
			case R.id.invest_bt:
				UIManager.switcher(this, AutomaticBidActivity.class, mData);
				break;
			case R.id.rl_sy:
				UIManager.switcher(this, IntelligenceAccunt.class);
				break;
			case R.id.rl_tv_1:
				UIManager.switcher(this, IntelligenceAccunt.class);
				break;
			case R.id.bt_into:
				UIManager.switcher(this, ComprehendNoopsycheActivity.class);
				break;
			case R.id.rl_2:                        //出借列表
				UIManager.switcher(this, RecordBidActivity.class, mData);
				break;
			case R.id.rl_3:                        //还款日程
				UIManager.switcher(this, ScheduleActivity.class, mData2);
				break;
			case R.id.rl_4:                        //常见问题
				UIManager.switcher(this, FAQActivity.class);
				break;
			case R.id.invest_bc:
				//消息框
				final Dialog dialog = new Dialog(this, R.style.alertView);
				// Only the "确认" button sends request "214" with the same planId and userId.
				// initListen2 handles the reply, and no error listener is given.
				MyDialog.showAlertView(DetailsActivity.this, 0, "您要提前退出当前计划吗？", null, "取消", new String[]{"确认"}, new MyDialog.OnAlertViewClickListener() {
					@SuppressLint("ShowToast")
					public void confirm(String result) {
						if (result.equals("确认")) {
							Map<String, String> p = DataHandler.getParameters("214");
							p.put("planId", id + "");
							p.put("userId", application.getUser_2().getId());
							JsonObjectRequest rq = new JsonObjectRequest(
									DataHandler.getBuildUrl(p), null, initListen2,
									null);
							requen.add(rq);
						}
					}
					@SuppressLint("ShowToast")
					public void cancel() {
						dialog.dismiss();
					}
				});
		}
	}

	// 请求 监听
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {



		// Runs on the main thread for the plan request. The joined fields are read first; then the
		// error code chooses between the login prompt, initData, or a failure toast with the
		// server message.
		public void onResponse(JSONObject jobj) {
			try {
				// isExit true means the user has joined. balanceAmount then becomes amount for the
				// ticker, and rates becomes baseEarnings. The handler reads joined, so it must be set
				// before initTimer runs from initData.
				joined=jobj.getBoolean("isExit");

				if(joined.equals(true)){
					mButton_out.setEnabled(true);
					tv_join_amount.setText(String.valueOf(jobj.getInt("balanceAmount"))+"元");
					amount=jobj.getInt("balanceAmount");

					baseEarnings=(float)jobj.getDouble("rates");
					join_sylone.setText(String.valueOf(baseEarnings)+"元");

					mButton_out.setBackgroundResource(R.drawable.selector_guide_bt);
					mButton_out.setTextColor(Color.parseColor("#F3C343"));

				}else {
					baseEarnings=(float)jobj.getDouble("rates");
					// When not joined, leaving is disabled and amount keeps its previous value.
					mButton_out.setEnabled(false);
					mButton_out.setBackgroundResource(R.drawable.selector_btn_yzm);
					mButton_out.setTextColor(Color.parseColor("#FFFFFF"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (JSONManager.getError(jobj) == -2) {// 未登录
				UIManager.getLoginDialog(DetailsActivity.this,
						R.string.please_login_expired);

				loadbox.failed();
			} else if (JSONManager.getError(jobj) == -1)// 成功
			{
				try {
					initData(jobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				loadbox.failed();
				Toast.makeText(DetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

// 请求 监听
	private Response.Listener<JSONObject> initListen2 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			// The server message is always shown; only code -1 closes the screen.
			Toast.makeText(DetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
					.show();
			if (JSONManager.getError(jobj) == -1)// 成功
			{
				DetailsActivity.this.finish();
			}else {
				JSONManager.getError(jobj);
			}
		}
	};

	/**
	 * The ticker runs on a Timer thread and posts to handler, which ignores the message's what
	 * value of 3.
	 */
	private void initTimer() {
		// 出现频率设置
		int intervalTime = 1;
		count = 0;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(3);     //timer每1000ms运行一次
				handler.sendMessage(msg);
			}
		};
		// The first-run Date is long past, so Timer runs the first tick at once and then one every
		// second at fixed delay.
		timer.schedule(timerTask, new Date(100000), intervalTime * 1000);
	}
	/**
	 * Earnings already accrued, from the response's "rates" field; the ticker adds its computed
	 * growth to this value.
	 */
	private Float baseEarnings=0f;

	/**
	 * Cancels the earnings ticker while the screen is hidden; the next successful load builds a
	 * new Timer in initTimer.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}

}
