/*
 * Shows a paged list of investment items fetched with Volley and keeps a countdown ticking for
 * each item. A pull-down, a tap on the load box or a pending update flag on resume asks setRequest
 * for page 1 and replaces the list. A pull-up asks for the page after currPage and appends to it.
 * Each response is parsed into newlistInvest, then copied into listInvest, the list the adapter
 * was built on. A background thread posts a message about once a second, and the handler
 * recomputes every item's remaining time from currentDateTime, then advances that clock by one
 * second.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.InvestDetailsActivity_Car;
import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.activity.InvestDetailsActivity_invest;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.adapter.InvestAdapter;
import com.velnoria.tg.compare.SortInvest;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.DateTimeUtil;
import com.velnoria.tg.entity.Invest;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;
import com.velnoria.tg.slidingmenu.lib.SlidingMenu;
import com.velnoria.tg.view.LoadStatusBox;
import com.velnoria.tg.view.SearchEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = "InvestFragment";
    private RequestQueue requen;
    private Map<String, String> paraMap;
    private Map<String, Object> mData;
    private SlidingMenu sm;
    private boolean[] orderState;//记录倒序状态
    public ListView mInvestListView;
    public PullToRefreshListView mInvestPullRefresh;
    /**
     * Formats only the pull-to-refresh last-updated label, as month-day hours:minutes.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private int tabIndex = 0;
    /**
     * Last page loaded: reset to 1 by each non-empty refresh and raised by one per non-empty
     * load-more page, so a pull-up always asks for currPage + 1.
     */
    private int currPage = 1;
    private Map<Boolean, Drawable> orderIcon;
    private ArrayList<TextView> tvList;
    private ArrayList<RadioButton> rbList;
    private View invest_mc;
    /**
     * newlistInvest gathers parsed items in server order; listInvest is the adapter's backing list
     * and gets a copy of it after every parse.
     */
    public List<Invest> listInvest, newlistInvest;
    private List<Invest> listTemp;
    private SearchEditText top_search_edit;

    public InvestAdapter investAdapter;
    /**
     * Clock the countdown is measured from: set to device time while parsing, then moved one
     * second per tick by mHandler.
     */
    private String currentDateTime;
    private LoadStatusBox loadbox;
    /**
     * Loop flag of ShopThread; the thread keeps posting while it is false.
     */
    private boolean isExit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_invest, container, false);
        invest_mc = view.findViewById(R.id.invest_mc);
        // The content stays hidden until the first successful refresh makes it visible.
        invest_mc.setVisibility(View.INVISIBLE);
        loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
        // A click on the load box, for example after it shows failure, reruns the page-1 request
        // through onClick.
        loadbox.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the loading state; refreshListen switches it to success and errListen to failed.
        loadbox.loading();

    }

    @Override
    protected void findViews() {
        super.findViews();
        // The search box is looked up in the host activity, not in this fragment's view;
        // setRequest reads it on every call, so this lookup must come first.
        top_search_edit = (SearchEditText) fa.findViewById(R.id.top_search_edit);
        top_search_edit.setOnClearListener(new  SearchEditText.ClearAction() {
            @Override
            public void onClear() {
                // Clearing the search text starts a pull-down refresh only when the shown list is
                // empty.
                if(listInvest.isEmpty()&&listInvest.isEmpty()) {
                    mInvestPullRefresh.doPullRefreshing(true, 0);
                }
            }
        });
        // Shared query map: setRequest changes keywords and currPage in it before each request.
        paraMap = DataHandler.getNewParameters("10");
        mInvestPullRefresh = this.initPullRefresh(R.id.my_invest_prlv, this);
        // The host must be a MainActivity2, or this cast throws.
        mInvestListView = ((MainActivity2) fa).getListView(mInvestPullRefresh);
        mInvestListView.setDivider(new ColorDrawable(R.drawable.background_white3x));
        // The lists are created before the adapter so that it holds listInvest itself; later code
        // only changes that list in place.
        listInvest = new ArrayList<Invest>();
        newlistInvest = new ArrayList<Invest>();
        listTemp = new ArrayList<Invest>();
        investAdapter = new InvestAdapter(fa, listInvest);
        mInvestListView.setAdapter(investAdapter);
        mInvestListView.setOnItemClickListener(this);
    }


    @Override
    public void init() {
        // The queue must exist before the first setRequest, which adds to it without a check.
        requen = Volley.newRequestQueue(getActivity());
        super.init();
    }


    /** Tickers started so far; the first refresh with items starts the only one. */
    int refreshCount;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always asks for page 1 and replaces the list.
        setRequest(1, refreshListen);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With currPage at 2, this asks for page 3; currPage itself moves only when that page
        // comes back non-empty.
        setRequest(currPage + 1, loadMoreListen);
    }


    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {

        // A non-empty search box adds its text as keywords; an empty one drops the key so an
        // earlier search does not stick in the shared map.
        if (!TextUtils.isEmpty(top_search_edit.getText())) {
            paraMap.put("keywords",top_search_edit.getText().toString());
        } else {
            paraMap.remove("keywords");
        }
        int order = tabIndex * 2;
        if ((order != 0) && (orderState[tabIndex - 1])) {
            order = order - 1;
        }
        paraMap.put("currPage", String.valueOf(currPage));
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null,
                listener, errListen);
        // A 30-second timeout with zero retries, so a failed request goes straight to errListen.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            Log.i(TAG, jobj.toString());
            mInvestPullRefresh.onPullDownRefreshComplete();
            // Any other value leaves the list, the load box and the hidden content as they are.
            if (JSONManager.getError(jobj) == -1) {
                loadbox.success();
                invest_mc.setVisibility(View.VISIBLE);
                // A fresh page 1 turns pull-up back on, even after an earlier empty load-more
                // turned it off.
                mInvestPullRefresh.setHasMoreData(true);

                try {
                    // An empty list clears both lists below rather than keeping stale items.
                    int len = jobj.getJSONArray("list").length();
                    if (len > 0) {
                        listInvest.clear();
                        newlistInvest.clear();
                        for (int index = 0; index < len; index++) {
                            Invest invest = JSON.parseObject(jobj.getJSONArray("list").get(index).toString(),
                                    Invest.class);

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            //取出线上时间
                            long time = (Long) invest.getBidding_time().get("time");
                            // The bidding time's epoch milliseconds, formatted as yyyy-MM-dd
                            // HH:mm:ss, become the end time the countdown runs to.
                            String endTime = sdf.format(time);
                            invest.setEndTime(endTime);

                            //当前时间
                            Date currentTime = new Date();
                            // Device time, not server time, starts the countdown; each item
                            // overwrites currentDateTime, so the last one parsed sets the clock.
                            String dateString = sdf.format(currentTime);
                            invest.setServiceDate(dateString);
                            currentDateTime = invest.getServiceDate();

                            //设置排序标记
                            invest.setOrder(index);
                            //计算剩余时间
                            String raminTime = DateTimeUtil.getRemainTime(currentDateTime, endTime);
                            // Every item is kept, as load-more keeps them; the ticker counts down
                            // those still to open.
                            invest.setRaminTime(raminTime);
                            newlistInvest.add(invest);

                        }
                        isExit = false;
                        // Only the first refresh with items, from whichever source, starts the
                        // ticker; later ones leave it running.
                        if (refreshCount == 0) {
                            refreshCount++;
                            ShopThread thread = new ShopThread();
                            thread.start();
                        }

                        // Page state resets only after items were parsed; orderData then publishes
                        // them to the adapter's list.
                        currPage = 1;
                        orderData();
                        investAdapter.notifyDataSetChanged();
                        mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
                    } else {
                        listInvest.clear();
                        newlistInvest.clear();
                        investAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "handleMessage:" + newlistInvest.size());


            }
        }
    };

    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            L.v(response.toString());
            // The pull-up spinner is completed first, so it stops even if parsing throws.
            mInvestPullRefresh.onPullUpRefreshComplete();
            try {
                // Both an error code of -1 and a positive totalNum are needed; otherwise nothing
                // changes and pull-up stays enabled.
                if ((response.getInt("error") == -1) && (response.getInt("totalNum") > 0)) {
                    JSONArray jary = response.getJSONArray("list");
                    // A page with no rows is taken as the end and turns pull-up off.
                    if (jary.length() != 0) {
                        // Order values continue from the current count: with 10 items held, this
                        // page's items get 10, 11 and so on.
                        int size = newlistInvest.size();
                        currPage++;

                        for (int i = 0; i < jary.length(); i++) {
                            Invest invest = JSON.parseObject(jary.getJSONObject(i).toString(),
                                    Invest.class);

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            //取出线上时间
                            long time = (Long) invest.getBidding_time().get("time");
                            String endTime = sdf.format(time);
                            invest.setEndTime(endTime);

                            //当前时间
                            Date currentTime = new Date();
                            // Load-more also resets the countdown clock to device time.
                            String dateString = sdf.format(currentTime);
                            invest.setServiceDate(dateString);
                            currentDateTime = invest.getServiceDate();


                            invest.setOrder(size + i);
                            // No remaining time is set here; the next tick of mHandler fills it in
                            // for every item in listInvest.
                            newlistInvest.add(invest);

                        }
                        isExit = false;
                        // The whole accumulated list, old items and new, is copied into the
                        // adapter's list.
                        orderData();
                        investAdapter.notifyDataSetChanged();

                    } else {
                        mInvestPullRefresh.setHasMoreData(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; list and adapter changes stay on that thread, while ShopThread only
     * sends messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                int shopEndCount = 0; //已结束数
                for (int i = 0; i < listInvest.size(); i++) {
                    // 更新每项剩余时间
                    String raminTime = DateTimeUtil.getRemainTime(currentDateTime, listInvest.get(i).getEndTime());
                    if (raminTime.equals("0")) {
                        shopEndCount++;
                    }
                    listInvest.get(i).setRaminTime(raminTime);
                }
                // The clock advances one second per message, so its pace rests on ShopThread's
                // one-second sleep.
                currentDateTime = DateTimeUtil.getDateAddOneSecond(currentDateTime);
                investAdapter.notifyDataSetChanged();
            }
        }
    };

    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Both pull directions are completed because refresh and load-more requests share this
            // one error listener.
            DataHandler.errorHandler(fa, error);
            // The failed box stays clickable, and onClick retries page 1.
            loadbox.failed();
            mInvestPullRefresh.onPullDownRefreshComplete();
            mInvestPullRefresh.onPullUpRefreshComplete();
            L.e("getMessage: " + error.getMessage() + "\r\ngetCause " + error.getCause());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before requesting, so each time it is set it triggers one
        // reload.
        if (DataHandler.update) {
            DataHandler.update = false;
            setRequest(1, refreshListen);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the ticker, which would otherwise post to this fragment forever.
        isExit = true;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.loadStatusBox) {
            setRequest(1, refreshListen);
        }

    }

    /**
     * Refills the adapter's list in place instead of replacing the reference, which the adapter
     * would not see.
     */
    private void orderData() {
        listInvest.clear();
        listInvest.addAll(newlistInvest);
    }

    private void sort(int sortType) {
        if (!listInvest.isEmpty()) {
            // sortType 0 sorts with its comparator as given; for any sortType k above 0, a false
            // orderState[k - 1] sorts with the reversed comparator instead.
            if ((sortType > 0) && !orderState[sortType - 1]) {
                Collections.sort(listInvest, Collections
                        .reverseOrder(SortInvest.getComp(sortType)));
            } else {
                Collections.sort(listInvest, SortInvest.getComp(sortType));
            }
        }
    }

    private void pickTalent() {
        LinkedList<Invest> talentDebt = new LinkedList<Invest>();
        if (!newlistInvest.isEmpty()) {
            if (!talentDebt.isEmpty()) {
                talentDebt.clear();
            }
            for (Invest invest : newlistInvest) {
                if (invest.getIs_hot()) {
                    talentDebt.add(invest);
                }
            }
        }
        // Keeps a copy of the shown list in listTemp, then shows only the hot items of
        // newlistInvest; an empty newlistInvest leaves the shown list empty.
        if (!listTemp.isEmpty()) {
            listTemp.clear();
        }
        listTemp.addAll(listInvest);
        listInvest.clear();
        listInvest.addAll(talentDebt);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, ">>>>" + view.getId() + ">>" + parent.getId() + "<<2131428889");
        Map<String, Object> map = new HashMap<String, Object>();
        // The row id is used as the index into listInvest.
        String productId=listInvest.get((int)id).getProduct_id();
        map.put("borrowId", listInvest.get((int) id).getId());
        map.put("endtime", listInvest.get((int) id).getEndTime());
        // Product ids 5, 2 and 3 each open their own detail screen with the borrow id and end
        // time; any other id opens nothing.
        if(listInvest.get((int)id).getProduct_id().equals("5")){
            UIManager.switcher(fa, InvestDetailsActivity_invest.class, map);
        }else if(listInvest.get((int)id).getProduct_id().equals("2")){
            UIManager.switcher(fa, InvestDetailsActivity_borrow.class, map);
        }else if(listInvest.get((int)id).getProduct_id().equals("3")){
            UIManager.switcher(fa, InvestDetailsActivity_Car.class, map);
        }

    }

    private class ShopThread extends Thread {
        @Override
        public void run() {
            // isExit is checked once per loop, so after it is set at most one more message is
            // sent.
            while (!isExit) {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            System.out.println("结束");
        }

    }



}
