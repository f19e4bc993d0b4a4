/*
 * Shows the details of one car-backed loan listing and lets the user move on to its related
 * screens or to investing. Clicking the load status box calls setRequest, which reads borrowId and
 * an optional endtime from the intent extras and sends a Volley request. The listener hands a
 * successful reply to initData, which fills the views and stores the reply in mData. The rows and
 * the invest button later pass mData on to other screens. Up to two Timer-driven countdowns, one
 * to the listing's start and one to its end, post one-second ticks to Handlers that update the
 * views.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.DateTimeUtil;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.BorrowPerInfor;
import com.velnoria.tg.personal.BorrowinforCar;
import com.velnoria.tg.view.LoadStatusBox;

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
 * 投资标的详情界面
 */
public class InvestDetailsActivity_Car extends BaseActivity implements View.OnClickListener {

    /**
     * Extras key for the page type. init uses its value to pick the button text, BORROW_BILL keeps
     * the button when the schedule reaches 100, and BORROW_REVIEW suppresses the end countdown.
     */
    public static final String PAGE_TYPE = "page_type";
    public static final int PAGE_TYPE_BORROW_BILL = 3;
    public static final int PAGE_TYPE_BORROW_DATA = 2;
    public static final int PAGE_TYPE_BORROW_REVIEW = 1;
    public static final int PAGE_TYPE_DEFAULT = 0;
    public static final int PAGE_TYPE_FINANCIAL_BILL = 4;

    private TextView nom_ll;
    private TextView all_money;
    private Map<String, Object> mData;
    private TextView hk_ways;
    private TextView rec_num;
    private Button mButton;
    private TextView new_no;
    private TextView tv_sta;
    private TextView tittle;
    private TextView time_date;
    private TextView tt_no;
    private TextView jlll;
    private LoadStatusBox loadbox;
    private TextView invest_details_remainTime;
    private TextView invest_details_paymentTime;
    private RelativeLayout rl_djs;
    private Handler handler;
    private TextView hasneed_money;
    private Timer timer;
    /**
     * End time parsed from the reply's remainTime. It stays null when parsing fails.
     */
    private Date remainDate;
    /**
     * Seconds left to the end time. Each handler tick shows it and then decrements it.
     */
    private long daterange;
    private RequestQueue requen;
    /**
     * Seconds left to the start time, counted down by handler2 in the same way as daterange.
     */
    private long daterange2;
    private String endtime2;
    private TextView time_djs;
    private Handler handler2;
    private Timer timer2;

    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;

