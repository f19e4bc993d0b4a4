/*
 * Shows the signed-in user's account page, with total balance, total income, available balance,
 * user name and head image, plus rows that open other screens. On each resume it checks for a
 * cached user with a non-empty id and then sends two Volley requests through the fragment's own
 * queue: the real-name query, whose successful reply may trigger a third request for credit
 * status, and the asset query. The replies set authState and creditState. The recharge and
 * withdraw taps read these two fields to choose between the certification screen, credit setup or
 * the target screen. A reply that reports an expired login sends the user to the login screen.
 */
package com.velnoria.tg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.MyQrcodeActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AccountInforamtion;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.AcountDetailActivity;
import com.velnoria.tg.personal.CertificationActivity;
import com.velnoria.tg.personal.CreditSetActivity;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.MyredpgActivity;
import com.velnoria.tg.personal.NowborrowActivity;
import com.velnoria.tg.personal.NowinvestActivity;
import com.velnoria.tg.personal.PersonalInformationActivity;
import com.velnoria.tg.personal.RechargActivity;
import com.velnoria.tg.personal.SettingAndHelpActiviy;
import com.velnoria.tg.personal.WithdrawCashActivity;
import com.velnoria.tg.personal.bean.AssetsInfoBean;
import com.velnoria.tg.utils.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAccount extends Fragment implements View.OnClickListener {

    public FragmentActivity fb;

    private static final String TAG = "PersonalAccount";

    private TextView mAccountTotal;
    private TextView mTotalProfit;
    private TextView mAccountBalance;

    private TextView mUserName;
    private ImageView mUserHead;
    private BaseApplication application;

    private RequestQueue requen;

    private String total;

    /**
     * Request code used when opening the certification screen from both the recharge and the
     * withdraw taps.
     */
    private int REQUEST_CODE = 1001;
    private boolean isVerifyName;
    /**
     * Starts at 0, so until the real-name reply arrives the recharge and withdraw taps act as if
     * the user were certified; processResponse sets it again after every resume.
     */
    private int authState = 0;//认证状态 0 已实名认证，1 未实名认证
    /**
     * Also starts at 0 and is only changed by creditListen, so it keeps its last value when no
     * credit reply comes back.
     */
    private int creditState = 0;//授信状态，0 已授信，2 需设置授信


    //账户金额
    private Response.Listener<JSONObject> assetsListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject o) {

            // An error code of -1 is the success case. The body is mapped onto AssetsInfoBean by
            // fastjson and each amount is formatted to two decimals; for example, a total of
            // 1234.5 shows as ￥1234.50 followed by a space.
            if (JSONManager.getError(o) == -1) {
                AssetsInfoBean assets = JSON.parseObject(o.toString(), AssetsInfoBean.class);
                mAccountTotal.setText("￥" + String.format("%.2f", Double.valueOf(assets.getTotalBalance())) + " ");
                total = assets.getTotalBalance() + " ";

                mTotalProfit.setText("￥" + String.format("%.2f", Double.valueOf(assets.getTotalIncome())) + " ");
                // The name shown comes from the application's cached user, not from this reply.
                mUserName.setText(application.getUser_2().getUsername());

                mAccountBalance.setText("￥" + String.format("%.2f", Double.valueOf(assets.getAvailableBalance())) + " ");

            } else if (JSONManager.getError(o) == -2) {
                // -2 means the session expired, so the user is sent to the login screen; any other
                // code is shown as a raw number in a toast.
                Toast.makeText(getActivity(), "登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
                getActivity().startActivity(new Intent(getActivity(), Login1Activity.class));
            } else {
                Toast.makeText(getActivity(), JSONManager.getError(o) + "", Toast.LENGTH_SHORT).show();
            }
        }
    };


    private AccountInforamtion mAccountInforamtion;


    /**
     * Maps the credit reply to creditState. A flag string equal to "true" gives 0, so recharge and
     * withdraw open directly. Any other value gives 2, so credit setup opens first.
     */
    private Response.Listener<JSONObject> creditListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject o) {

            if (JSONManager.getError(o) == -1) {
                try {
                    if ("true".equals(o.getString("flag"))) {
                        creditState = 0;
                    } else {
                        creditState = 2;
                    }

                } catch (JSONException e) {
                    // A missing flag only logs, which leaves creditState unchanged.
                    e.printStackTrace();
                }
            } else {
                // Unlike assetsListen, this listener treats every non-success code as an expired
                // login, not only -2.
                Toast.makeText(getActivity(), "登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
                getActivity().startActivity(new Intent(getActivity(), Login1Activity.class));
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_personal_account2, container, false);
        application = (BaseApplication) getActivity().getApplicationContext();
        // One Volley queue is created per view, and all three requests of this fragment go through
        // it.
        requen = Volley.newRequestQueue(getActivity());


        initView(view);

        return view;
    }

    /**
     * Wires every entry row to onClick and keeps the text and image views that the reply listeners
     * fill later. It runs from onCreateView, before onResume sends any request.
     */
    private void initView(View view) {

        RelativeLayout mButtonCash = (RelativeLayout) view.findViewById(R.id.button_cash2);
        mButtonCash.setOnClickListener(this);

        RelativeLayout mButtonRecharge = (RelativeLayout) view.findViewById(R.id.button_recharge2);
        mButtonRecharge.setOnClickListener(this);
        TextView detailButton = (TextView) view.findViewById(R.id.button_detailed2);
        detailButton.setOnClickListener(this);
        RelativeLayout earnLayout = (RelativeLayout) view.findViewById(R.id.layout_earn2);
        earnLayout.setOnClickListener(this);
        RelativeLayout userLayout = (RelativeLayout) view.findViewById(R.id.layout_user2);
        userLayout.setOnClickListener(this);
        RelativeLayout settingLayout = (RelativeLayout) view.findViewById(R.id.layout_setting2);
        settingLayout.setOnClickListener(this);
        RelativeLayout aboutLayout = (RelativeLayout) view.findViewById(R.id.layout_about33);
        aboutLayout.setOnClickListener(this);
        RelativeLayout bankLayout = (RelativeLayout) view.findViewById(R.id.layout_bank);
        bankLayout.setOnClickListener(this);
        RelativeLayout calculatorLayout = (RelativeLayout) view.findViewById(R.id.calculator);
        calculatorLayout.setOnClickListener(this);
        mAccountTotal = (TextView) view.findViewById(R.id.account_total2);
        mTotalProfit = (TextView) view.findViewById(R.id.total_profit2);
        mUserName = (TextView) view.findViewById(R.id.username);
        mAccountBalance = (TextView) view.findViewById(R.id.account_balance2);
        mUserHead = (ImageView) view.findViewById(R.id.user_head);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so the figures and both states refresh after returning from any
        // screen opened here. A missing user or an empty id opens the login screen instead.
        if (application.getUser_2() != null && !"".equals(application.getUser_2().getId())) {
            doconfirmation();
            getUserInfo();
        } else {
            getActivity().startActivity(new Intent(getActivity(), Login1Activity.class));
        }

        User user = BaseApplication.getInstance().getUser_2();

        // The head image path is appended to DataHandler.DOMAIN, and the image is loaded only when
        // StringUtil.isUrl accepts the result.
        String headImg = DataHandler.DOMAIN + user.getHeadImg();

        Log.d("PersonalAccount", "headImg =  " + headImg);

        if (StringUtil.isUrl(headImg)) {
            ImageLoader.getInstance().displayImage(headImg, mUserHead);
        }

        // Starts Baidu page statistics for this fragment; it is paired with StatService.onPause in
        // onPause.
        StatService.onResume(this);

    }

    //查询实名认证信息
    private void doconfirmation() {

        // Sends the real-name query for the cached user's id, and processResponse handles a
        // successful reply.
        String id = application.getUser_2().getId();
        Map<String, String> map = DataHandler.getParameters("3");
        map.put("id", id);
        final JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject o) {
                if (JSONManager.getError(o) == -1) {
                    processResponse(o);
                } else if (JSONManager.getError(o) != -2) {
                    Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // Uses a 30-second timeout with zero retries, the same policy getUserInfo uses.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_detailed2:
                startActivity(new Intent(getActivity(), AcountDetailActivity.class));
                break;
            case R.id.button_recharge2:
                // An uncertified user (authState 1) goes to certification first. A certified user
                // goes to recharge when credit is set (0) or to credit setup when it is not (2).
                if (authState == 1) {
                    startActivityForResult(new Intent(getActivity(), CertificationActivity.class), REQUEST_CODE);
                    break;
                } else if (authState == 0) {
                    if (creditState == 0) {
                        startActivity(new Intent(getActivity(), RechargActivity.class));
                    } else if (creditState == 2) {
                        startActivity(new Intent(getActivity(), CreditSetActivity.class));
                    }
                }

                // This offline check runs after the branch above, so the toast can appear together
                // with the screen that was just opened.
                if (!DataHandler.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.button_cash2:
                // Withdraw uses the same certification and credit gate as recharge but shows no
                // offline toast.
                if (authState == 1) {
                    startActivityForResult(new Intent(getActivity(), CertificationActivity.class), REQUEST_CODE);
                } else if (authState == 0) {
                    if (creditState == 0) {
                        startActivity(new Intent(getActivity(), WithdrawCashActivity.class));
                    } else if (creditState == 2) {
                        startActivity(new Intent(getActivity(), CreditSetActivity.class));
                    }
                }
                break;
            case R.id.layout_user2:
                // The personal information screen opens only when a network connection is present.
                if (!DataHandler.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intentAccount = new Intent(getActivity(), PersonalInformationActivity.class);
                startActivity(intentAccount);
                break;
            case R.id.layout_about33:
                Intent intentRedpg = new Intent(getActivity(), MyredpgActivity.class);
                getActivity().startActivity(intentRedpg);
                break;
            case R.id.calculator:
                Intent intentNowinvest = new Intent(getActivity(), NowinvestActivity.class);
                getActivity().startActivity(intentNowinvest);
                break;
            case R.id.layout_bank:
                // This screen is opened through UIManager.switcher rather than a direct Intent.
                UIManager.switcher(getActivity(), NowborrowActivity.class);
                break;
            case R.id.layout_earn2:
                Intent intent = new Intent(getActivity(), MyQrcodeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_setting2:
                startActivity(new Intent(getActivity(), SettingAndHelpActiviy.class));
                break;
        }
    }


    //获取账户资产信息
    private void getUserInfo() {
        // The asset request is keyed by userId. assetsListen fills the three amounts, and failures
        // go to the listener from DataHandler.getEor.
        Map<String, String> map = DataHandler.getParameters("163");
        map.put("userId", application.getUser_2().getId());
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, assetsListen, DataHandler.getEor(getActivity()));
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }

    /**
     * Called only for a successful real-name reply. An empty real name sets authState to 1.
     * Otherwise authState is 0 and a credit query follows, so creditState is refreshed only for
     * certified users.
     */
    private void processResponse(JSONObject o) {

        mAccountInforamtion = JSON.parseObject(o.toString(), AccountInforamtion.class);
        Log.e("PersonalAccount", "mAccountInforamtion " + o);
        if (mAccountInforamtion != null) {
            if (TextUtils.isEmpty(mAccountInforamtion.getRealName())) {
                authState = 1;
            } else {
                authState = 0;
                //已实名，查询授信状态
                Map<String, String> map = DataHandler.getParameters("177");
                map.put("userId", application.getUser_2().getId());
                // No retry policy is set on this request, so it keeps the Volley default, unlike
                // the other two requests.
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, creditListen, DataHandler.getEor(getActivity()));
                requen.add(request);
            }

        }
    }

    @Override
    public void onPause() {

        super.onPause();
        StatService.onPause(this);
    }
}
