/*
 * Shows one loan listing's details and sends the user on to the actions tied to it. init reads the
 * page type from the launching extras, sets up the main button, creates the Volley queue and puts
 * the load box into its loading state. A click on the load box runs setRequest, which sends the
 * detail request. initListen passes a successful reply to initData, which builds mData and fills
 * every view from it. mData is the shared state: onClick passes it to follow-on screens, and the
 * follow and collect listeners update it. Two Timer-driven countdowns, one to the listing's end
 * and one to its start, post a tick to a Handler each second; onDestroy cancels both.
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
import com.velnoria.tg.personal.BorrowinfActivity;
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

/**
 * One onClick serves every registered view by switching on its id. Each view that findViews, init
 * or initData hands to setOnClickListener(this) needs a matching case there.
 */
public class InvestDetailsActivity_borrow extends BaseActivity implements View.OnClickListener {

    /**
     * Created in init and used by every request on this screen, including the collect, follow and
     * revoke requests. onDestroy stops it.
     */
    private RequestQueue requen;
    /**
     * Tag for logging the raw detail reply at the start of initData.
     */
    private String TAG = "InvestDetailsActivity";

    /**
     * Set twice in initData, first from PersonUtils.getSchedule and then from
     * StringManager.parseInt of the same schedules value; the second call sets what the bar
     * finally shows.
     */
    private NumberProgressBar invest_progress;
    private TextView invest_details_title;
    // 标的编号
    private TextView invest_details_num;
    // 状态
    private TextView invest_details_state;

    private TextView invest_details_money;
    // 借款目的
    private TextView invest_details_purpose;
    // 年化率
    private TextView invest_details_annualRate;
    // 期限
    private TextView invest_details_deadline;
    // 还款方式
    private TextView invest_details_paymentMode;
    // 放款时间
    private TextView invest_details_paymentTime;
    // 相关机构
    private TextView invest_details_associates;
    // 标的剩余时间
    private TextView invest_details_remainTime;
    // 借款人名字
    private TextView invest_details_borrowername;
    // 成功借款次数
    private TextView invest_details_borrowNum;
    // 成功还款次数
    private TextView invest_details_repaymentNum;
    // 进度条的值
    private TextView invest_progress_text;
    // 剩余可投。。元
    private TextView need;
    // 剩余可投多少钱
    private String needaccount;
    /**
     * rec_num shows tenderNum and is hidden when that value is the text "0"; time_djs holds the
     * start countdown text written by countDownToStart.
     */
    private TextView rec_num, time_djs;
    /**
     * Images for credit rank, VIP badge, borrow type and borrower head are loaded from paths in
     * mData; invest_collect also acts as the collect toggle.
     */
    private ImageView inves_details_rank, inves_details_vip, invest_details_borrowtype, invest_collect,
            inves_details_head;

    private View invest_details_borrowUser;


    /**
     * mButton is the invest_bt view, so hiding invest_bt by id in initData hides this same button.
     * Its label and visibility depend on pageType, the schedule, borrowStatus and the start
     * countdown.
     */
    private Button invest_detail_follow, mButton;

    private View invest_details_report;

    private View invest_details_mail;

    private View invest_details_clac;

    /**
     * Built in initData from the detail reply and then extended with extra keys. It is null until
     * the first successful reply, so every click case that reads it depends on the data having
     * loaded.
     */
    private Map<String, Object> mData;

    /**
     * endtime2 is the start time that countDownToStart parses with the pattern yyyy-MM-dd
     * HH:mm:ss. endtime3 is the formatted timing time from the reply, and initData copies it into
     * endtime2.
     */
    private String endtime2, endtime3;
    /**
     * Result of DateTimeUtil.getRemainTime. It is only compared with the text "0" to decide
     * whether to start the start countdown.
     */
    private String remainDateTime;
    /**
     * Listing end time parsed from mData's remainTime by countDownToEnd. It stays null if that
     * parse fails.
     */
    private Date remainDate;
    /**
     * Whole seconds left until the end (daterange) and until the start (daterange2). Each is
     * counted down by one on every tick of its handler.
     */
    private long daterange, daterange2;
    /**
     * timer drives the end countdown and timer2 the start countdown. Each is created at most once,
     * because both countdown methods check for null first.
     */
    private Timer timer, timer2;
    /**
     * A TimerTask runs on the Timer's own thread, but views must be changed on the main thread.
     * The tasks therefore only post a message, and these Handlers, created in initData on the main
     * thread, do the view work.
     */
    private Handler handler, handler3;
    /**
     * Visible once the listing has started; countDownToStart hides it while the start countdown
     * runs.
     */
    private RelativeLayout rl_djs;
    /**
     * Set only when the default button path opens InvestBidActivity_Borrow, so onResume reloads
     * only after coming back from that screen.
     */
    private boolean isUpdate;
    /**
     * Cast from the application context in onCreate. The revoke dialog uses it to read the current
     * user's id.
     */
    private BaseApplication application;
    private Dialog mDialog;


    /**
     * Shows loading, success and failed states. Its own click runs setRequest, which serves both
     * the first load and a retry after a failure.
     */
    private LoadStatusBox loadbox;

    /**
     * Page types passed in the launch extras under PAGE_TYPE. They change the main button's label,
     * where it leads, and which sections are hidden.
     */
    public static final int PAGE_TYPE_DEFAULT = 0;
    public static final int PAGE_TYPE_BORROW_REVIEW = 1;
    public static final int PAGE_TYPE_BORROW_DATA = 2;
    public static final int PAGE_TYPE_BORROW_BILL = 3;
    public static final int PAGE_TYPE_FINANCIAL_BILL = 4;
    public static final String PAGE_TYPE = "page_type";

    /**
     * Bundle.getInt returns 0 when the key is missing, so a missing extra or bundle leaves this at
     * PAGE_TYPE_DEFAULT.
     */
    private int pageType;