    /**
     * Stays 0 when there are no extras, because Bundle.getInt also returns 0 for a missing key.
     */
    private int pageType = PAGE_TYPE_DEFAULT;
    private boolean isUpdate = false;
    private String remainDateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views can be found from then on.
        setContentView(R.layout.activity_car_details);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.invest_detail_title, true, 0, R.string.tv_back, 0);
        // Hidden until initData receives a successful reply and shows it.
        findViewById(R.id.invest_details_mc).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void findViews() {
        super.findViews();
        time_djs = (TextView) findViewById(R.id.tv_time);
        tittle = (TextView) findViewById(R.id.invest_details_title);
        tt_no = (TextView) findViewById(R.id.invest_details_num);
        jlll = (TextView) findViewById(R.id.tv_1);
        nom_ll = (TextView) findViewById(R.id.invest_details_annualRate);
        all_money = (TextView) findViewById(R.id.invest_borrow_money);
        time_date = (TextView) findViewById(R.id.invest_details_deadline);
        hasneed_money = (TextView) findViewById(R.id.invest_diff2);
        hk_ways = (TextView) findViewById(R.id.invest_details_paymentMode);
        new_no = (TextView) findViewById(R.id.tv_news);
        mButton = (Button) findViewById(R.id.invest_bt);
        mButton.setOnClickListener(this);
        invest_details_remainTime = (TextView) findViewById(R.id.invest_details_remainTime);
        invest_details_paymentTime = (TextView) findViewById(R.id.invest_details_paymentTime);
        tv_sta = (TextView) findViewById(R.id.invest_details_remainTime66);
        rec_num = (TextView) findViewById(R.id.tv_news);

        rl_1 = (RelativeLayout) findViewById(R.id.borrower_records_bill_mc);
        rl_2 = (RelativeLayout) findViewById(R.id.borrower_records_bill_mc2);
        rl_3 = (RelativeLayout) findViewById(R.id.borrower_records_bill_mc3);
        rl_4 = (RelativeLayout) findViewById(R.id.borrower_records_bill_mc4);
        rl_djs = (RelativeLayout) findViewById(R.id.rl_djs);

        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        // init uses mButton, so findViews must already have run.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageType = bundle.getInt(PAGE_TYPE);
        }
        switch (pageType) {
            case PAGE_TYPE_DEFAULT:
                break;
            case PAGE_TYPE_BORROW_REVIEW:
                mButton.setText(R.string.invest_detail_btn_data);
                break;
            case PAGE_TYPE_BORROW_DATA:
                mButton.setText(R.string.invest_detail_btn_data);
                break;
            case PAGE_TYPE_BORROW_BILL:
                mButton.setText(R.string.invest_detail_btn_bill);
                break;
            case PAGE_TYPE_FINANCIAL_BILL:
                mButton.setText(R.string.invest_detail_btn_bill);
                break;
        }
        // The activity owns this queue, and onDestroy stops it.
        requen = Volley.newRequestQueue(this);
        loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
        loadbox.setOnClickListener(this);
        // The box starts in its loading state. Clicking it triggers setRequest.
        loadbox.loading();
    }

    public void setRequest() {

        // Request type "11" fetches the listing. If borrowId is missing, o stays null and the
        // string "null" is sent.
        Map<String, String> p = DataHandler.getParameters("11");
        Bundle bundle = getIntent().getExtras();
        Object o = null;
        if (bundle != null) {
            o = bundle.get("borrowId");
        }
        // The start countdown runs only when the extras hold exactly two entries, one of them
        // "endtime", which must then be in yyyy-MM-dd HH:mm:ss form, because it is parsed without
        // a check.
        if (bundle != null && bundle.size() == 2 && bundle.get("endtime") != null) {
            Object endtime = bundle.get("endtime");
            endtime2 = endtime.toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date currentTime = new java.util.Date();
            String dateString = sdf.format(currentTime);
            // When getRemainTime returns "0", no start countdown is run.
            remainDateTime = DateTimeUtil.getRemainTime(dateString.toString(), endtime.toString());
            if (!remainDateTime.equals("0")) {
                countDownToStart();
            }
        }
        Log.d("way", "**** invest ID " + o + " ***** pageType: " + pageType + " *****");

        p.put("borrowId", o + "");
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p),
                null, initListen, DataHandler.getEor(this, loadbox));
        // 30-second timeout with zero retries, so a single failure goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);// 请求放入队列
    }

    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            // -2：登录已过期；-1：请求成功
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity_Car.this, R.string.please_login_expired);
                loadbox.failed();
            } else if (JSONManager.getError(jobj) == -1) {
                initData(jobj);
            } else {
                loadbox.failed();
                Toast.makeText(InvestDetailsActivity_Car.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 投资标的 详情页面数据
     *
     * @param jobj
     */
    protected void initData(JSONObject jobj) {
        findViewById(R.id.invest_details_mc).setVisibility(View.VISIBLE);
        loadbox.success();
        mData = JSONManager.getMapForJson(jobj);
        // The reply spells the key "borrowid". It is copied to "borrowId", the key stored in
        // mData, which onClick passes to the next screens.
        mData.put("borrowId", mData.get("borrowid").toString()); // 修改数据格式
        // "#.00" drops the leading zero, so 0.5 becomes ".50" and 0 becomes ".00". That last case
        // is replaced by "0.00" below.
        DecimalFormat dg = new DecimalFormat("#.00");
        String needaccount = mData.get("needAccount").toString();
        double a = Double.parseDouble(needaccount);
        String b = dg.format(a);
        if (!b.equals(".00")) {
            hasneed_money.setText("" + b);
        } else {
            hasneed_money.setText("0.00");
        }
        tittle.setText(mData.get("borrowTitle").toString());
        tt_no.setText(getText(R.string.invest_desc_bianhao) + mData.get("no").toString());
        // This cast only works if the map holds an Integer for borrowStatus.
        int borrowStatus = (int) mData.get("borrowStatus");
        PersonUtils.getborrowStatus(getResources(), borrowStatus);

        int schedule = PersonUtils.getSchedule(mData.get("schedules").toString());

        // A fully funded listing (schedule 100) hides the invest button, except on the bill page
        // type.
        if (schedule == 100 && pageType != PAGE_TYPE_BORROW_BILL) {
            mButton.setVisibility(View.GONE);
        }
        try {
            // The many optional digits drop trailing zeros: 50000.0 shows as "50000" and 1.5 as
            // "1.5".
            DecimalFormat df = new DecimalFormat("############.###########");
            all_money.setText("￥" + df.format(jobj.getDouble("borrowAmount")));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String jiang_lv = mData.get("awardApr").toString();
        String year_lv = mData.get("annualRate").toString();
        Double yll = Double.parseDouble(year_lv);
        Double jll = Double.parseDouble(jiang_lv);
        Double.toString(yll + jll);
        Double.toString(yll);
        String jl = Double.toString(jll);

        // The annual rate is shown with two decimals, so 12.5 becomes "12.50 %".
        String yll2 = String.format("%.2f", yll);

        nom_ll.setText(yll2 + " %");
        // Double.toString(0) yields "0.0", so a zero award rate hides the award row. An award of
        // 1.5 shows as "1.5 %".
        if ("0.0".equals(jl)) {
            findViewById(R.id.rl_1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_1).setVisibility(View.VISIBLE);

            jlll.setText(jl + " %");
        }
        time_date.setText(mData.get("deadline").toString());
        hk_ways.setText(mData.get("paymentMode").toString());
        // Codes 0 to 5 map to labels. Any other code, for example "6", is shown as a failed
        // listing, and the remaining-time row and the invest button are hidden.
        String status = mData.get("borrowStatus").toString();
        if (status.equals("0")) {
            tv_sta.setText("审核中");
        } else if (status.equals("1")) {
            tv_sta.setText("借款中");
        } else if (status.equals("2")) {
            tv_sta.setText("借款中");
        } else if (status.equals("3")) {
            tv_sta.setText("待放款");
        } else if (status.equals("4")) {
            tv_sta.setText("还款中");
        } else if (status.equals("5")) {
            tv_sta.setText("已还款");
        } else {
            tv_sta.setText("流标");
            findViewById(R.id.invest_details_remainTime_mc).setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
        }
        // The end countdown runs only while the schedule is below 100 and the status is 3 or
        // lower, and never on the review page type.
        boolean hideLeftTime = (schedule < 100 && borrowStatus <= 3) ? false : true;
        if (!hideLeftTime && pageType != PAGE_TYPE_BORROW_REVIEW) {
            countDownToEnd();
        } else {
            findViewById(R.id.invest_details_remainTime_mc).setVisibility(View.GONE);
        }
        Calendar c = Calendar.getInstance();
        // The value must be longer than two characters and parse as yyyy-MM-dd. Calendar months
        // start at 0, so 1 is added before display. On a parse failure the row is hidden.
        if (mData.get("paymentTime") != null && mData.get("paymentTime").toString().length() > 2) {
            try {
                Date myDate;
                myDate = new SimpleDateFormat("yyyy-MM-dd").parse(mData.get("paymentTime").toString());
                c.setTime(myDate);
                String paymentTime = new StringBuilder().append(c.get(Calendar.YEAR)).append("年")
                        .append(c.get(Calendar.MONTH) + 1).append("月").append(c.get(Calendar.DATE)).append("日")
                        .toString();
                invest_details_paymentTime.setText(paymentTime);
            } catch (Exception e) {
                findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.GONE);
        }

        mData.get("tenderNum").toString();
        // rec_num and new_no point to the same view. A tender count of "0" hides it.
        if (mData.get("tenderNum").toString().equals("0")) {
            rec_num.setVisibility(View.GONE);
        } else {
            rec_num.setVisibility(View.VISIBLE);
            rec_num.setText(mData.get("tenderNum").toString());

        }
        // Status 4 (repaying) shows the payment time row again, even when it was hidden above.
        if (status.equals("4")) {
            findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only while timer is null, so repeated replies never start a second end countdown.
     */
    private void countDownToEnd() {
        if (timer == null) {
            Calendar cal = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // If parsing fails, remainDate stays null and daterange keeps its old value (0 at
                // first). The first tick then shows the overdue text and cancels the timer.
                remainDate = sdf.parse(mData.get("remainTime").toString());
            } catch (Exception e) {
            }
            Date curDate = new Date();
            if (remainDate != null) {
                cal.setTime(curDate);
                Date d1 = cal.getTime();
                cal.setTime(remainDate);
                Date d2 = cal.getTime();
                // The millisecond difference is scaled to seconds and truncated. For example,
                // 90061500 ms becomes 90061 s.
                daterange = (long) ((d2.getTime() - d1.getTime()) * 0.001);
                if (daterange <= 0) {
                    invest_details_remainTime.setText(getString(R.string.overdue));
                    mButton.setVisibility(View.GONE);
                    return;
                }
            }
            // The Timer thread only posts messages. This handler updates the views on the thread
            // that created it.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (daterange <= 0) {
                        mButton.setVisibility(View.GONE);
                        invest_details_remainTime.setText(getString(R.string.overdue));
                        timer.cancel();
                    } else {

                        // For 90061 s: 90061/86400 = 1 day, 90061/3600 % 24 = 1 hour, 90061/60 %
                        // 60 = 1 minute, and 90061 % 60 = 1 second.
                        long day = daterange / (24 * 60 * 60);
                        long minute = daterange / 60 % 60;
                        long hour = daterange / (60 * 60) % 24;
                        long seconds = daterange % 60;
                        String v = day + "天" + hour + "时" + minute + "分" + seconds + "秒";
                        invest_details_remainTime.setText(v);
                        daterange--;
                    }
                }
            };
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }

            };
            // The first tick fires immediately, then one every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Guarded by timer2, so only one start countdown is ever created.
     */
    private void countDownToStart() {
        if (timer2 == null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = null;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            } catch (Exception e) {
            }
            java.util.Date curDate = new java.util.Date();
            cal.setTime(curDate);
            Date d1 = cal.getTime();

            Date d2 = null;
            try {
                d2 = sdf.parse(endtime2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The seconds until endtime2 are computed once here. From then on the handler counts
            // down without reading the clock again.
            daterange2 = (long) ((d2.getTime() - d1.getTime()) * 0.001);
            handler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // When the start time arrives, the countdown text is hidden, the rl_djs row is
                    // shown, and the button is enabled with its normal style.
                    if (daterange2 <= 0) {
                        time_djs.setVisibility(View.GONE);
                        rl_djs.setVisibility(View.VISIBLE);
                        mButton.setBackgroundResource(R.drawable.selector_login_btn);
                        mButton.setEnabled(true);
                        mButton.setText("立即投标");
                        // Cancelling leaves timer2 non-null, so countDownToStart will not start a
                        // second start countdown.
                        timer2.cancel();
                    } else {
                        // While the countdown runs, the button is grey and disabled, and the text
                        // shows the time left in days, hours, minutes and seconds.
                        long day = daterange2 / (24 * 60 * 60);
                        long minute = daterange2 / 60 % 60;
                        long hour = daterange2 / (60 * 60) % 24;
                        long seconds = daterange2 % 60;
                        String v = day + "天" + hour + "时" + minute + "分" + seconds + "秒";
                        time_djs.setVisibility(View.VISIBLE);
                        mButton.setBackgroundResource(R.drawable.selector_login_btn_gary);
                        mButton.setEnabled(false);
                        mButton.setText("未开始");
                        rl_djs.setVisibility(View.GONE);
                        time_djs.setText("距离开始还有：" + v);
                        daterange2--;
                    }
                }
            };
            timer2 = new Timer();
            TimerTask timerTask2 = new TimerTask() {
                @Override
                public void run() {
                    Message msg = handler2.obtainMessage();
                    handler2.sendMessage(msg);
                }

            };
            timer2.schedule(timerTask2, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Both countdowns and the request queue end with the screen.
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        // Stopping the queue keeps requests that are still pending from reaching the listeners
        // after the screen is gone.
        requen.stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each resume puts the box back into its loading state. A new request is sent only when
        // the box is clicked.
        loadbox.loading();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        User user = BaseApplication.getInstance().getUser_2();
        user.isLogged();
        switch (v.getId()) {
            case R.id.borrower_records_bill_mc:
                // Each row passes mData, the reply with its borrowId key, on to the screen it
                // opens.
                UIManager.switcher(this, BorrowinforCar.class, mData);
                break;
            case R.id.borrower_records_bill_mc2:
                UIManager.switcher(this, BorrowPerInfor.class, mData);
                break;
            case R.id.borrower_records_bill_mc3:
                UIManager.switcher(this, BorrowerRecordBidActivity_borrow.class, mData);
                break;
            case R.id.borrower_records_bill_mc4:
                UIManager.switcher(this, RepaymentListActivity.class, mData);
                break;
            case R.id.invest_bt:
                // The award rate is stored again as a String before mData goes to the bid screen.
                mData.put("awardApr", mData.get("awardApr").toString()); // 奖励利率
                UIManager.switcher(this, InvestBidActivity_invest.class, mData);
                isUpdate = true;
                break;
            case R.id.loadStatusBox:
                // Clicking the load status box sends or resends the details request.
                setRequest();
                break;
        }
    }
}
