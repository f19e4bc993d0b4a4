/*
 * Shows the details of one loan listing and lets the user bid, follow the borrower, collect the
 * listing and open related screens. The intent extras supply borrowId, plus an optional page_type
 * and endtime. setRequest sends a Volley request, and initListen passes a response whose error
 * code is -1 to initData, which fills every view from the map mData. mData is the shared state:
 * click handlers pass it to other screens, and the follow and collect listeners rewrite its
 * attentionId and attentionBidId keys, which decide whether the next tap adds or removes. Two
 * Timer-plus-Handler countdowns, one to the start of bidding and one to the end of the listing,
 * tick once a second until onDestroy cancels them.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.InvestDetailsAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.DateTimeUtil;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.slidingexpand.library.ActionSlideExpandableListView;
import com.velnoria.tg.view.ExpandableTextView;
import com.velnoria.tg.view.LoadStatusBox;
import com.velnoria.tg.view.NumberProgressBar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestDetailsActivity_invest extends BaseActivity implements View.OnClickListener
{
	/**
	 * Page types come from the page_type extra; they set the bottom button's label in init and its
	 * destination in onClick.
	 */
	public static final int PAGE_TYPE_DEFAULT = 0;
	public static final int PAGE_TYPE_BORROW_REVIEW = 1;
	public static final int PAGE_TYPE_BORROW_DATA = 2;
	public static final int PAGE_TYPE_BORROW_BILL = 3;
	public static final int PAGE_TYPE_FINANCIAL_BILL = 4;
	public static final String PAGE_TYPE = "page_type";
	/**
	 * Log tag used by initData when it dumps the raw response.
	 */
	private String TAG = "InvestDetailsActivity";
	private TextView invest_details_title;
	private TextView invest_details_num;
	private TextView invest_details_state;
	private TextView time_djs;
	private RelativeLayout rl_djs;
	private TextView invest_details_money;
	private TextView invest_details_purpose;
	private TextView invest_details_annualRate;
	private TextView invest_details_deadline;
	private TextView invest_details_paymentMode;
	private TextView invest_details_paymentTime;
	private TextView invest_details_associates;

	private TextView invest_details_remainTime;
	private TextView hk_status;

	private NumberProgressBar invest_progress;
	private TextView invest_progress_text;

	private TextView invest_details_borrowername;
	private TextView invest_details_borrowNum;
	private TextView invest_details_repaymentNum;
	private TextView need;
	private ActionSlideExpandableListView list;

	private ImageView inves_details_head;
	private ImageView inves_details_rank;
	private ImageView inves_details_vip;
	private ImageView invest_details_borrowtype;
	private ImageView invest_collect;

	private Button invest_detail_follow;

	private View invest_details_borrowUser;
	private View invest_details_report;
	private View invest_details_mail;
	private View invest_details_clac;

	private Button mButton;
	private TextView rec_num;

	private InvestDetailsAdapter mAdapter;
	private LoadStatusBox loadbox;
	/**
	 * Read from the extras in init; an absent extra leaves it 0, which is PAGE_TYPE_DEFAULT.
	 */
	private int pageType;
	private RequestQueue requen;
	/**
	 * Set to true when the bid screen is opened from the default page type.
	 */
	private boolean isUpdate;
	/**
	 * Parsed response for the current listing, filled by initData; null until the first successful
	 * load, so click handlers that read it depend on a completed load.
	 */
	private Map<String, Object> mData;
	private TextView jiang_ll;
	/**
	 * Raw endtime extra, stored by setRequest so countDownToStart can parse it later.
	 */
	private String endtime2 = null; // 倒计时截止时间
	/**
	 * Seconds left until bidding starts; each tick of timer2 decrements it once.
	 */
	private long daterange2;
	/**
	 * Start-countdown timer; staying non-null after the first setup is what stops countDownToStart
	 * from scheduling a second one.
	 */
	private Timer timer2;
	private Handler handler2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the views exist for whatever the base class
		// runs during creation.
		setContentView(R.layout.activity_invest_details); 
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.invest_detail_title, true,
				0, R.string.tv_back, 0);
		// The main content stays invisible until initData makes it visible after a successful
		// response.
		findViewById(R.id.invest_details_mc).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		time_djs = (TextView) findViewById(R.id.tv_time);
		need = (TextView) findViewById(R.id.invest_diff2);
		hk_status = (TextView) findViewById(R.id.invest_details_remainTime66);
		jiang_ll = (TextView) findViewById(R.id.tv_1);
		invest_details_title = (TextView) findViewById(R.id.invest_details_title);
		invest_details_num = (TextView) findViewById(R.id.invest_details_num);
		invest_details_state = (TextView) findViewById(R.id.invest_details_state);
		invest_details_purpose = (TextView) findViewById(R.id.invest_details_purpose);
		invest_details_money = (TextView) findViewById(R.id.invest_borrow_money);
		invest_details_annualRate = (TextView) findViewById(R.id.invest_details_annualRate);
		invest_details_deadline = (TextView) findViewById(R.id.invest_details_deadline);
		invest_details_paymentMode = (TextView) findViewById(R.id.invest_details_paymentMode);
		invest_details_paymentTime = (TextView) findViewById(R.id.invest_details_paymentTime);
		invest_details_associates = (TextView) findViewById(R.id.invest_details_associates);
		invest_details_remainTime = (TextView) findViewById(R.id.invest_details_remainTime);
		invest_details_borrowername = (TextView) findViewById(R.id.invest_details_borrowername);
		// Borrower name, avatar, collect and follow controls all route taps through onClick.
		invest_details_borrowername.setOnClickListener(this);
		invest_details_borrowNum = (TextView) findViewById(R.id.invest_details_borrowNum);
		invest_details_repaymentNum = (TextView) findViewById(R.id.invest_details_repaymentNum);
		invest_progress_text = (TextView) findViewById(R.id.invest_progress_text);
		invest_progress = (NumberProgressBar) findViewById(R.id.invest_progress);
		inves_details_rank = (ImageView) findViewById(R.id.inves_details_rank);
		inves_details_head = (ImageView) findViewById(R.id.inves_details_head);
		inves_details_head.setOnClickListener(this);
		inves_details_vip = (ImageView) findViewById(R.id.inves_details_vip);
		invest_details_borrowtype = (ImageView) findViewById(R.id.invest_details_borrowtype);
		invest_collect = (ImageView) findViewById(R.id.invest_collect);
		invest_collect.setOnClickListener(this);
		invest_detail_follow = (Button) findViewById(R.id.invest_detail_follow);
		invest_detail_follow.setOnClickListener(this);

		invest_details_borrowUser = findViewById(R.id.invest_details_borrowUser);
		invest_details_borrowUser.setOnClickListener(this);
		invest_details_report = findViewById(R.id.invest_details_report);
		invest_details_report.setOnClickListener(this);
		invest_details_mail = findViewById(R.id.invest_details_mail);
		invest_details_mail.setOnClickListener(this);
		invest_details_clac = findViewById(R.id.invest_details_clac);
		invest_details_clac.setOnClickListener(this);
		findViewById(R.id.invest_details_question).setOnClickListener(this);
		// The shared title bar's right-hand area is not used on this screen.
		findViewById(R.id.top_right_ll).setVisibility(View.GONE);
		findViewById(R.id.borrower_records_bill2).setOnClickListener(this); // 借款记录绑定点击事件
		findViewById(R.id.invest_audit_subjects).setOnClickListener(this); // 点击审核事项绑定点击事件

		// The bottom action button gets no click listener here; initData attaches one only after
		// data has loaded.
		mButton = (Button) findViewById(R.id.invest_bt);

		rec_num = (TextView) findViewById(R.id.tv_news);


		((TextView) findViewById(R.id.sample1).findViewById(
				R.id.expandable_title)).setText("详细描述");

		((TextView) findViewById(R.id.sample3).findViewById(
				R.id.expandable_title)).setText("风控审核");

		((TextView) findViewById(R.id.sample4).findViewById(
				R.id.expandable_title)).setText("历史记录");

		((TextView) findViewById(R.id.sample5).findViewById(
				R.id.expandable_title)).setText("投标奖励");

		((ExpandableTextView) findViewById(R.id.sample1).findViewById(
				R.id.expand_text_view)).setText("　");

		((ExpandableTextView) findViewById(R.id.sample3).findViewById(
				R.id.expand_text_view)).setText("　");

		((ExpandableTextView) findViewById(R.id.sample4).findViewById(
				R.id.expand_text_view)).setText("　");

		((ExpandableTextView) findViewById(R.id.sample5).findViewById(
				R.id.expand_text_view)).setText(" ");

		rl_djs = (RelativeLayout) findViewById(R.id.rl_djs);
	}

	@Override
	protected void init()
	{
		super.init();
		// The extras are read again in setRequest for borrowId and endtime; here only the page
		// type matters.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null)
		{
			pageType = bundle.getInt(PAGE_TYPE);
		}

		// Review and data pages share the "view data" label, and both bill pages share the "bill"
		// label; the default page keeps the layout's own label.
		switch (pageType)
		{
		case PAGE_TYPE_BORROW_REVIEW: // 审核中
			mButton.setText(R.string.invest_detail_btn_data);
			break;
		case PAGE_TYPE_BORROW_DATA: // 查看资料
			mButton.setText(R.string.invest_detail_btn_data);
			break;
		case PAGE_TYPE_BORROW_BILL: // 查看借款账单
			mButton.setText(R.string.invest_detail_btn_bill);
			break;
		case PAGE_TYPE_FINANCIAL_BILL: // 查看理财账单
			mButton.setText(R.string.invest_detail_btn_bill);
			break;
		default:
			break;
		}

		// Each instance owns its own queue, which onDestroy stops.
		requen = Volley.newRequestQueue(this);
		loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		// The status box shows loading; tapping it reaches the loadStatusBox case in onClick,
		// which calls setRequest.
		loadbox.loading();
	}

	/**
	 * Result of DateTimeUtil.getRemainTime for the endtime extra; the string "0" means no start
	 * countdown is set up.
	 */
	private String remainDateTime;
	/**
	 * Handles the listing request: error -2 shows the login-expired dialog, -1 renders the data,
	 * and any other code marks the box failed and toasts the server message.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			// JSONManager.getError is called again for each branch, so every comparison reads the
			// same response.
			if (JSONManager.getError(jobj) == -2)
			{
				UIManager.getLoginDialog(InvestDetailsActivity_invest.this,
						R.string.please_login_expired);
				loadbox.failed();
			}
			else if (JSONManager.getError(jobj) == -1)
			{
				initData(jobj);
			}
			else
			{
				loadbox.failed();
				Toast.makeText(InvestDetailsActivity_invest.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Builds the listing request and, when the extras carry an endtime, starts the countdown to
	 * the start of bidding. The countdown is set up before the request is sent, so it may tick
	 * before initData has filled the page.
	 */
	public void setRequest()
	{
		Map<String, String> map = DataHandler.getParameters("11");
		Bundle bundle = getIntent().getExtras();
		// Stays null when there are no extras; the string concatenation below then sends the text
		// "null" as borrowId.
		Object borrowId = null;
		if (bundle != null)
		{
			borrowId = bundle.get("borrowId");
		}

		// Exactly two extras, one of them endtime, are taken to mean borrowId plus endtime, and only
		// then is the start countdown set up. A caller that also passes page_type sends three
		// extras, so no start countdown runs for it.
		if (bundle != null && bundle.size() == 2 && bundle.get("endtime") != null) // 判断是否通过bundle传递过来多个参数
		{
			Object endtime = bundle.get("endtime"); // 如果有，就去获取结束时间的参数
			endtime2 = endtime.toString();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The current time is formatted in the same pattern as endtime so that
			// DateTimeUtil.getRemainTime receives two strings in the same form.
			Date curDate = new Date(); // 获取当前系统时间
			String str = format.format(curDate);
			remainDateTime = DateTimeUtil.getRemainTime(str,
					endtime.toString());
			if (!(remainDateTime.equals("0")))
			{
				countDownToStart(); // 调用倒计时
			}

		}
		Log.d("way", "**** invest ID " + borrowId + " ***** pageType: "
				+ pageType + " *****");
		// Appending "" turns whatever object the extra holds into its string form for the URL.
		map.put("borrowId", borrowId + "");
		JsonObjectRequest jr = new JsonObjectRequest(
				DataHandler.getBuildUrl(map), null, initListen,
				DataHandler.getEor(this, loadbox));
		// 30-second timeout with zero retries, so one slow or failed attempt goes straight to the
		// error listener built by DataHandler.getEor with the load box.
		jr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(jr);
	}

	/**
	 * Fills the whole page from a successful response and decides which sections, rows and buttons
	 * stay visible. The progress value and borrowStatus together decide whether countDownToEnd
	 * starts; pageType decides whether review-specific text replaces the server values. Any key
	 * read with get(...).toString() must be present in the map, and the numeric fields must parse.
	 */
	protected void initData(JSONObject jobj)
	{
		Log.i(TAG, jobj.toString());
		findViewById(R.id.invest_details_mc).setVisibility(View.VISIBLE);
		loadbox.success();
		mData = JSONManager.getMapForJson(jobj);
		// mData then holds the id under both spellings; the collect request reads "borrowid", and
		// the map is handed as a whole to other screens.
		mData.put("borrowId", mData.get("borrowid").toString());

		JSONManager
				.setMapDef(
						mData,
						"CBOAuditDetails",
						"满标后审核借款人全部资料，全部资料审核通过开始放款，未通过不放款。");

		/**
		 * 设置还需金额
		 */
		DecimalFormat dg = new DecimalFormat("#.00");
		/**
		 * 格式化还需金额，格式化结果为 .00 时显示 0.00
		 * */
		String needaccount = mData.get("needAccount").toString();
		// A needAccount value that is not numeric throws NumberFormatException here, before most
		// views are filled.
		double needAmount = Double.parseDouble(needaccount);
		String needText = dg.format(needAmount);
		// "#.00" prints no integer digit for values below one: 0 becomes ".00", which is replaced
		// with "0.00"; 0.5 becomes ".50" and is shown as is; 1234.5 becomes "1234.50".
		if (!needText.equals(".00"))
		{
			need.setText(needText);
		}
		else
		{
			need.setText("0.00");
		}

		String rec_n = mData.get("tenderNum").toString();
		// A tender count of "0" hides the badge; any other string is shown as the count.
		if (mData.get("tenderNum").toString().equals("0"))
		{
			rec_num.setVisibility(View.GONE);
		}
		else
		{
			rec_num.setVisibility(View.VISIBLE);
			rec_num.setText(mData.get("tenderNum").toString());
		}

		// Prints the amount without grouping separators or trailing zeros, for example 50000.0
		// becomes "50000" and 1234.5 becomes "1234.5".
		DecimalFormat df = new DecimalFormat("############.###########");

		/**
		 * 设置借款描述
		 * 
		 */
		invest_details_title.setText(mData.get("borrowTitle").toString());
		invest_details_num.setText(getText(R.string.invest_desc_bianhao)
				+ mData.get("no").toString());
		// The cast requires the map to hold borrowStatus as an Integer. The local is reused
		// below for the countdown and question visibility checks.
		int borrowStatus = (int) mData.get("borrowStatus");
		String state = PersonUtils
				.getborrowStatus(getResources(), borrowStatus);
		// On the review page the status label is fixed text and the value from
		// PersonUtils.getborrowStatus is not shown.
		if (pageType == PAGE_TYPE_BORROW_REVIEW)
		{
			invest_details_state.setText("审核中");
		}
		else
		{
			invest_details_state.setText(state);
		}
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(mData.get("borrowtype").toString()),
				invest_details_borrowtype,
				ImageManager.getNewsHeadOptions()); // 借款标图标

		// A non-empty attentionBidId means the listing is already collected; onClick uses the same
		// test to choose the remove or the add request.
		if (mData.get("attentionBidId") != null
				&& !mData.get("attentionBidId").toString().equals(""))
		{
			invest_collect.setImageResource(PersonUtils.getIsCollectIcon(true));
		}
		else
		{
			invest_collect
					.setImageResource(PersonUtils.getIsCollectIcon(false));
		}
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(mData.get("borrowerheadImg")
						.toString()), inves_details_head,
				ImageManager.getNewsHeadOptions());

		// Only the exact string "true" counts as VIP.
		boolean isVip = mData.get("vipStatus").toString().equals("true") ? true
				: false;
		inves_details_vip.setImageResource(PersonUtils.getIsVipIcon(isVip));
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(mData.get("creditRating")
						.toString()), inves_details_rank,
				ImageManager.getNewsHeadOptions());
		// A non-empty attentionId means the borrower is already followed; otherwise the button
		// keeps the layout's own label.
		if (mData.get("attentionId") != null
				&& !mData.get("attentionId").toString().equals(""))
		{
			invest_detail_follow
					.setText(getString(R.string.invest_detail_unfollow));
		}
		// s1 is the progress percentage; it drives the bar, its text, the bottom button and the
		// end countdown below.
		int s1 = PersonUtils.getSchedule(mData.get(
				"schedules").toString());
		invest_progress.setProgress(s1);
		invest_progress_text.setText(s1 + "%");
		if (pageType == PAGE_TYPE_BORROW_REVIEW)
		{
			findViewById(R.id.invest_progress_mc).setVisibility(View.GONE);
		}
		// A fully funded listing has nothing left to bid on, so the button disappears except on
		// the borrow-bill page, where it opens the bill.
		if (s1 == 100 && pageType != PAGE_TYPE_BORROW_BILL)
		{
			mButton.setVisibility(View.GONE);
		}
		// Sets the bar again from the same "schedules" value, this time parsed by
		// StringManager.parseInt.
		invest_progress.setProgress(StringManager.parseInt(mData
				.get("schedules").toString()));
		invest_details_purpose.setText(mData.get("purpose").toString());
		try
		{
			// The amount is read from the raw JSON rather than mData; if the key is missing the
			// exception is logged and the field keeps its layout text.
			invest_details_money.setText("￥"
					+ df.format(jobj.getDouble("borrowAmount")));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		String jiang_lv = mData.get("awardApr").toString();
		String year_lv = mData.get("annualRate").toString(); // 年化利率
		double yll = Double.parseDouble(year_lv); // 利率
		double jll = Double.parseDouble(jiang_lv); // 奖励利率
		// The base rate and award rate are parsed as doubles; a non-numeric value in either field
		// throws here.
		double real_yl = yll + jll;
		String realy = Double.toString(real_yl); // 利率＋奖励利率
		String yl = Double.toString(yll);
		String jl = Double.toString(jll);
		// The base rate is shown with two decimals, for example 12.5 becomes "12.50 %".
		String yll2 = String.format("%.2f", yll);
		invest_details_annualRate.setText(yll2 + " %");
		// Double.toString of zero is "0.0", so an award rate sent as "0", "0.0" or "0.00" hides
		// the award row; 1.5 is shown as "1.5 %".
		if ("0.0".equals(jl))
		{
			findViewById(R.id.rl_1).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.rl_1).setVisibility(View.VISIBLE);
			jiang_ll.setText(jl + " %");
		}
		invest_details_deadline.setText(mData.get("deadline").toString());
		invest_details_paymentMode.setText(mData.get("paymentMode").toString());

		/**
		 * 设置最后还款时间
		 * */
		Calendar c = Calendar.getInstance(); // 实例化
		// Values of two characters or fewer are treated as no payment date and the row is hidden.
		if (mData.get("paymentTime") != null
				&& mData.get("paymentTime").toString().length() > 2)
		{
			try
			{ // 给时间赋值，必须进行如下的转化
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date myDate = sdf.parse(mData.get("paymentTime").toString());
				c.setTime(myDate); // 转化
				// Calendar.MONTH counts from zero, hence the +1 before building the year-month-day
				// text.
				String paymentTime = c.get(c.YEAR) + "年" + (c.get(c.MONTH) + 1)
						+ "月" + c.get(c.DAY_OF_MONTH) + "日";
				invest_details_paymentTime.setText(paymentTime);
			}
			catch (Exception e)
			{
				findViewById(R.id.invest_details_paymentTime_layout)
						.setVisibility(View.GONE);
			}
		}
		else
		{
			findViewById(R.id.invest_details_paymentTime_layout).setVisibility(
					View.GONE);
		}

		/**
		 * 设置状态信息
		 */
		String status = mData.get("borrowStatus").toString();
		// Only status "4" keeps the line_hktime row visible; every other known status hides it,
		// and any status outside "0" to "5" also hides the remaining-time section and the bottom
		// button.
		if (status.equals("0"))
		{
			hk_status.setText("审核中");
			findViewById(R.id.line_hktime).setVisibility(View.GONE);
		}
		else if (status.equals("1"))
		{
			hk_status.setText("借款中"); // 等待满标
			findViewById(R.id.line_hktime).setVisibility(View.GONE);
		}
		else if (status.equals("2"))
		{
			hk_status.setText("借款中"); // 等待满标
			findViewById(R.id.line_hktime).setVisibility(View.GONE);
		}
		else if (status.equals("3"))
		{
			hk_status.setText("待放款");
			findViewById(R.id.line_hktime).setVisibility(View.GONE);
		}
		else if (status.equals("4"))
		{
			hk_status.setText("还款中");
		}
		else if (status.equals("5"))
		{
			hk_status.setText("已还款");
			findViewById(R.id.line_hktime).setVisibility(View.GONE);
		}
		else
		{
			hk_status.setText("流标"); // 流标
			findViewById(R.id.line_hktime).setVisibility(View.GONE);
			findViewById(R.id.invest_details_remainTime_mc).setVisibility(
					View.GONE);
			mButton.setVisibility(View.GONE);
		}
		// An empty associates value hides its whole row, checked through the text the view ends up
		// showing.
		invest_details_associates.setText(JSONManager.getMapValue(mData,
				"associates", null));
		if (TextUtils.isEmpty(invest_details_associates.getText()))
		{
			findViewById(R.id.invest_details_associates_layout).setVisibility(
					View.GONE);
		}

		// The end countdown runs only while the listing is not yet full and borrowStatus is 3 or
		// less. For example, s1 = 60 with status 2 starts it, while s1 = 100 or status 4 hides the
		// section.
		boolean hideLeftTime = s1 < (invest_progress.getMax()) && borrowStatus <= 3 ? false
				: true;
		if (hideLeftTime || pageType == PAGE_TYPE_BORROW_REVIEW)
		{
			findViewById(R.id.invest_details_remainTime_mc).setVisibility(
					View.GONE);
		}
		else
		{
			countDownToEnd(); // 调用倒计时
		}

		invest_details_borrowername.setText(PersonUtils.getName(mData.get(
				"borrowername").toString()));
		// Summaries of borrow and repayment counts rendered as HTML; Integer.valueOf throws if any
		// of the four counts is not an integer string.
		String borrow = PersonUtils.getRecord(getString(R.string.invest_record),
				Integer.valueOf(mData.get("SuccessBorrowNum").toString()), (getString(R.string.invest_paymentNormal)),
				Integer.valueOf(mData.get("borrowFailureNum").toString()), getString(R.string.invest_FailureNum));
		invest_details_borrowNum.setText(Html.fromHtml(borrow));
		String payment = PersonUtils.getRecord(getString(R.string.invest_paymentRecord),
				Integer.valueOf(mData.get("repaymentNormalNum").toString()), (getString(R.string.invest_paymentNormal)),
				Integer.valueOf(mData.get("repaymentOverdueNum").toString()) , getString(R.string.invest_paymentlate));
		invest_details_repaymentNum.setText(Html.fromHtml(payment));
		/**
		 * 详细描述
		 */
		ExpandableTextView expTv1 = (ExpandableTextView) findViewById(
				R.id.sample1).findViewById(
				R.id.expand_text_view);

		/**
		 * 风控审核
		 */
		ExpandableTextView expTv3 = (ExpandableTextView) findViewById(
				R.id.sample3).findViewById(
				R.id.expand_text_view);

		/**
		 * 历史记录
		 */
		ExpandableTextView expTv4 = (ExpandableTextView) findViewById(
				R.id.sample4).findViewById(
				R.id.expand_text_view);
		/**
		 * 投标奖励
		 */
		ExpandableTextView expTv5 = (ExpandableTextView) findViewById(
				R.id.sample5).findViewById(
				R.id.expand_text_view);

		// Each panel body is wrapped in a div so the server HTML is shown in the page's text
		// colour.
		String borrowDetails = "<div style=\"color:#333333\">"
				+ mData.get("borrowDetails").toString() + "</div>";
		expTv1.setHtmlText(Html.fromHtml(borrowDetails));
		// 审核中页面显示固定的审核说明
		if (pageType == PAGE_TYPE_BORROW_REVIEW)
		{
			expTv3.setHtmlText(Html
					.fromHtml("<div>满标后审核借款人全部资料，全部资料审核通过开始放款，未通过不放款。</div>"));
		}
		else  // 否则直接显示审核事项
		{
			String CBOAuditDetails = "<div style=\"color:#333333\">"
					+ mData.get("CBOAuditDetails").toString() + "</div>";
			expTv3.setHtmlText(Html.fromHtml(CBOAuditDetails));
		}
		String keyColor = "#333333";
		String valueColor = "#666666";
		// Builds the history panel as key/value HTML lines joined with <br/>; the amount fields go
		// through StringManager.parseAmount before the currency suffix is added.
		String record = "<div style=\"color:#333333\">"
				+ PersonUtils.gethtmlText(keyColor, "注册时间：", valueColor,
				mData.get("registrationTime").toString())
				+ PersonUtils.gethtmlText(keyColor, "<br/>成功借款次数：", valueColor,
						mData.get("SuccessBorrowNum").toString() + "次")
				+ PersonUtils.gethtmlText(keyColor, "<br/>正常还款次数：", valueColor,
						mData.get("NormalRepaymentNum").toString() + "次")
				+ PersonUtils.gethtmlText(keyColor, "<br/>逾期还款次数：", valueColor,
						mData.get("OverdueRepamentNum").toString() + "次")
				+ PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>待还款金额：",
								valueColor,
								StringManager
										.parseAmount(mData
												.get("reimbursementAmount")
												.toString())
										+ "元")
				+ PersonUtils.gethtmlText(
						keyColor,
						"<br/>共计借入金额：",
						valueColor,
						StringManager.parseAmount(mData.get("BorrowingAmount")
								.toString())
								+ "元")
				+ PersonUtils.gethtmlText(keyColor, "<br/>理财标笔数：",
						valueColor, mData.get("FinancialBidNum").toString()
								+ "次")
				+ PersonUtils.gethtmlText(
						keyColor,
						"<br/>待收款金额：",
						valueColor,
						StringManager.parseAmount(mData.get("paymentAmount")
								.toString())
								+ "元") + "</div>";
		expTv4.setHtmlText(Html.fromHtml(record));

		String bonus = null;
		// bonusType 1 shows a fixed bonus in yuan, 2 shows a percentage of the loan total from
		// awardScale, and any other integer shows a no-reward note; a non-integer value throws.
		int bonusType = Integer.parseInt(mData.get("bonusType").toString());
		if (bonusType == 1)
		{
			bonus = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(keyColor, "固定奖金: ",
							valueColor, mData.get("bonus").toString()) + " 元"
					+ "</div>";
		}
		else if (bonusType == 2)
		{
			bonus = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(keyColor, "按借款总额", valueColor,
							mData.get("awardScale").toString() + "%")
					+ "进行奖励</div>";
		}
		else
		{
			bonus = "不设置奖励";
		}
		expTv5.setHtmlText(Html.fromHtml(bonus));

		// Both the borrow-record row and the question row are hidden on the review page; the
		// question row is also hidden when the logged-in user's name equals the borrower name.
		if (pageType == PAGE_TYPE_BORROW_REVIEW)  // 审核中的页面不显示借款记录
		{
			findViewById(R.id.borrower_records_bill_mc2).setVisibility(
					View.GONE);
		}
		/**
		 * 审核中的页面，或借款人是当前用户时，不显示提问
		 */
		if ((pageType == PAGE_TYPE_BORROW_REVIEW)
				|| mData.get("borrowername").equals(
						BaseApplication.getInstance().getUser_2().getUsername()))
		{
			findViewById(R.id.invest_details_question_mc).setVisibility(
					View.GONE);
		}

		/**
		 * 如果是还款中，或者已经还款的状态，就不显示提问
		 */
		if (borrowStatus == 4 || borrowStatus == 5)
		{
			findViewById(R.id.invest_details_question_mc).setVisibility(
					View.GONE);
		}
		// Attached last, so taps on the button before a successful load do nothing and onClick can
		// rely on mData being set.
		mButton.setOnClickListener(this);
	}

	/**
	 * Follow response: on -1 it stores the new attentionId so the next tap on the follow button
	 * sends the unfollow request.
	 */
	private Response.Listener<JSONObject> followListen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			if (JSONManager.getError(jobj) == -2)
			{
				UIManager.getLoginDialog(InvestDetailsActivity_invest.this,
						R.string.please_login_expired);
			}
			else
			{
				if (JSONManager.getError(jobj) == -1)
				{
					try
					{
						mData.put("attentionId", jobj.get("attentionId").toString());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					invest_detail_follow
							.setText(getString(R.string.invest_detail_hasfollow));
				}
				// The server message is toasted for every response except -2, whether or not the
				// follow succeeded.
				Toast.makeText(InvestDetailsActivity_invest.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Unfollow response: on -1 it clears attentionId to "", which the click handler reads as not
	 * followed.
	 */
	private Response.Listener<JSONObject> hasfollowListen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			if (JSONManager.getError(jobj) == -2)
			{
				UIManager.getLoginDialog(InvestDetailsActivity_invest.this,
						R.string.please_login_expired);
			}
			else
			{
				if (JSONManager.getError(jobj) == -1)
				{
					invest_detail_follow
							.setText(getString(R.string.invest_detail_follow));
					mData.put("attentionId", "");
				}
				Toast.makeText(InvestDetailsActivity_invest.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Collect response: on -1 it switches to the collected icon and stores attentionBidId, which
	 * makes the next tap send the remove request.
	 */
	private Response.Listener<JSONObject> collectListen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			if (JSONManager.getError(jobj) == -2)
			{
				UIManager.getLoginDialog(InvestDetailsActivity_invest.this,
						R.string.please_login_expired);
			}
			else
			{
				if (JSONManager.getError(jobj) == -1)
				{
					invest_collect.setImageResource(PersonUtils
							.getIsCollectIcon(true));
					try
					{
						mData.put("attentionBidId", jobj.get("attentionBidId")
								.toString());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				Toast.makeText(InvestDetailsActivity_invest.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Remove-collect response: on -1 it restores the uncollected icon and blanks attentionBidId.
	 */
	private Response.Listener<JSONObject> hasCollectListen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			if (JSONManager.getError(jobj) == -2)
			{
				UIManager.getLoginDialog(InvestDetailsActivity_invest.this,
						R.string.please_login_expired);
			}
			else
			{
				if (JSONManager.getError(jobj) == -1)
				{
					invest_collect.setImageResource(PersonUtils
							.getIsCollectIcon(false));
					mData.put("attentionBidId", "");
				}
				Toast.makeText(InvestDetailsActivity_invest.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		// Both countdowns and the request queue end with the screen.
		if (timer != null)
		{
			timer.cancel();
		}
		if (timer2 != null)
		{
			timer2.cancel();
		}
		requen.stop();
		super.onDestroy();
	}

	/**
	 * The load box returns to its loading state each time the screen comes back to the foreground.
	 */
	@Override
	public void onResume()
	{
		loadbox.loading();
		super.onResume();
	}

	/**
	 * Dispatches every tap on the screen's views. Most actions require a logged-in user and show a
	 * login dialog otherwise. The user is fetched on each tap so a login made on another screen is
	 * picked up.
	 */
	@Override
	public void onClick(View v)
	{
		User user = BaseApplication.getInstance().getUser_2();
		boolean isLogged = user.isLogged();
		Map<String, String> par;
		switch (v.getId())
		{
		case R.id.borrower_records_bill2:
			UIManager.switcher(this, BorrowerRecordBidActivity_borrow.class,
					mData);
			break;
		case R.id.invest_bt:
			// Logged-out users get a confirm/cancel alert; confirming opens Login1Activity.
			if (!isLogged)
			{
				
				final Dialog dialog= new Dialog(this, R.style.alertView);
				MyDialog.showAlertView(
						this,
						0,
						"您没有登录\n或登录已过时，请重新登录",
						null,
						"取消",
						new String[]
						{ "确认" }, new MyDialog.OnAlertViewClickListener()
						{

							@Override
							@SuppressLint("ShowToast")
							public void confirm(String string)
							{
								if (string.equals("确认"))
								{
									UIManager.switcher(
											InvestDetailsActivity_invest.this,
											Login1Activity.class);
									dialog.dismiss();
								}
							}

							@Override
							@SuppressLint("ShowToast")
							public void cancel()
							{
								dialog.dismiss();
							}
						});
			}
			else
			{
				switch (pageType)
				{
				case PAGE_TYPE_DEFAULT: // 默认状态下为投标
				default:
					// awardApr is replaced by its string form before mData is handed to the bid
					// screen.
					mData.put("awardApr", mData.get("awardApr").toString());
					UIManager.switcher(this,
							InvestBidActivity_invest.class,
							mData);
					isUpdate = true;
					break;
				case PAGE_TYPE_BORROW_REVIEW: // 审核中，点击后跳转查看资料
					UIManager.switcher(this, CheckInfoActivity.class, mData);
					break;
				case PAGE_TYPE_BORROW_DATA: // 查看资料
					UIManager.switcher(this, CheckInfoActivity.class, mData);
					break;
				case PAGE_TYPE_BORROW_BILL: // 查看借款账单
					UIManager.switcher(this, BorrowBillActivity.class, mData);
					break;
				case PAGE_TYPE_FINANCIAL_BILL: // 查看理财账单
					UIManager
							.switcher(this, FinancialBillsActivity.class, mData);
					break;
				}

			}
			break;
		case R.id.invest_collect:
			if (!isLogged)
			{
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			}
			// The listing's current collect state, stored in attentionBidId, picks the request:
			// when it is set, a request with userId and bidId goes to hasCollectListen; otherwise
			// a request with id and bidIdSign goes to collectListen.
			if (mData.get("attentionBidId") != null
					&& !mData.get("attentionBidId").toString().equals(""))
			{
				par = DataHandler.getParameters("153");
				par.put("userId", user.getId());
				par.put("bidId", mData.get("borrowid").toString());
				JsonObjectRequest jr2 = new JsonObjectRequest(
						DataHandler.getBuildUrl(par), null, hasCollectListen,
						DataHandler.getEor(this));
				requen.add(jr2);
			}
			else
			{
				par = DataHandler.getParameters("72");
				par.put("id", user.getId());
				par.put("bidIdSign", mData.get("bidIdSign").toString());
				JsonObjectRequest jr2 = new JsonObjectRequest(
						DataHandler.getBuildUrl(par), null, collectListen,
						DataHandler.getEor(this));
				requen.add(jr2);
			}
			break;
		case R.id.invest_details_borrowUser:
			Map<String, Object> pars = new HashMap<String, Object>();
			// The borrower screen receives only the borrower's signed id, not the whole map.
			pars.put("id", mData.get("bidUserIdSign"));
			UIManager.switcher(this, BorrowerInfoActivity.class, pars);
			break;
		case R.id.invest_detail_follow:
			if (!isLogged)
			{
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			}
			// The follow state works the same way: a stored attentionId sends the unfollow request
			// with that id; otherwise the follow request sends the user id and bidUserIdSign.
			if (mData.get("attentionId") != null
					&& !mData.get("attentionId").toString().equals(""))
			{
				par = DataHandler.getParameters("150"); // 取消关注
				par.put("attentionId", mData.get("attentionId").toString());
				JsonObjectRequest jr2 = new JsonObjectRequest(
						DataHandler.getBuildUrl(par), null, hasfollowListen,
						DataHandler.getEor(this));
				requen.add(jr2);
			}
			else
			{
				par = DataHandler.getParameters("71");
				par.put("id", user.getId());
				par.put("bidUserIdSign", mData.get("bidUserIdSign").toString());
				JsonObjectRequest jr2 = new JsonObjectRequest(
						DataHandler.getBuildUrl(par), null, followListen,
						DataHandler.getEor(this));
				requen.add(jr2);
			}
			break;
		case R.id.invest_details_clac:
			// The calculator gets the loan terms under its own key names, for example annualRate
			// becomes "apr" and period becomes "deadline".
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("amount", mData.get("borrowAmount") + "");
			params.put("apr", mData.get("annualRate") + "");
			params.put("periodUnit", mData.get("periodUnit"));
			params.put("deadline", mData.get("period"));
			params.put("repayType", mData.get("paymentType"));
			params.put("bonus_type", mData.get("bonusType"));
			params.put("bonus", mData.get("bonus") + "");
			params.put("award_scale", mData.get("awardScale") + "");
			UIManager.switcher(this, CalcRateActivity.class, params);
			break;
		case R.id.invest_details_report:
			if (!isLogged)
			{
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			}
			// Writing into the shared map means this pageType entry also travels with mData to any
			// screen opened later.
			mData.put("pageType", 1);
			UIManager.switcher(this, InvestReportActivity.class, mData);
			break;
		case R.id.invest_details_mail:
			if (!isLogged)
			{
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			}
			// The borrower name is copied into receiverName before the map is passed to the
			// message screen.
			mData.put("receiverName", mData.get("borrowername"));
			UIManager.switcher(this, SendMessageActivity.class, mData);
			break;
		case R.id.invest_details_question:  // 投资人，点击界面后跳转投资人对借款人的提问页
			if (!isLogged)
			{
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			}
			UIManager.switcher(this, BorrowQuestionActivity.class, mData);
			break;
		case R.id.invest_audit_subjects: // 风控审核点击查看明细事件
			Map<String, Object> audit = new HashMap<String, Object>();
			// Only the audit list, in string form, is passed on to the audit detail screen.
			audit.put("list",mData.get("list").toString());
			UIManager.switcher(this, AuditSubjectsActivity.class, audit);
			break;
		case R.id.loadStatusBox: // 点击loadStatusBox重新加载
			// Retries the listing request after the status box is tapped; this is the only place
			// in this class that calls setRequest.
			setRequest();
		}
	}

	/**
	 * End-countdown timer; a non-null value stops countDownToEnd from scheduling again, and
	 * onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * Parsed remainTime from the response; stays null if parsing fails.
	 */
	private Date remainDate;
	private Handler handler;
	/**
	 * Seconds left until remainTime, decremented once per tick.
	 */
	private long daterange;

	/**
	 * Counts down to the listing's remainTime, rewriting the remaining-time text every second. A
	 * TimerTask on the timer thread only posts a message; the Handler, created here during
	 * initData, does the view updates on the thread it was created on. If remainTime does not
	 * parse, daterange keeps its last value, which is 0 on the first call, so the first tick shows
	 * the overdue text and hides the button.
	 */
	private void countDownToEnd()
	{
		if (timer == null)
		{
			Calendar cal = Calendar.getInstance();
			Date d2 = null, d1 = null;
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String remainStr = mData.get("remainTime").toString();
				remainDate = sdf.parse(remainStr);
			}
			catch (Exception e)
			{

			}
			Date curDate = new Date();
			if (remainDate != null)
			{
				cal.setTime(curDate);
				d1 = cal.getTime();
				/** 过期 */
				cal.setTime(remainDate);
				d2 = cal.getTime();
				// The millisecond difference is converted to whole seconds; the cast drops the
				// fraction.
				daterange = (long) ((d2.getTime() - d1.getTime()) * 0.001);
				// An end time that has already passed shows the overdue text and hides the button
				// without starting a timer.
				if (daterange <= 0)
				{
					invest_details_remainTime.setText(getString(R.string.overdue));
					mButton.setVisibility(View.GONE);
					return;
				}
			}
			handler = new Handler()
			{
				public void handleMessage(android.os.Message msg)
				{
					super.handleMessage(msg);
					if (daterange <= 0)
					{
						mButton.setVisibility(View.GONE);
						invest_details_remainTime.setText(getString(R.string.overdue));
						// Once the time reaches zero the timer is cancelled, so the overdue text
						// stays put.
						timer.cancel();
					}
					else
					{
						long day = 0, hour = 0, minute = 0, second = 0;
						// Splits the seconds into days, hours, minutes and seconds, for example
						// 90061 gives 1 day, 1 hour, 1 minute and 1 second, shown as "1天1时1分1秒".
						day = daterange / (3600 * 24);
						minute = (daterange / 60) % 60;
						hour = (daterange / 3600) % 24;
						second = daterange % 60;
						String v = day + "天" + hour + "时" + minute + "分" + second + "秒";
						invest_details_remainTime.setText(v);
						// Decrementing one second per tick assumes the timer fires at one-second
						// intervals.
						daterange--;
					}
				}
			};

			timer = new Timer();
			TimerTask timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			};
			// Runs with no initial delay, so the first text update happens right away.
			timer.schedule(timerTask, 0, 1000);
		}
	}

	/**
	 * Counts down to the endtime extra stored in endtime2. While time remains, each tick disables
	 * the bottom button, shows it greyed with "未开始", hides rl_djs and shows the countdown text. At
	 * zero it hides the countdown, shows rl_djs, restores the normal button style and the "立即投标"
	 * label, and cancels timer2. initData can still hide the same button later for a full or
	 * closed listing.
	 */
	private void countDownToStart()
	{
		// Same single-timer guard as countDownToEnd, for the countdown to the start of bidding.
		if (timer2 == null)
		{
			Calendar cal = Calendar.getInstance();
			Date d1 = null;
			SimpleDateFormat sdf = null;
			try
			{
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			catch (Exception e)
			{

			}
			Date curDate = new Date();
			cal.setTime(curDate);
			d1 = cal.getTime();

			/** 倒计时截止时间 */
			Date d2 = null;
			try
			{
				d2 = sdf.parse(endtime2);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			// Same seconds conversion as the end countdown: the millisecond difference times
			// 0.001, truncated to whole seconds.
			daterange2 = (long) ((d2.getTime() - d1.getTime()) * 0.001);
			/**  两个时间相差的秒数*/
			handler2 = new Handler()
			{
				public void handleMessage(android.os.Message msg)
				{
					super.handleMessage(msg);
					if (daterange2 <= 0)
					{
						time_djs.setVisibility(View.GONE); // 隐藏倒计时
						rl_djs.setVisibility(View.VISIBLE);
						mButton.setBackgroundResource(R.drawable.selector_login_btn) ; //按钮功能恢复
						mButton.setEnabled(true);
						mButton.setText("立即投标");
						timer2.cancel();
					}
					else
					{
						long day = 0, hour = 0, minute = 0, second = 0;
						// Same breakdown as the end countdown, for example 3725 seconds gives 0
						// days, 1 hour, 2 minutes and 5 seconds.
						day = daterange2 / (3600 * 24); //  得出两个时间相差的天数
						minute = (daterange2 / 60) % 60; // 得出两个时间相差的分钟
						hour = (daterange2 / 3600) % 24; //得出两个时间相差的小时数
						second = daterange2 % 60; // 得出两个时间相差的秒数
						String v = day + "天" + hour + "时" + minute + "分"
								+ second + "秒";
						time_djs.setVisibility(View.VISIBLE);
						mButton.setBackgroundResource(R.drawable.selector_login_btn_gary);
						mButton.setEnabled(false);
						mButton.setText("未开始");
						rl_djs.setVisibility(View.GONE);
						time_djs.setText("距离开始还有："+v);
						daterange2--;
					}
				}
			};

			timer2 = new Timer();
			TimerTask timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					Message msg = handler2.obtainMessage();
					handler2.sendMessage(msg);
				}
			};
			// Ticks immediately and then every second, posting to handler2 so the button and text
			// change on that handler's thread.
			timer2.schedule(timerTask, 0, 1000);
		}
	}
}