    private ActionSlideExpandableListView list;
    private InvestDetailsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invest_details_borrow);
        super.onCreate(savedInstanceState);
        // Title bar with the detail title and back text; this screen's own clicks are handled by
        // the ids registered in findViews.
        TitleManager.showTitle(this, null, R.string.invest_detail_title, true, 0, R.string.tv_back, 0);
        application = (BaseApplication) this.getApplicationContext();
        // The detail container stays invisible until initData makes it visible after a successful
        // reply, so empty fields never show.
        findViewById(R.id.invest_details_mc).setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up the views, registers this activity as click listener and writes fixed titles into
     * the four expandable sections. invest_bt gets no listener here; initData attaches it last, so
     * the main button does nothing until data has loaded.
     */
    protected void findViews() {
        super.findViews();
        // top_right_ll2 opens the revoke confirmation; initData only makes it visible when
        // borrowStatus is 0. top_left_ll2 closes the screen.
        findViewById(R.id.top_right_ll2).setOnClickListener(this);
        findViewById(R.id.top_left_ll2).setOnClickListener(this);

        findViewById(R.id.borrower_inf).setOnClickListener(this);
        findViewById(R.id.borrower_list).setOnClickListener(this);
        findViewById(R.id.top_right_tv).setOnClickListener(this);


        // Views for the start countdown (rl_djs, time_djs), the tender count badge and the
        // remaining-amount line.
        rl_djs = (RelativeLayout) this.findViewById(R.id.rl_djs);
        time_djs = (TextView) this.findViewById(R.id.tv_time);
        rec_num = (TextView) this.findViewById(R.id.tv_news);
        need = (TextView) this.findViewById(R.id.invest_diff2);

        invest_details_title = (TextView) this.findViewById(R.id.invest_details_title);
        invest_details_num = (TextView) this.findViewById(R.id.invest_details_num);
        invest_details_state = (TextView) this.findViewById(R.id.invest_details_state);
        invest_details_purpose = (TextView) this.findViewById(R.id.invest_details_purpose);

        invest_details_money = (TextView) this.findViewById(R.id.invest_borrow_money);

        invest_details_annualRate = (TextView) this.findViewById(R.id.invest_details_annualRate);
        invest_details_deadline = (TextView) this.findViewById(R.id.invest_details_deadline);
        invest_details_paymentMode = (TextView) this.findViewById(R.id.invest_details_paymentMode);
        invest_details_paymentTime = (TextView) this.findViewById(R.id.invest_details_paymentTime);
        invest_details_associates = (TextView) this.findViewById(R.id.invest_details_associates);
        invest_details_remainTime = (TextView) this.findViewById(R.id.invest_details_remainTime);
        invest_details_borrowername = (TextView) this.findViewById(R.id.invest_details_borrowername);
        invest_details_borrowername.setOnClickListener(this);
        invest_details_borrowNum = (TextView) this.findViewById(R.id.invest_details_borrowNum);
        invest_details_repaymentNum = (TextView) this.findViewById(R.id.invest_details_repaymentNum);
        invest_progress_text = (TextView) this.findViewById(R.id.invest_progress_text);
        invest_progress = (NumberProgressBar) this.findViewById(R.id.invest_progress);

        // The head image and borrower name are clickable, but onClick has no case for their ids,
        // so their clicks fall through the switch.
        inves_details_rank = (ImageView) this.findViewById(R.id.inves_details_rank);
        inves_details_head = (ImageView) this.findViewById(R.id.inves_details_head);
        inves_details_head.setOnClickListener(this);
        inves_details_vip = (ImageView) this.findViewById(R.id.inves_details_vip);
        invest_details_borrowtype = (ImageView) this.findViewById(R.id.invest_details_borrowtype);

        invest_collect = (ImageView) this.findViewById(R.id.invest_collect);
        invest_collect.setOnClickListener(this);
        invest_detail_follow = (Button) this.findViewById(R.id.invest_detail_follow);
        invest_detail_follow.setOnClickListener(this);

        invest_details_borrowUser = this.findViewById(R.id.invest_details_borrowUser);
        invest_details_borrowUser.setOnClickListener(this);
        invest_details_report = this.findViewById(R.id.invest_details_report);
        invest_details_report.setOnClickListener(this);
        invest_details_mail = this.findViewById(R.id.invest_details_mail);
        invest_details_mail.setOnClickListener(this);

        invest_details_clac = this.findViewById(R.id.invest_details_clac);
        invest_details_clac.setOnClickListener(this);

        findViewById(R.id.invest_details_question).setOnClickListener(this);
        findViewById(R.id.top_right_ll).setOnClickListener(this);
        findViewById(R.id.borrower_records_bill).setOnClickListener(this);

        findViewById(R.id.invest_audit_subjects).setOnClickListener(this);

        // Kept as a field because the page type, the data and both countdowns change its text,
        // state and visibility.
        mButton = (Button) this.findViewById(R.id.invest_bt);


        ((TextView) findViewById(R.id.sample1).findViewById(R.id.expandable_title)).setText("详细描述");
        ((TextView) findViewById(R.id.sample3).findViewById(R.id.expandable_title)).setText("CBO风控体系审核");
        ((TextView) findViewById(R.id.sample4).findViewById(R.id.expandable_title)).setText("历史记录");
        ((TextView) findViewById(R.id.sample5).findViewById(R.id.expandable_title)).setText("投标奖励");
        ((ExpandableTextView) findViewById(R.id.sample1).findViewById(R.id.expand_text_view)).setText("　");
        ((ExpandableTextView) findViewById(R.id.sample3).findViewById(R.id.expand_text_view)).setText("　");
        ((ExpandableTextView) findViewById(R.id.sample4).findViewById(R.id.expand_text_view)).setText("　");
        ((ExpandableTextView) findViewById(R.id.sample5).findViewById(R.id.expand_text_view)).setText(" ");
    }

    /**
     * Reads the page type and sets up the main button, then creates the request queue and shows
     * the loading state. It must run before setRequest or any click that adds a request, because
     * those use requen.
     */
    protected void init() {
        super.init();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.pageType = bundle.getInt(PAGE_TYPE);
        }

        // The review page hides the button, the data and bill pages relabel it, and the default
        // page keeps the layout's label. Both bill types share one label but open different
        // screens in onClick.
        switch (this.pageType) {
            case PAGE_TYPE_BORROW_REVIEW:
                this.mButton.setVisibility(View.GONE);
                break;
            case PAGE_TYPE_BORROW_DATA:
                this.mButton.setText(R.string.invest_detail_btn_data);
                break;
            case PAGE_TYPE_BORROW_BILL:
                this.mButton.setText(R.string.invest_detail_btn_bill);
                break;
            case PAGE_TYPE_FINANCIAL_BILL:
                this.mButton.setText(R.string.invest_detail_btn_bill);
                break;
        }

        requen = Volley.newRequestQueue(this);
        loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
        loadbox.setOnClickListener(this);
        // The detail request is sent from the load box click path through setRequest, not from
        // here.
        loadbox.loading();
    }


    /**
     * Builds the detail request from DataHandler.getParameters("11") plus the borrowId extra. It
     * may also start the start countdown from an endtime extra. The reply goes to initListen, and
     * errors go to DataHandler.getEor, which is given loadbox.
     */
    public void setRequest() {
        Map<String, String> params = DataHandler.getParameters("11");
        Bundle bundle = getIntent().getExtras();
        // With no extras, id stays null and id + "" below sends the text "null" as borrowId.
        Object id = null;
        if (bundle != null) {
            id = bundle.get("borrowId");
        }
        // An extras bundle with exactly two entries, one of them "endtime", holds it next to the
        // id, and a start countdown is run toward it.
        if (bundle != null && bundle.size() == 2 && bundle.get("endtime") != null) {
            Object endtime = bundle.get("endtime");
            endtime2 = endtime.toString();
            // The current time is written in the same pattern as endtime, so getRemainTime gets
            // two strings in one format.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentTime = new Date();
            String dateString = sdf.format(currentTime);

            remainDateTime = DateTimeUtil.getRemainTime(dateString, endtime.toString());
            if (!remainDateTime.equals("0")) {
                countDownToStart();
            }
        }

        Log.d("way", "**** invest ID " + id + " ***** pageType: " + this.pageType + " *****");

        // Concatenating with "" turns any extra type, such as a number, into its text form for the
        // URL parameters.
        params.put("borrowId", id + "");
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(params),
                null, initListen, DataHandler.getEor(this, loadbox));
        // The timeout is 30 000 ms with a retry count of 0, so the request makes one attempt and
        // then reports an error.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }

    /**
     * Reply to the detail request. Error -1 means success, -2 means the login expired, and any
     * other code shows the server's message.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity_borrow.this, R.string.please_login_expired);
                // Marking the load box as failed lets the user tap it to run setRequest again.
                loadbox.failed();
            } else if (JSONManager.getError(jobj) == -1) {
                initData(jobj);
            } else {
                loadbox.failed();
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }

    };


    /**
     * Runs on a successful detail reply. It merges user and account fields into mData and then
     * fills every view from mData, so mData must be complete before any view is set. A
     * JSONException in the first block is printed and the method goes on with whatever mData
     * holds.
     */
    protected void initData(JSONObject jobj) {
        Log.i(TAG, jobj.toString());

        findViewById(R.id.invest_details_mc).setVisibility(View.VISIBLE);
        loadbox.success();
        try {

            // The whole reply becomes mData, while the nested tUsres and accountInfo objects are
            // read separately below.
            mData = JSONManager.getMapForJson(jobj);
            JSONObject job = jobj.getJSONObject("tUsres");

            JSONObject jobinf = jobj.getJSONObject("accountInfo");

            Object acc_obj = jobinf.get("user_account");

            String acc_str = acc_obj.toString();
            // The cast needs mData to hold an Integer under borrowStatus.
            int borrowStatus = (int) mData.get("borrowStatus");
            // Timed bid: count down to the opening time
            if (borrowStatus == 2) {
                // The cast needs time to be a Long. SimpleDateFormat.format takes a Number as
                // milliseconds since the epoch and renders it in the local time zone.
                JSONObject realtime = jobj.getJSONObject("timingTime");
                long time = (long) realtime.get("time");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                endtime3 = sdf.format(time);
                // endtime2 is the target that countDownToStart parses, so it must be set before
                // countDownToStart is called.
                endtime2 = endtime3;
                Date currentTime = new Date();
                remainDateTime = DateTimeUtil.getRemainTime(sdf.format(currentTime), endtime3);
                if (!remainDateTime.equals("0")) {
                    countDownToStart();
                }
            }

            Double acc_d = Double.valueOf(acc_str);

            // Two fixed decimals with no grouping, so 1234.567 becomes "1234.57" and 0.5 becomes
            // "0.50".
            DecimalFormat df = new DecimalFormat("######0.00");
            df.format(acc_d);

            job.get("name");
            job.get("id_number");
            Boolean is_mobile_verified = job.getBoolean("is_mobile_verified");

            // Copied into mData so the screens opened from onClick receive the borrower's name, id
            // number and formatted balance.
            mData.put("name", job.get("name"));
            mData.put("id_number", job.get("id_number"));
            mData.put("user_account", "" + df.format(acc_d));


            // The flag is stored as the text "1" or "0" rather than a Boolean.
            if (is_mobile_verified == true) {
                mData.put("is_mobile_verified", "1");
            } else {
                mData.put("is_mobile_verified", "0");
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The reply's borrowid is copied under borrowId as text, so both keys exist in mData. The
        // uncollect request later reads borrowid.
        mData.put("borrowId", mData.get("borrowid").toString());
        // Gives JSONManager.setMapDef the fixed audit text for CBOAuditDetails; outside review
        // mode, expTv3 shows that key's value.
        JSONManager.setMapDef(mData, "CBOAuditDetails", "满标后审核借款人全部资料，全部资料审核通过开始放款，未通过不放款。");

        DecimalFormat format = new DecimalFormat("#.00");
        needaccount = mData.get("needAccount").toString();

        // Both branches show rl_ipt and hide tv_sjjk and differ only in the text. The check is a
        // text match, so a value such as "0.00" takes the first branch and is shown as it is.
        if (!needaccount.equals("0")) {

            findViewById(R.id.rl_ipt).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sjjk).setVisibility(View.GONE);

            need.setText("剩余可投：" + needaccount + "元");
        } else {
            findViewById(R.id.rl_ipt).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sjjk).setVisibility(View.GONE);

            need.setText("剩余可投：0元");
        }

        // No grouping and up to eleven optional fraction digits, so 50000.0 prints "50000" and
        // 1234.5 prints "1234.5".
        DecimalFormat df1 = new DecimalFormat("############.###########");
        invest_details_title.setText(mData.get("borrowTitle").toString());

        invest_details_num.setText(getText(R.string.invest_desc_bianhao) + mData.get("no").toString());
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(mData.get("borrowtype").toString()), invest_details_borrowtype, ImageManager.getNewsHeadOptions());
        // Null or empty attentionBidId means not collected. The invest_collect click makes the
        // same test to choose between the add and remove requests.
        if (mData.get("attentionBidId") == null || mData.get("attentionBidId").toString().equals("")) {
            invest_collect.setImageResource(PersonUtils.getIsCollectIcon(false));
        } else {
            invest_collect.setImageResource(PersonUtils.getIsCollectIcon(true));
        }

        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(mData.get("borrowerheadImg").toString()), inves_details_head, ImageManager.getNewsHeadOptions());
        // VIP is true only when vipStatus's text is exactly "true".
        boolean isVip = mData.get("vipStatus").toString().equals("true") ? true : false;
        inves_details_vip.setImageResource(PersonUtils.getIsVipIcon(isVip));
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(mData.get("creditRating").toString()), inves_details_rank, ImageManager.getNewsHeadOptions());
        // A non-empty attentionId means the borrower is followed, so the button offers unfollow;
        // otherwise the layout's label stays.
        if (mData.get("attentionId") != null && !mData.get("attentionId").toString().equals("")) {
            invest_detail_follow.setText(getString(R.string.invest_detail_unfollow));
        }

        int s = PersonUtils.getSchedule(mData.get("schedules").toString());
        invest_progress.setProgress(s);
        // For example, s = 40 gives "已投：40%".
        invest_progress_text.setText(new StringBuilder("已投：").append(s).append("%").toString());

        if (this.pageType == PAGE_TYPE_BORROW_REVIEW) {
            findViewById(R.id.invest_progress_mc).setVisibility(View.GONE);
        }

        // A full listing hides the main button, except on the borrow bill page, where it leads to
        // the bill screen instead of a bid.
        if (s == 100 && pageType != PAGE_TYPE_BORROW_BILL) {
            mButton.setVisibility(View.GONE);
        }

        invest_progress.setProgress(StringManager.parseInt(mData.get("schedules").toString()));

        invest_details_purpose.setText(mData.get("purpose").toString());


        try {

            // Read from the raw reply as a double rather than from mData; a failure leaves the
            // amount text unset.
            invest_details_money.setText("￥" + df1.format(jobj.getDouble("borrowAmount")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        double yll = Double.parseDouble(mData.get("annualRate").toString());

        // Two decimals, so an annualRate of 12.5 shows "12.50%".
        String yll2 = String.format("%.2f", yll);

        invest_details_annualRate.setText("" + yll2 + "%");

        invest_details_deadline.setText(mData.get("deadline").toString());
        invest_details_paymentMode.setText(mData.get("paymentMode").toString());

        Calendar c = Calendar.getInstance();
        // A null value, or text of two characters or fewer, hides the payment time row. Otherwise
        // the text is parsed as yyyy-MM-dd and shown as year, month and day with Chinese unit
        // characters. Calendar.MONTH counts from zero, hence the + 1.
        if (mData.get("paymentTime") == null || mData.get("paymentTime").toString().length() <= 2) {
            findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.GONE);
        } else {

            try {
                findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.VISIBLE);
                Date myDate = new SimpleDateFormat("yyyy-MM-dd").parse(mData.get("paymentTime").toString());
                c.setTime(myDate);
                String paymentTime = new StringBuilder().append(c.get(Calendar.YEAR)).append("年")
                        .append(c.get(Calendar.MONTH) + 1).append("月").append(c.get(Calendar.DAY_OF_MONTH)).append("日")
                        .toString();
                invest_details_paymentTime.setText(paymentTime);
            } catch (Exception e) {
                findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.GONE);
            }
        }

        int borrowStatus = (int) mData.get("borrowStatus");
        String state = PersonUtils.getborrowStatus(getResources(), borrowStatus);
        // The review page shows a fixed status label and hides the remaining-time row, whatever
        // the borrowStatus.
        if (this.pageType == PAGE_TYPE_BORROW_REVIEW) {
            invest_details_state.setText("审核中");
            findViewById(R.id.invest_details_remainTime_mc).setVisibility(View.GONE);
        } else {
            invest_details_state.setText(state);
        }


        // Runs after the payment time block, so for these statuses the row is hidden even if it
        // was just made visible.
        if (borrowStatus == -1 || borrowStatus == -2 || borrowStatus == -3 || borrowStatus == -4 || borrowStatus == -5 || borrowStatus == 5) {
            findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.GONE);

        }
        // invest_bt is mButton, so these statuses hide the main button.
        if (borrowStatus == -1 || borrowStatus == -2 || borrowStatus == -3 || borrowStatus == -4 || borrowStatus == -5 || borrowStatus == 0) {
            findViewById(R.id.invest_bt).setVisibility(View.GONE);
        }
        invest_details_associates.setText(JSONManager.getMapValue(mData, "associates", null));


        // An empty or missing associates value hides its whole row.
        if (TextUtils.isEmpty(invest_details_associates.getText())) {
            findViewById(R.id.invest_details_associates_layout).setVisibility(View.GONE);
        }

        // The end countdown is skipped when the schedule has reached the bar's maximum or the
        // status is above 3. For example, s = 100 with a maximum of 100 hides the row, while s =
        // 40 with status 1 starts the countdown unless this is the review page.
        boolean hideLeftTime = s >= invest_progress.getMax() || borrowStatus > 3;

        if (!hideLeftTime && this.pageType != PAGE_TYPE_BORROW_REVIEW) {
            countDownToEnd();
        } else {
            findViewById(R.id.invest_details_remainTime_mc).setVisibility(View.GONE);
        }

        // This runs after countDownToEnd may have started, so for status 0 the row is hidden while
        // its timer keeps writing to it.
        if (borrowStatus == -4 || borrowStatus == -1 || borrowStatus == -2 || borrowStatus == -3 || borrowStatus == -5 || borrowStatus == 0) {
            findViewById(R.id.invest_details_remainTime_mc).setVisibility(View.GONE);
        }

        // Only status 0 shows the revoke entry in the title bar.
        if (borrowStatus == 0) {
            findViewById(R.id.top_right_ll2).setVisibility(View.VISIBLE);
        }
        invest_details_borrowername.setText(PersonUtils.getName(mData.get("borrowername").toString()));
        // Integer.valueOf throws NumberFormatException if any of these counts is not plain integer
        // text. The strings are HTML, so they are rendered with Html.fromHtml.
        String borrow = PersonUtils.getRecord(getString(R.string.invest_record),
                Integer.valueOf(mData.get("SuccessBorrowNum").toString()), getString(R.string.invest_paymentNormal),
                Integer.valueOf(mData.get("borrowFailureNum").toString()), getString(R.string.invest_FailureNum));

        invest_details_borrowNum.setText(Html.fromHtml(borrow));
        String payment = PersonUtils.getRecord(getString(R.string.invest_paymentRecord),
                Integer.valueOf(mData.get("repaymentNormalNum").toString()), getString(R.string.invest_paymentNormal),
                Integer.valueOf(mData.get("repaymentOverdueNum").toString()), getString(R.string.invest_paymentlate));

        invest_details_repaymentNum.setText(Html.fromHtml(payment));

        // The four expandable sections set up in findViews: details, audit, history and bid
        // reward.
        ExpandableTextView expTv1 = (ExpandableTextView) findViewById(R.id.sample1).findViewById(R.id.expand_text_view);
        ExpandableTextView expTv3 = (ExpandableTextView) findViewById(R.id.sample3).findViewById(R.id.expand_text_view);
        ExpandableTextView expTv4 = (ExpandableTextView) findViewById(R.id.sample4).findViewById(R.id.expand_text_view);
        ExpandableTextView expTv5 = (ExpandableTextView) findViewById(R.id.sample5).findViewById(R.id.expand_text_view);

        expTv1.setHtmlText(Html.fromHtml("<div style=\"color:#333333\">" + mData.get("borrowDetails").toString() + "</div>"));

        // The review page shows the fixed audit text; other pages show CBOAuditDetails from mData.
        if (pageType == this.PAGE_TYPE_BORROW_REVIEW) {
            expTv3.setHtmlText(Html.fromHtml("<div>满标后审核借款人全部资料，全部资料审核通过开始放款，未通过不放款。</div>"));
        } else {
            expTv3.setHtmlText(Html.fromHtml("<div style=\"color:#333333\">" + mData.get("CBOAuditDetails").toString() + "</div>"));
        }
        mData.get("tenderNum").toString();
        // The tender count badge is hidden when the count is the text "0".
        if (mData.get("tenderNum").toString().equals("0")) {
            rec_num.setVisibility(View.GONE);
        } else {
            rec_num.setVisibility(View.VISIBLE);
            rec_num.setText(mData.get("tenderNum").toString());
        }

        // Builds one HTML block of label and value pairs, separated by <br/>. Amounts go through
        // StringManager.parseAmount and get a unit suffix.
        expTv4.setHtmlText(Html.fromHtml("<div style=\"color:#333333\">" + PersonUtils.gethtmlText("#333333", "注册时间：", "#666666", mData.get("registrationTime").toString())
                + PersonUtils.gethtmlText("#333333", "<br/>成功借款次数：", "#666666", mData.get("SuccessBorrowNum").toString() + "次") +
                PersonUtils.gethtmlText("#333333", "<br/>正常还款次数：", "#666666", mData.get("NormalRepaymentNum").toString() + "次") +
                PersonUtils.gethtmlText("#333333", "<br/>逾期还款次数：", "#666666", mData.get("OverdueRepamentNum").toString() + "次") +
                PersonUtils.gethtmlText("#333333", "<br/>待还款金额：", "#666666", StringManager.parseAmount(mData.get("reimbursementAmount").toString()) + "元") +
                PersonUtils.gethtmlText("#333333", "<br/>共计借入金额：", "#666666", StringManager.parseAmount(mData.get("BorrowingAmount").toString()) + "元") +
                PersonUtils.gethtmlText("#333333", "<br/>理财标笔数：", "#666666", mData.get("FinancialBidNum").toString() + "次") +
                PersonUtils.gethtmlText("#333333", "<br/>待收款金额：", "#666666", StringManager.parseAmount(mData.get("paymentAmount").toString()) + "元") +
                "</div>"
        ));

        // Type 1 shows the fixed bonus amount, type 2 shows awardScale as a percentage of the
        // total (1.5 shows "1.5%"), and any other type shows the no-reward text.
        int bonusType = Integer.parseInt(mData.get("bonusType").toString());
        String str = "";
        if (bonusType == 1) {
            str = "<div style=\"color:#333333\">" + PersonUtils.gethtmlText("#333333", "固定奖金: ", "#666666", mData.get("bonus").toString()) + " 元</div>";
        } else if (bonusType == 2) {
            str = "<div style=\"color:#333333\">" + PersonUtils.gethtmlText("#333333", "按借款总额", "#666666", mData.get("awardScale").toString() + "%") + "进行奖励</div>";
        } else {
            str = "不设置奖励";
        }
        expTv5.setHtmlText(Html.fromHtml(str));

        // On the review page the question section is hidden.
        if (pageType == this.PAGE_TYPE_BORROW_REVIEW) {
            if (pageType == this.PAGE_TYPE_BORROW_REVIEW || mData.get("borrowername").equals(BaseApplication.getInstance().getUser_2().getUsername())) {
                findViewById(R.id.invest_details_question_mc).setVisibility(View.GONE);
            }
        }

        // Statuses 4 and 5 also hide the question section.
        if (borrowStatus == 4 || borrowStatus == 5) {
            findViewById(R.id.invest_details_question_mc).setVisibility(View.GONE);
        }
        // Attached last, so the main button only responds once all fields are filled.
        mButton.setOnClickListener(this);
    }


    /**
     * Starts the end countdown once per activity. It parses remainTime as the end instant and
     * works out the whole seconds left. If that is zero or less, it shows the overdue text, hides
     * the button and starts no timer. If the parse fails, remainDate stays null and daterange
     * keeps its value, 0 on first use, so the first tick shows overdue and cancels.
     */
    private void countDownToEnd() {
        if (timer == null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = null;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                remainDate = sdf.parse(mData.get("remainTime").toString());
            } catch (Exception e1) {
            }
            Date curDate = new Date();
            Date d1 = null, d2 = null;
            if (remainDate != null) {
                cal.setTime(curDate);
                d1 = cal.getTime();
                cal.setTime(remainDate);
                d2 = cal.getTime();
                // The millisecond gap is scaled by 0.001 and cut to whole seconds, so 90 500 ms
                // gives 90.
                daterange = (long) ((d2.getTime() - d1.getTime()) * 0.001);
                if (daterange <= 0) {
                    invest_details_remainTime.setText(getString(R.string.overdue));
                    mButton.setVisibility(View.GONE);
                    return;
                }
            }
            handler = new Handler() {

                // Splits the seconds into days, hours, minutes and seconds; for example, 90061
                // gives 1 day, 1 hour, 1 minute and 1 second.
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // When the count reaches zero, the button is hidden, the overdue text is
                    // shown, and the timer is cancelled so no more ticks arrive.
                    if (daterange <= 0) {
                        mButton.setVisibility(View.GONE);
                        invest_details_remainTime.setText(getString(R.string.overdue));
                        timer.cancel();
                    } else {
                        long day = daterange / (24 * 3600);
                        long h = daterange / 3600 % 24;
                        long m = daterange / 60 % 60;
                        long s = daterange % 60;
                        String v = day + "天" + h + "时" + m + "分" + s + "秒";
                        invest_details_remainTime.setText(v);
                        // The count goes down after it is displayed, so the first tick shows the
                        // full remaining time.
                        --daterange;
                    }
                }

            };
            timer = new Timer();
            // Runs on the timer thread and only posts an empty message; the handler does all the
            // view work.
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            };
            // No initial delay and a 1000 ms period, so the first tick is immediate.
            timer.schedule(timerTask, 0, 1000);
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
        // Called with no null check, so init must have created the queue.
        requen.stop();
        super.onDestroy();
    }

    /**
     * After coming back from the bid screen (isUpdate) while DataHandler.update is set, it clears
     * isUpdate and shows the loading state. DataHandler.update itself is left as it is.
     */
    public void onResume() {

        if (DataHandler.update && isUpdate) {
            isUpdate = false;
            loadbox.loading();
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The user is read before the switch so every case can check the login state; getUser_2
        // must return a non-null user.
        User user = BaseApplication.getInstance().getUser_2();
        boolean isLogged = user.isLogged();
        switch (view.getId()) {
            case R.id.top_left_ll2:
                finish();
                break;
            case R.id.borrower_records_bill:
                // Opens the bid record screen with the whole mData map.
                UIManager.switcher(this, BorrowerRecordBidActivity_borrow.class, mData);
                break;
            case R.id.invest_bt:
                // A user who is not logged in gets a prompt, and confirming it opens
                // Login1Activity.
                if (!isLogged) {
                    final Dialog dialog = new Dialog(this, R.style.alertView);
                    MyDialog.showAlertView(this, 0, "您没有登录\n或登录已过时，请重新登录", null, "取消", new String[]{"确认"},
                            new MyDialog.OnAlertViewClickListener() {

                                @SuppressLint("ShowToast")
                                public void confirm(String result) {
                                    if (result.equals("确认")) {
                                        UIManager.switcher(InvestDetailsActivity_borrow.this, Login1Activity.class);
                                        dialog.dismiss();
                                    }
                                }

                                @SuppressLint("ShowToast")
                                public void cancel() {
                                    dialog.dismiss();
                                }
                            });
                } else if (isLogged) {
                    // Java matches cases by value, not order, so the default case listed first
                    // still handles PAGE_TYPE_DEFAULT and any unknown value. Only that path sets
                    // isUpdate, so onResume reloads after a bid.
                    switch (pageType) {
                        default:

                            UIManager.switcher(this, InvestBidActivity_Borrow.class, mData);
                            isUpdate = true;
                            break;
                        case PAGE_TYPE_BORROW_REVIEW:
                            UIManager.switcher(this, CheckInfoActivity.class, mData);
                            break;
                        case PAGE_TYPE_BORROW_DATA:
                            UIManager.switcher(this, CheckInfoActivity.class, mData);
                            break;
                        case PAGE_TYPE_BORROW_BILL:
                            UIManager.switcher(this, BorrowBillActivity.class, mData);
                            break;
                        case PAGE_TYPE_FINANCIAL_BILL:
                            UIManager.switcher(this, FinancialBillsActivity.class, mData);
                            break;
                    }
                }
                break;
            // Toggles the collected state. Logged-out users get the login dialog. An empty
            // attentionBidId sends the add request with bidIdSign, answered by collectListen.
            // Otherwise the remove request goes out with borrowid and is answered by
            // hasCollectListen.
            case R.id.invest_collect:
                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }
                Object attentionBidId = mData.get("attentionBidId");
                if (attentionBidId == null || attentionBidId.toString().equals("")) {
                    Map<String, String> collectParams = DataHandler.getParameters("72");
                    collectParams.put("id", user.getId());
                    collectParams.put("bidIdSign", mData.get("bidIdSign").toString());
                    JsonObjectRequest colReq = new JsonObjectRequest(DataHandler.getBuildUrl(collectParams), null, collectListen, DataHandler.getEor(this));
                    requen.add(colReq);
                } else {
                    Map<String, String> collectParams = DataHandler.getParameters("153");
                    collectParams.put("userId", user.getId());
                    collectParams.put("bidId", mData.get("borrowid").toString());
                    JsonObjectRequest colReq = new JsonObjectRequest(DataHandler.getBuildUrl(collectParams), null, hasCollectListen, DataHandler.getEor(this));
                    requen.add(colReq);
                }
                break;
            // The borrower info screen receives only bidUserIdSign, under the key id.
            case R.id.invest_details_borrowUser:
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("id", mData.get("bidUserIdSign"));
                UIManager.switcher(this, BorrowerInfoActivity.class, info);
                break;
            // Toggles following the borrower, in the same way as collect. An empty attentionId
            // sends a follow request with bidUserIdSign to followListen; otherwise the stored
            // attentionId is sent to hasfollowListen.
            case R.id.invest_detail_follow:
                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }
                Object attentionId = mData.get("attentionId");
                if (attentionId == null || attentionId.toString().equals("")) {
                    Map<String, String> followParams = DataHandler.getParameters("71");
                    followParams.put("id", user.getId());
                    followParams.put("bidUserIdSign", mData.get("bidUserIdSign").toString());
                    JsonObjectRequest folReq = new JsonObjectRequest(DataHandler.getBuildUrl(followParams), null, followListen, DataHandler.getEor(this));
                    requen.add(folReq);
                } else {
                    Map<String, String> followParams = DataHandler.getParameters("150");
                    followParams.put("attentionId", mData.get("attentionId").toString());
                    JsonObjectRequest folReq = new JsonObjectRequest(DataHandler.getBuildUrl(followParams), null, hasfollowListen, DataHandler.getEor(this));
                    requen.add(folReq);
                }
                break;
            case R.id.invest_details_clac:
                // Copies listing values into the keys that the calculator screen reads. Prefixing
                // with "" turns a missing value into the text "null".
                Map<String, Object> calcParams = new HashMap<String, Object>();
                calcParams.put("amount", "" + mData.get("borrowAmount"));
                calcParams.put("apr", "" + mData.get("annualRate"));
                calcParams.put("periodUnit", mData.get("periodUnit"));
                calcParams.put("deadline", mData.get("period"));
                calcParams.put("repayType", mData.get("paymentType"));
                calcParams.put("bonus_type", mData.get("bonusType"));
                calcParams.put("bonus", "" + mData.get("bonus"));
                calcParams.put("award_scale", "" + mData.get("awardScale"));
                UIManager.switcher(this, CalcRateActivity.class, calcParams);
                break;
            case R.id.invest_details_report:

                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                } else {
                    // pageType 1 is written into mData itself, so it stays in the map for every
                    // screen opened afterwards.
                    mData.put("pageType", 1);
                    UIManager.switcher(this, InvestReportActivity.class, mData);
                }
                break;
            case R.id.invest_details_mail:

                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);

                } else {
                    // receiverName is added to mData so the message screen gets the borrower as
                    // recipient.
                    mData.put("receiverName", mData.get("borrowername"));
                    UIManager.switcher(this, SendMessageActivity.class, mData);
                }
                break;
            case R.id.invest_details_question:

                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                } else {
                    UIManager.switcher(this, BorrowQuestionActivity.class, mData);
                }

                break;
            case R.id.invest_audit_subjects:
                Map<String, Object> audit = new HashMap<String, Object>();
                // Only the list value, as text, is passed to the audit subjects screen.
                audit.put("list", mData.get("list").toString());
                UIManager.switcher(this, AuditSubjectsActivity.class, audit);
                break;
            case R.id.top_right_ll2: {
                // Asks for confirmation before revoking the listing. On confirm it sends the
                // revoke request with the borrowId extra and the user's id, and listen handles the
                // reply. The (String) cast needs the borrowId extra to be a String.
                final Dialog dialog = new Dialog(this, R.style.alertView);
                MyDialog.showAlertView(this, 0, "您是否要撤销当前借款标", null, "取消", new String[]{"确认"},
                        new MyDialog.OnAlertViewClickListener() {
                            @SuppressLint("ShowToast")
                            public void confirm(String result) {
                                if (result.equals("确认")) {
                                    Bundle bundle = getIntent().getExtras();
                                    String borrowId = null;
                                    if (bundle != null) {
                                        borrowId = (String) bundle.get("borrowId");
                                    }

                                    String id = application.getUser_2().getId();

                                    Map<String, String> params = DataHandler.getParameters("192");
                                    params.put("borrowId", borrowId);
                                    params.put("id", id);
                                    JsonObjectRequest colReq = new JsonObjectRequest(
                                            DataHandler.getBuildUrl(params), null, listen, null);
                                    requen.add(colReq);

                                }
                            }

                            @SuppressLint("ShowToast")
                            public void cancel() {
                                dialog.dismiss();


                            }
                        });

                break;
            }

            case R.id.top_right_tv:
                // Sends the same request code through DataHandler.sendRequest, with the user id
                // under userId, and the reply goes to handler2. It needs an extras bundle;
                // String.valueOf turns a missing borrowId into "null".
                Map<String, String> requestParams = DataHandler.getParameters("192");
                Bundle bundle1 = getIntent().getExtras();
                String borrowId = String.valueOf(bundle1.getString("borrowId"));

                requestParams.put("borrowId", borrowId);
                requestParams.put("userId", ((BaseApplication) this.getApplication()).getUser_2().getId());
                DataHandler.sendRequest(requen, requestParams, this, handler2, false, true, true);
                break;


            case R.id.borrower_inf:

                // The borrower info and repayment list screens both receive the full mData map.
                UIManager.switcher(this, BorrowinfActivity.class, mData);

                break;
            case R.id.borrower_list:

                UIManager.switcher(this, RepaymentListActivity.class, mData);

                break;
            case R.id.loadStatusBox:
                // Runs both the first load and any retry after loadbox.failed().
                setRequest();
                break;
        }
    }

    /**
     * Handles the reply from DataHandler.sendRequest, which arrives in msg.obj. Error -1 shows a
     * success toast and -2 shows the login-expired dialog.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject jobj = null;
            try {
                jobj = (JSONObject) msg.obj;
                if (JSONManager.getError(jobj) == -1) {
                    Toast.makeText(InvestDetailsActivity_borrow.this.getApplication(), "撤销成功", Toast.LENGTH_SHORT).show();
                } else if (JSONManager.getError(jobj) == -2) {
                    UIManager.getLoginDialog(InvestDetailsActivity_borrow.this, R.string.please_login_expired);
                } else {
                    DataHandler.getEor(InvestDetailsActivity_borrow.this);
                }

            } catch (Exception e) {
            }
        }

    };
    /**
     * On a successful unfollow, the button label goes back to follow and attentionId is cleared,
     * so the next click sends a follow request.
     */
    private Response.Listener<JSONObject> hasfollowListen = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity_borrow.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                invest_detail_follow.setText(getString(R.string.invest_detail_follow));
                mData.put("attentionId", "");
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * On a successful follow, the returned attentionId is stored so the next click unfollows it.
     * If the reply lacks it, the exception is printed but the label still changes.
     */
    private Response.Listener<JSONObject> followListen = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity_borrow.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                try {
                    mData.put("attentionId", jobj.get("attentionId").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                invest_detail_follow.setText(getString(R.string.invest_detail_hasfollow));
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * On a successful collect, the icon switches and the returned attentionBidId is stored, so the
     * next click sends the remove request.
     */
    private Response.Listener<JSONObject> collectListen = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity_borrow.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                invest_collect.setImageResource(PersonUtils.getIsCollectIcon(true));
                try {
                    mData.put("attentionBidId", jobj.get("attentionBidId").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * On a successful remove, the icon is reset and attentionBidId is cleared, so the next click
     * collects again.
     */
    private Response.Listener<JSONObject> hasCollectListen = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity_borrow.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                invest_collect.setImageResource(PersonUtils.getIsCollectIcon(false));
                mData.put("attentionBidId", "");
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }

    };


    /**
     * Starts the start countdown once per activity, aiming at endtime2. While time remains, each
     * tick shows the countdown, greys out and disables the button, and hides rl_djs. At zero, it
     * enables the button with its active style, shows rl_djs and cancels timer2. Unlike
     * countDownToEnd, a target already in the past does not return early; the first tick takes the
     * zero branch.
     */
    private void countDownToStart() {
        if (timer2 == null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = null;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } catch (Exception e1) {
            }
            Date curDate = new Date();
            Date d1 = null, d2 = null;

            cal.setTime(curDate);
            d1 = cal.getTime();
            try {
                // endtime2 has to be in yyyy-MM-dd HH:mm:ss form, the pattern that both setRequest
                // and initData use to write or read it.
                d2 = sdf.parse(endtime2);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // Milliseconds scaled to whole seconds, as in countDownToEnd.
            daterange2 = (long) ((d2.getTime() - d1.getTime()) * 0.001);

            handler3 = new Handler() {

                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);


                    // Reaching zero switches the button to its active state and ends the timer, so
                    // the state is set once.
                    if (daterange2 <= 0) {
                        time_djs.setVisibility(View.GONE);
                        rl_djs.setVisibility(View.VISIBLE);
                        mButton.setBackgroundResource(R.drawable.selector_login_btn);
                        mButton.setEnabled(true);
                        mButton.setText("立即出借");
                        timer2.cancel();
                    } else {
                        long day = daterange2 / (24 * 3600);
                        long h = daterange2 / 3600 % 24;
                        long m = daterange2 / 60 % 60;
                        long s = daterange2 % 60;
                        String v = day + "天" + h + "时" + m + "分" + s + "秒";
                        time_djs.setVisibility(View.VISIBLE);
                        // Every tick sets the grey style and the disabled state again, so nothing
                        // else can enable the button during the countdown.
                        mButton.setBackgroundResource(R.drawable.selector_login_btn_gary);
                        mButton.setEnabled(false);
                        mButton.setText("未开始");
                        rl_djs.setVisibility(View.GONE);
                        time_djs.setText("距离开始还有：" + v);
                        // Counted down after display, so the first tick shows the full remaining
                        // time.
                        --daterange2;
                    }
                }

            };
            timer2 = new Timer();
            TimerTask timerTask2 = new TimerTask() {
                public void run() {
                    Message msg = handler3.obtainMessage();
                    handler3.sendMessage(msg);
                }
            };
            // The first tick fires at once, then once per second, each posting to handler3 on the
            // main thread.
            timer2.schedule(timerTask2, 0, 1000);
        }
    }

    /**
     * Reply to the revoke request sent from the confirm dialog. On success it shows the server
     * message and closes the details screen.
     */
    private Response.Listener<JSONObject> listen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity_borrow.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(InvestDetailsActivity_borrow.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();

            }
        }

    };
}
