/*
 * Shows one loan listing for investing, fills the screen with its terms, recomputes expected
 * interest as the user types an amount or picks a red packet, and submits the bid. init sends the
 * detail request, whose reply reaches handler and then initData; init also starts a pull refresh
 * whose reply fills mData through initListen and dataHandler. The bid button first fetches account
 * data with Volley, then processResponse builds the bid URL and postBid posts it on a worker
 * thread, handing the reply to bidResultHandler. mdata, totalRate, day_total, money, money_redpg
 * and redpg_id are shared by the amount watcher, the red-packet listener and the bid path, so
 * initData must have run before either is used.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.InvestListAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AccountInforamtion;
import com.velnoria.tg.entity.InvestBid;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.HttpPostClient;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.CertificationActivity;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.RechargActivity;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;
import com.velnoria.tg.view.NumberProgressBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标
 *
 */
public class InvestBidActivity_invest extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Pull-to-refresh container for the red-packet list; its inner ListView is kept in mListView
     * and its adapter is replaced whenever the typed amount changes.
     */
    public PullToRefreshListView mpull;
    public InvestListAdapter mAdpater;
    public ListView mListView;
    private Dialog warn_dialog;
    private Dialog loadingDialog;
    private Map<String, String> paraMap;
    private BaseApplication application;
    private List<Map<String, Object>> mData;
    /**
     * Positions, as strings, of the currently checked red packets; the checkbox listener keeps at
     * most one entry.
     */
    private List list = new ArrayList();
    /**
     * Checkbox views matching the entries of list, in the same order, so the older selection can
     * be toggled off.
     */
    private List listview = new ArrayList();
    private String award;
    /**
     * Loan term converted to days by initData (months × 30, years × 360), used as the day count in
     * every interest calculation.
     */
    int day_total;
    private String time_total;
    /**
     * Base annual rate plus reward rate, in percent, e.g. 7 + 1 gives 8.0.
     */
    private Double totalRate;
    private InvestBid mdata;
    private String string_money_all;
    private AccountInforamtion mAccountInforamtion;
    private EditText invest_tender_money;
    private EditText invest_pwd;
    private TextView textview_all;
    private TextView invest_minTenderedSum;
    /**
     * Amount parsed from the input when the bid button is pressed; empty input gives 0.
     */
    private int tenderAmount;
    /**
     * Face value of the selected red packet, 0 when none; added to the typed amount for interest
     * and the success text.
     */
    private int money_redpg;
    /**
     * Server id of the selected red packet, sent as redPackageid; 0 means none.
     */
    private int redpg_id;
    private TextView jll;
    private Double tv_all;
    private String tv_all2;
    /**
     * Last amount accepted by the watcher; passed to each new adapter and compared with a packet's
     * redRuleAmount.
     */
    private int money;
    private Button details;
    private Button mButton;

    /**
     * Request code used when the certification screen is opened for a result.
     */
    private int REQUEST_CODE = 1001;

    private int currPage = 1;
    private RequestQueue requen;
    private RequestQueue requen2;
    /**
     * Typed amount parsed again just before the bid is built.
     */
    private int money_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups made while the base class
        // is created find inflated views.
        setContentView(R.layout.activity_invest_bid);
        super.onCreate(savedInstanceState);
        // The detail container stays hidden until initData receives the listing.
        findViewById(R.id.invest_bid_mc).setVisibility(View.INVISIBLE);
        // Kept for setRequest, which reads the user id from it on every refresh.
        application = (BaseApplication) getApplicationContext();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The amount field has the id invest_tender_money2; the bid button's listener is attached
        // later, only after a successful detail load.
        invest_tender_money = (EditText) findViewById(R.id.invest_tender_money2);
        invest_pwd = (EditText) findViewById(R.id.invest_pwd);
        jll = (TextView) findViewById(R.id.tv_1);
        mButton = (Button) findViewById(R.id.invest_bid_bt);
        // The details button is wired here, before any data arrive; its click reads mdata.
        details = (Button) findViewById(R.id.item_bt_details);
        details.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        // One queue carries the detail, account and red-packet requests; it is stopped in
        // onDestroy.
        requen = Volley.newRequestQueue(this);
        Map<String, String> params = DataHandler.getParameters("15");
        // Appending "" turns a missing borrowId extra into the text "null" instead of a null
        // value.
        params.put("borrowId", getIntent().getExtras().getString("borrowId") + "");
        award = getIntent().getExtras().getString("awardApr");
        // An awardApr of exactly "0" hides the reward row; any other value must parse as a number
        // here and again in initData.
        if (award.equals("0")) {
            findViewById(R.id.rl_1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_1).setVisibility(View.VISIBLE);
            double jlll = Double.parseDouble(award);
            // Double.toString reprints the extra, so "5" shows as "奖+5.0%".
            String str = Double.toString(jlll);
            jll.setText("奖+" + str + "%");
        }

        BaseApplication application = (BaseApplication) getApplication();
        params.put("id", application.getUser_2().getId());

        // The reply arrives in handler, which passes the text of msg.obj to initData.
        DataHandler.sendTrueRequest(requen, params, this, handler, true);

        mData = new ArrayList<Map<String, Object>>();
        mpull = initPullRefresh(R.id.lv_2, this);
        mListView = getListView(mpull);
        mListView.setDivider(getResources().getDrawable(R.color.divider_redpg));
        // The adapter shares mData, so later appends show after notifyDataSetChanged; money is 0
        // until the user types an amount.
        mAdpater = new InvestListAdapter(this, mData, money, mListener);
        mListView.setAdapter(mAdpater);

        // Starts a pull-down refresh after 500 ms; this activity is the refresh listener, so the
        // red packets load through onPullDownToRefresh.
        mpull.doPullRefreshing(true, 500);
    }

    //初始化刷新控件
    public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
        // Enables pull-up loading and registers the given listener; resId must be a
        // PullToRefreshListView in the current layout.
        PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
        pullRefresh.setPullLoadEnabled(true);
        pullRefresh.setOnRefreshListener(refreshListener);
        return pullRefresh;
    }

    /**
     * Created on the main thread, so initData runs there and may touch views; every message is
     * treated as a detail reply without checking what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            initData(msg.obj.toString());
        }
    };

    /**
     * 显示投标数据
     *
     * @param data
     */
    private void initData(String data) {
        // fastjson maps the reply onto InvestBid; the fields read below, such as deadline,
        // annualRate and error, come from this object.
        mdata = JSON.parseObject(data, InvestBid.class);
        findViewById(R.id.invest_bid_mc).setVisibility(View.VISIBLE);
        String deadline = mdata.getDeadline();    //  2个月          1个月
        //判断字符 “个月” 假如 是按月还是按天请的款。
        String time = deadline.substring(deadline.length() - 1);
        String month = "月";
        String day = "天";

        //年利率
        String annualRate = mdata.getAnnualRate();
        // Both values are percent strings; award comes from the intent, not from this reply.
        totalRate = Double.valueOf(annualRate) + Double.valueOf(award);
        // 时间
        if (time.equals(month)) {
            // For months the two-character suffix "个月" is cut, so "2个月" gives "2" and 60 days.
            time_total = deadline.substring(0, deadline.length() - 2);
            int months = Integer.parseInt(time_total);
            day_total = months * 30;
        } else if (time.equals(day)) {  // 天
            time_total = deadline.substring(0, deadline.length() - 1);
            day_total = Integer.parseInt(time_total) * 1;
        } else {    // 年
            time_total = deadline.substring(0, deadline.length() - 1);
            // Years count as 360 days, so "1年" gives 360, matching the /360 in the interest
            // formula.
            day_total = Integer.parseInt(time_total) * 360;
        }

        invest_tender_money.setFocusableInTouchMode(true);
        invest_tender_money.setHint("请输入购买金额," + StringManager.parseAmount(mdata.getMinTenderedSum()) + "元起");  //当前输入
        // The watcher is attached on every detail load, whatever the error code.
        invest_tender_money.addTextChangedListener(new TextWatcher() {//监听请求输入框内容的改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only 1 to 10 characters are parsed; longer text shows 0.00. A ten-digit value
                // above 2147483647 still makes parseInt throw.
                if (s.length() > 0 && s.length() < 11) {
                    String text = s.toString();
                    int sum = Integer.parseInt(text);

                    // Simple interest over the term: rate/100 × amount × days / 360. With
                    // totalRate 8, amount 10000 and 60 days: 0.08 × 10000 × 60 / 360 = 133.333.
                    double tv_all = totalRate / 100 * sum * day_total / 360;
                    // new BigDecimal(double) keeps the exact binary value, then HALF_UP to two
                    // places gives 133.33.
                    BigDecimal bd = new BigDecimal(tv_all);
                    int saveBitNum = 2;
                    double setScale = bd.setScale(saveBitNum, BigDecimal.ROUND_HALF_UP).doubleValue();


                    // Stored before the adapter is rebuilt so the new adapter and the packet
                    // threshold check see this amount.
                    money = sum;
                    String pattern = "#0.00";
                    DecimalFormat df1 = new DecimalFormat();
                    df1.applyPattern(pattern);
                    // The pattern forces two decimals and a leading zero, e.g. 0.5 becomes "0.50".
                    tv_all2 = df1.format(setScale);

                    textview_all = (TextView) findViewById(R.id.interest_total);
                    textview_all.setText(tv_all2 + "元");
                    // A new adapter with the new amount replaces the old one, and a refresh
                    // reloads the red packets for it.
                    mAdpater = new InvestListAdapter(InvestBidActivity_invest.this, mData, money, mListener);
                    mListView.setAdapter(mAdpater);
                    mpull.doPullRefreshing(true, 500);

                } else {
                    // Reuses the TextView found during an earlier valid change.
                    textview_all.setText("0.00元");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A lone leading "0" is rejected; clearing the text fires the watcher again with
                // empty input.
                if (s.toString().length() == 1) {
                    if (text.equals("0")) {
                        Toast.makeText(getApplication(), "首位数字不能为0", Toast.LENGTH_SHORT).show();
                        s.clear();
                    }

                }

                // Any edit drops the selected red packet, so a packet chosen for an earlier amount
                // is never sent with the new one.
                list.clear();
                listview.clear();
                redpg_id = 0;
                money_redpg = 0;

            }
        });


        // An error of -2 asks for login, any value other than -1 shows the server message, and -1
        // fills the screen.
        if (mdata.getError() == -2) {
            UIManager.getLoginDialog(this, R.string.please_login_expired);
        } else if (mdata.getError() != -1) {
            Toast.makeText(this, mdata.getMsg(), Toast.LENGTH_LONG).show();
        } else {
            ((TextView) findViewById(R.id.invest_balance2)).setText(StringManager.parseDouble(mdata.getAvailableBalance()));
            ((NumberProgressBar) findViewById(R.id.invest_progress2)).setProgress(StringManager.parseInt(mdata.getSchedules()));
            ((TextView) findViewById(R.id.invest_progress4)).setText(mdata.getSchedules() + "%");
            // A fully funded loan (schedule 100) hides the bid button and the amount input.
            if (StringManager.parseInt(mdata.getSchedules()) == 100) {
                mButton.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.edit_pay)).setVisibility(View.GONE);
            }
            getIntent().getExtras().getString("bid_image_filename");

            ((TextView) findViewById(R.id.invest_desc_titlee)).setText(mdata.getTitle());
            ((TextView) findViewById(R.id.invest_desc_titlee)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            Bundle bundle = getIntent().getExtras();

            Object no;
            if (bundle != null) {
                no = mdata.getBorrowid();
            } else {
                no = bundle.get("no");
            }

            ((TextView) findViewById(R.id.invest_numm)).setText("(" + getResources().getString(R.string.invest_desc_bianhao) + "J" + no + ")");
            //最小投标金额
            invest_minTenderedSum = (TextView) findViewById(R.id.tv_min);
            // With a positive minimum the label shows "元起投"; otherwise it shows the average invest
            // amount with a ￥ sign.
            if (mdata.getMinTenderedSum() > 0) {
                invest_minTenderedSum.setText(StringManager.parseAmount(mdata.getMinTenderedSum()) + "元起投");
            } else {
                invest_minTenderedSum.setText("￥" + StringManager.parseDouble(mdata.getAverageInvestAmount()));
            }
            //金额
            ((TextView) findViewById(R.id.invest_diff3)).setText(StringManager.parseDouble(mdata.getBorrowAmount()));
            //利率
            String year_lv = mdata.getAnnualRate().toString();
            // The rates are parsed again: the total is printed with two decimals and the base rate
            // with Double.toString, e.g. 7 and 1 show "8.00%" and "7.0%".
            double yll = Double.parseDouble(year_lv);

            double jlll = Double.parseDouble(award);
            double zll = jlll + yll;
            Double.toString(zll);
            String str = Double.toString(yll);
            String result = String.format("%.2f", zll);

            ((TextView) findViewById(R.id.tv_ll)).setText(result + "%");
            ((TextView) findViewById(R.id.invest_borrow_rank2)).setText(str + "%");
            //期限

            ((TextView) findViewById(R.id.invest_deadline2)).setText(mdata.getDeadline());
            //还款模式
            ((TextView) findViewById(R.id.invest_deadline5)).setText(mdata.getPaymentMode());
            //剩余可投
            ((TextView) findViewById(R.id.invest_diff2)).setText("￥" + StringManager.parseAmount(mdata.getNeedAmount()));

            ((TextView) findViewById(R.id.invest_balance22)).setText(new DecimalFormat("#.00").format(mdata.getNeedAmount()).toString());
            // The password row appears only when a deal password is required and already set;
            // onClick refuses the bid when it is required but not set.
            if (mdata.getIsDealPassword() && mdata.isPayPassword()) {
                findViewById(R.id.invest_pwd_layout).setVisibility(View.VISIBLE);
            }
            // The bid button only works after this successful branch has run.
            mButton.setOnClickListener(this);
        }
    }

    /**
     * Handles a reply whose what is 200 and whose obj is a JSONObject: error -1 shows a success
     * dialog built from the title and string_money_all, other codes show the server message, and
     * other what values go to DataHandler.getEor.
     */
    private Handler investHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                try {
                    JSONObject jobj = (JSONObject) msg.obj;
                    if (JSONManager.getError(jobj) == -1) {
                        DataHandler.update = true;
                        String unit = getString(R.string.YUAN);
                        // A minimum of 0 switches the unit string to FEN, otherwise YUAN.
                        if (mdata.getMinTenderedSum() == 0) {
                            unit = getString(R.string.FEN);
                        }
                        String title = ((TextView) findViewById(R.id.invest_desc_titlee)).getText().toString();
                        ((TextView) findViewById(R.id.invest_tender_money2)).getText().toString();
                        String content = "<font color=\"#333333\">您已在借款人</font><font color=\"#666666\"></font><font color=\"#333333\">发布的“</font><font color=\"#FF0000\">" + title + "</font><font color=\"#333333\">”借款中成功投入</font>" + "<font color=\"#FF0000\">" + string_money_all + unit + "</font>"
                                + "<font color=\"#333333\">!</font>";
                        warn_dialog = UIManager.getCommWarnDialog(InvestBidActivity_invest.this, R.layout.alertdialog_common, R.string.invest_success, Html.fromHtml(content), R.string.tv_ok, R.string.auction_record, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                warn_dialog.dismiss();
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                warn_dialog.dismiss();

                            }
                        });
                        // The cancel button is hidden, leaving the two labelled buttons: the first
                        // closes the dialog and the screen, the second only the dialog.
                        warn_dialog.findViewById(R.id.alertdialog_cancle).setVisibility(View.GONE);
                        warn_dialog.show();
                    } else {
                        Toast.makeText(InvestBidActivity_invest.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            } else {
                DataHandler.getEor(InvestBidActivity_invest.this);
            }
        }

        ;
    };

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invest_bid_bt:
                // 是否需要提交交易密码 true：需要
                if (mdata.getIsDealPassword() && !mdata.isPayPassword()) {
                    Toast.makeText(this, "账户暂未设置交易密码，请前往设置", Toast.LENGTH_SHORT).show();
                } else {

                    String please = getString(R.string.please_input);
                    if (TextUtils.isEmpty(invest_tender_money.getText())) {
                        tenderAmount = 0;
                    } else {
                        // Non-empty input is parsed as int here; text that is not an int throws.
                        tenderAmount = Integer.parseInt(invest_tender_money.getText().toString());
                    }
                    mdata.getMinTenderedSum();
                    if (TextUtils.isEmpty(invest_tender_money.getText())) {
                        Toast.makeText(this, please + getString(R.string.invest_tender_money), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (mdata.getIsDealPassword() && TextUtils.isEmpty(invest_pwd.getText())) {
                        Toast.makeText(this, please + getString(R.string.invest_pwd), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        loadingDialog = UIManager.getLoadingDialog(this, "投标处理中...");

                        // The loading dialog can be closed with back but not by touching outside;
                        // every failure branch and bidResultHandler dismiss it.
                        loadingDialog.setCancelable(true);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                        JsonObjectRequest accountRequest;
                        final BaseApplication application = (BaseApplication) getApplication();
                        String userId = application.getUser_2().getId();
                        // The account data are fetched first for the current user; the reply
                        // decides between certification and the actual bid.
                        Map<String, String> parameters = DataHandler.getParameters("3");
                        parameters.put("id", userId);

                        accountRequest = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // On -1 the loading dialog stays open, since processResponse may
                                // go on to post the bid.
                                if (JSONManager.getError(response) == -1) {

                                    processResponse(response);

                                } else if (JSONManager.getError(response) == -2) {
                                    loadingDialog.dismiss();
                                    Dialog dialog = new Dialog(InvestBidActivity_invest.this, R.style.alertView);
                                    MyDialog.showAlertView(InvestBidActivity_invest.this, 0, "您还没有登录\n" +
                                            "或登录已过时，请重新登录", null, "取消", new String[]{"确认"}, new MyDialog.OnAlertViewClickListener() {
                                        @Override
                                        @SuppressLint("ShowToast")
                                        public void confirm(String text) {
                                            if (text.equals("确认")) {
                                                //用户登录已过期，请退出重新登录
                                                UIManager.switcher(InvestBidActivity_invest.this, Login1Activity.class);
                                            }
                                        }

                                        @Override
                                        @SuppressLint("ShowToast")
                                        public void cancel() {
                                            dialog.dismiss();

                                        }
                                    });
                                } else {
                                    loadingDialog.dismiss();
                                    Toast.makeText(InvestBidActivity_invest.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                DataHandler.errorHandler(InvestBidActivity_invest.this, error);
                            }
                        });
                        // One attempt with a 30-second timeout and no retries; a timeout reaches
                        // onErrorResponse, which closes the loading dialog.
                        accountRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        requen.add(accountRequest);
                    }
                }
                break;
            case R.id.item_bt_details:
                // The details screen gets the borrow id, the formatted remaining amount, the
                // investor count and the image name from the intent.
                String borrowId2 = getIntent().getExtras().getString("borrowId") + "";
                String investNum = mdata.getInvestNum();
                String AvailableBalance = StringManager.parseAmount(mdata.getNeedAmount());
                String inves_head = getIntent().getExtras().getString("bid_image_filename");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("borrowId", borrowId2);
                map.put("AvailableBalance", AvailableBalance);
                map.put("investNum", investNum);
                map.put("bid_image_filename", inves_head);
                UIManager.switcher(this, InvestDetailsActivity_borrow.class, map);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the account reply; an empty real name opens certification for a result, otherwise the
     * bid request is built and posted.
     */
    private void processResponse(JSONObject response) {
        mAccountInforamtion = JSON.parseObject(response.toString(),
                AccountInforamtion.class);

        if (mAccountInforamtion != null) {
            if (TextUtils.isEmpty(mAccountInforamtion.getRealName())) {
                loadingDialog.dismiss();
                Toast.makeText(InvestBidActivity_invest.this, "请先进行实名认证", Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent(InvestBidActivity_invest.this, CertificationActivity.class), REQUEST_CODE);
            } else {


                Map<String, String> p2 = DataHandler.getParameters("16");
                String borrowId = getIntent().getExtras().getString("borrowId") + "";
                String amount = invest_tender_money.getText().toString(); //输入金额
                // Parsed again from the text field, so the value sent is whatever the field holds
                // when the account reply arrives.
                money_all = Integer.parseInt(amount);

                // Amount plus red packet for the success text, e.g. 10000 and 50 give "10050";
                // only the typed amount is sent as amount.
                string_money_all = (money_all + money_redpg) + "";    //金额+红包金额
                //**** post 投标请求
                p2.put("borrowId", borrowId);                   //借款id
                p2.put("userId", ((BaseApplication) getApplication()).getUser_2().getId());   //用户Id
                p2.put("amount", amount);   //投标金额
                // The password is encrypted by DataHandler.encrypt3DES before it goes into the
                // URL.
                p2.put("dealPwd", DataHandler.encrypt3DES(invest_pwd.getText().toString()));   //交易密码
                // 0 when no packet is selected; the watcher and unchecking both reset it.
                p2.put("redPackageid", redpg_id + "");
                p2.put("device", "2");

                // path is written before the thread starts, and postBid reads it on that thread.
                path = DataHandler.getBuildUrl(p2);
                new Thread(postBid).start();
            }
        }
    }

    private String path;

    Runnable postBid = new Runnable() {
        public void run() {
            // The POST runs off the main thread; its text result is handed to bidResultHandler,
            // which runs on the main thread.
            String result = HttpPostClient.sendHttpClientPost(InvestBidActivity_invest.this, path, "utf-8");
            Message msg = new Message();
            msg.obj = result;
            bidResultHandler.sendMessage(msg);
        }
    };

    //在Handler 中用于处理消息
    Handler bidResultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Closes the loading dialog for every outcome, success or failure.
            loadingDialog.dismiss();
            String msgResult = (String) msg.obj;
            try {
                // Any parse failure, including an unusable result, ends in the catch branch with
                // the network-failure toast.
                JSONObject jobj = new JSONObject(msgResult);
                if (JSONManager.getError(jobj) == -1) {
                    Toast.makeText(InvestBidActivity_invest.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
                    // After success the server message is shown and the screen closes three
                    // seconds later from a background thread, leaving time to read it.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {

                                finish();
                            }
                        }
                    }.start();


                } else if (JSONManager.getError(jobj) == -999) {
                    UIManager.switcher(InvestBidActivity_invest.this, RechargActivity.class);
                } else {
                    Toast.makeText(InvestBidActivity_invest.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(InvestBidActivity_invest.this, "网络请求失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always loads page 1 and replaces the list through initListen.
        setRequest(1, initListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * On -1 the list is cleared before dataHandler appends, so a refresh replaces rather than
     * duplicates; other codes still go to dataHandler, which then finds no redPrmList and only
     * logs.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                mData.clear();
                currPage = 1;
                // Marks the label with the local time of this successful refresh, as month, day,
                // hour and minute.
                mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));//上次更新的日期
            }
            dataHandler(jobj);
            mpull.onPullDownRefreshComplete();
        }
    };

    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        // Red-packet query for this user and loan; failures go to the error listener from
        // DataHandler.getEor, which is given the pull view.
        paraMap = DataHandler.getNewParameters("187");
        paraMap.put("user_id", application.getUser_2().getId());    //用户UUID

        String borrowId = getIntent().getExtras().get("borrowId").toString();
        paraMap.put("borrowId", borrowId);                          //借款Id

        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener, DataHandler.getEor(this, mpull));
        requen.add(request);
    }

    private void dataHandler(JSONObject jobj) {
        try {
            // Each entry of redPrmList becomes a Map added to mData, preserving server order.
            JSONArray job = jobj.getJSONArray("redPrmList");
            int count = job.length();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    Map<String, Object> m = JSONManager.getMapForJson(job.getJSONObject(i));
                    mData.add(m);
                }

                // Fewer than 18 entries marks the end of the list, e.g. 5 gives false and 18 gives
                // true; an empty array leaves the flag unchanged.
                if (count < 18) {
                    mpull.setHasMoreData(false);//是否有更多数据
                } else {
                    mpull.setHasMoreData(true);
                }

            }
            // Runs even when nothing was added, so a cleared list is redrawn empty.
            mAdpater.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //单选框监听事件
    private InvestListAdapter.MyClickListener mListener = new InvestListAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
        }

        @Override
        public void myOncheckClick(int position, View v, boolean ischeck) {
            String pos = String.valueOf(position);
            getString(R.string.please_input);

            // Without an amount the checkbox is flipped back and nothing is stored.
            if (TextUtils.isEmpty(invest_tender_money.getText())) {
                Toast.makeText(InvestBidActivity_invest.this, "请先输入投标金额", Toast.LENGTH_SHORT).show();
                ((CompoundButton) v).toggle();
                return;
            }

            Map<String, Object> stringObjectMap;
            stringObjectMap = mData.get(position);
            // The value is cast to int, so it must come back from the JSON map as an Integer.
            int redRuleAmount1 = (int) stringObjectMap.get("redRuleAmount");

            // A packet applies only when the typed amount reaches its rule, e.g. 10000 against
            // 5000 passes and 3000 fails.
            if (money >= redRuleAmount1) {
                if (ischeck) {
                    list.add(pos);
                    listview.add(v);
                    int j = list.size();

                    // A second check means an older one is still on: it is flipped off and dropped
                    // first, and the new packet's values are written afterwards so they are the
                    // ones kept.
                    if (j > 1) {
                        ((CompoundButton) listview.get(0)).toggle();
                        listview.remove(listview.get(0));
                        list.remove(list.get(0));
                        Map<String, Object> stringObjectMap2;

                        stringObjectMap2 = mData.get(position);
                        money_redpg = (int) stringObjectMap2.get("redHaveAmount");
                        redpg_id = (int) stringObjectMap2.get("id");
                        /**************计算投资已获年化*******************/
                        String str = invest_tender_money.getText().toString();
                        int sum = Integer.parseInt(str);//输入金额

                        // The packet's value counts as principal for interest: 8% over 60 days on
                        // 10000 + 50 gives 134.00.
                        sum += money_redpg;

                        double tv_all = totalRate / 100 * sum * day_total / 360;

                        BigDecimal bd = new BigDecimal(tv_all);
                        double setScale = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        String pattern = "#0.00";
                        DecimalFormat df1 = new DecimalFormat();
                        df1.applyPattern(pattern);
                        tv_all2 = df1.format(setScale);

                        textview_all = (TextView) findViewById(R.id.interest_total);
                        textview_all.setText(tv_all2 + "元");

                        /**************计算投资已获年化*******************/
                    } else {

                        Map<String, Object> stringObjectMap2;
                        stringObjectMap2 = mData.get(position);
                        money_redpg = (int) stringObjectMap2.get("redHaveAmount");
                        redpg_id = (int) stringObjectMap2.get("id");
                        /**************计算投资已获年化*******************/
                        String str = invest_tender_money.getText().toString();

                        int sum = Integer.parseInt(str);//输入金额

                        sum += money_redpg; //红包金额+输入金额
                        double tv_all = totalRate / 100 * sum * day_total / 360; //公式

                        BigDecimal bd = new BigDecimal(tv_all); //保留2位小数，四舍五入
                        double setScale = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        String pattern = "#0.00";
                        DecimalFormat df1 = new DecimalFormat();
                        df1.applyPattern(pattern);
                        tv_all2 = df1.format(setScale);

                        textview_all = (TextView) findViewById(R.id.interest_total);
                        textview_all.setText(tv_all2 + "元");

                        /**************计算投资已获年化*******************/

                    }

                } else {
                    Map<String, Object> stringObjectMap2;
                    stringObjectMap2 = mData.get(position);
                    // Unchecking clears the packet, removes the entries by value and recomputes
                    // interest on the typed amount alone.
                    redpg_id = 0;
                    money_redpg = 0;
                    list.remove(pos);
                    listview.remove(v);

                    /**************计算投资已获年化*******************/
                    String str = invest_tender_money.getText().toString();

                    int sum = Integer.parseInt(str);//输入金额

                    double tv_all = totalRate / 100 * sum * day_total / 360; //公式

                    BigDecimal bd = new BigDecimal(tv_all); //保留2位小数，四舍五入
                    double setScale = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    String pattern = "#0.00";
                    DecimalFormat df1 = new DecimalFormat();
                    df1.applyPattern(pattern);
                    tv_all2 = df1.format(setScale);

                    textview_all = (TextView) findViewById(R.id.interest_total);
                    textview_all.setText(tv_all2 + "元");
                }
            } else {
                ((CompoundButton) v).toggle();

                // A packet above the amount is flipped back off and a toast explains that it does
                // not apply.
                Toast.makeText(InvestBidActivity_invest.this, "该红包不在适用范围内", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so pending Volley replies are not delivered
        // after the screen is destroyed.
        requen.stop();
    }
}
