/*
 * Shows the user's red packets in two pull-to-refresh lists switched by a radio group, fills them
 * from paged JSON requests, and lets the user activate packets one at a time or all at once.
 * setRequest and setRequest2 build the query for list one and list two and hand the reply either
 * to an init listener (page 1, clears the rows) or to a load-more listener (next page, advances
 * the page counter). Both kinds of listener pass the records to dataHandler or dataHandler2.
 * dataHandler2 also gathers up to ten activatable ids into activeIds, which the batch button sends
 * as one comma-joined string through the shared map, and a successful activation reloads list two
 * from page 1.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.adapter.MyredphAdpter_invest;
import com.velnoria.tg.adapter.MyredphAdpter_money;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的红包界面
 */
public class MyredpgActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private Map<String, String> paraMap;
	private Map<String, String> paraMap2;
	public PullToRefreshListView mpull, mpull2;
	public ListView mListView, mListView2;
	public MyredphAdpter_invest mAdpater;
	public MyredphAdpter_money mAdpater2;
	private RadioGroup rg;
	private RadioButton rb_1, rb_2;
	/**
	 * Row maps shown by mAdpater; init listeners clear it on success and every parsed page is
	 * appended to it, so the adapter and this list must stay the same instance.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> mData2;
	private RequestQueue requen;
	private TextView tv_back, tv_explsn;
	private Button bt_back, bt_allrg;
	/**
	 * Raw list of packet id strings that can still be activated, filled by dataHandler2, trimmed
	 * by reqLisen and emptied by reqLisen2; its size drives the batch button.
	 */
	private List activeIds;
	private String arrString;
	private BaseApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myredpacket);
		super.onCreate(savedInstanceState);
		application = (BaseApplication) getApplicationContext().getApplicationContext();
		
	}
	
	
	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(MyredpgActivity.this);
		mData = new ArrayList<>();
		mData2 = new ArrayList<>();
		activeIds = new ArrayList<>();
		// Both lists report to this activity's onPullDownToRefresh and onPullUpToRefresh, so one
		// pull on either list reloads or pages both lists.
		mpull = initPullRefresh(R.id.lv_1, this);
		mpull2 = initPullRefresh(R.id.lv_2, this);
		mListView = getListView(mpull);
		mListView.setDividerHeight(20);
		mListView2 = getListView(mpull2);
		mListView2.setDividerHeight(20);
		mListView.setDivider(getResources().getDrawable(R.color.divider_redpg));
		mListView2.setDivider(getResources().getDrawable(R.color.divider_redpg));

		mAdpater = new MyredphAdpter_invest(MyredpgActivity.this, mData);
		mAdpater2 = new MyredphAdpter_money(MyredpgActivity.this, mData2, mListener);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(this);
		// Starts a pull-down refresh after 500 ms, which triggers onPullDownToRefresh and the
		// first page 1 requests.
		mpull.doPullRefreshing(true, 500);
		
		mListView2.setAdapter(mAdpater2);
		mListView2.setOnItemClickListener(this);
		mpull2.doPullRefreshing(true, 500);
		
		rg = (RadioGroup) findViewById(R.id.rg_all);
		rg.setOnCheckedChangeListener(this);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		tv_back = (TextView) findViewById(R.id.invest_desc_titlee);
		tv_back.setOnClickListener(this);
		tv_explsn = (TextView) findViewById(R.id.explan);
		tv_explsn.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.invest_btt);
		bt_back.setOnClickListener(this);
		bt_allrg = (Button) findViewById(R.id.invest_bttt);
		bt_allrg.setOnClickListener(this);
		
	}

    /**
     * Last page loaded for each list; load-more asks for currPage + 1 and only moves the counter
     * once the reply has error -1, so a failed page is asked for again on the next pull.
     */
    private int currPage = 1;
    private int currPage2 = 1;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows one list and its matching bottom button, hides the other pair, and swaps the group
		// background and text colours so the checked tab has white text.
		switch (checkedId) {
		case R.id.rb_1:
			findViewById(R.id.lv_1).setVisibility(View.VISIBLE);
			findViewById(R.id.lv_2).setVisibility(View.GONE);
			findViewById(R.id.invest_btt).setVisibility(View.VISIBLE);
			findViewById(R.id.invest_bttt).setVisibility(View.GONE);
			rg.setBackgroundResource(R.drawable.icon_thenavigationbar3x);
			rb_1.setTextColor(Color.parseColor("#FFFFFF"));
			rb_2.setTextColor(Color.parseColor("#FEB001"));
			break;
		case R.id.rb_2:
			findViewById(R.id.lv_2).setVisibility(View.VISIBLE);
			findViewById(R.id.lv_1).setVisibility(View.GONE);
			findViewById(R.id.invest_btt).setVisibility(View.GONE);
			findViewById(R.id.invest_bttt).setVisibility(View.VISIBLE);
			rg.setBackgroundResource(R.drawable.icon_thenavigationbar3xx);
			rb_2.setTextColor(Color.parseColor("#FFFFFF"));
			rb_1.setTextColor(Color.parseColor("#FEB001"));
			break;
		}
	}
	private void setRequest(final int currPage, Response.Listener<JSONObject> listener) {
        //请求服务器，获取数据
        paraMap = DataHandler.getNewParameters("185");
		// Needs a logged-in user from the application object; the id is read anew on every
		// request.
		paraMap.put("user_id", application.getUser_2().getId());
		paraMap.put("redType", "3" );
		paraMap.put("currPage", currPage + "");

        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null,
                listener, DataHandler.getEor(MyredpgActivity.this,mpull));
        // 30 second timeout and zero retries, so a slow reply fails once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }
	private void setRequest2(final int currPage, Response.Listener<JSONObject> listener) {
        //请求服务器，获取数据
        paraMap2 = DataHandler.getNewParameters("185");
		paraMap2.put("user_id", application.getUser_2().getId());
		paraMap2.put("redType", "5" );
		paraMap2.put("currPage", currPage + "");
		
        JsonObjectRequest request2 = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap2), null,
                listener, DataHandler.getEor(MyredpgActivity.this,mpull2));
        request2.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request2);
    }

    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            // Error -1 marks success; only then are old rows dropped and the page reset to 1. The
            // records object is parsed whatever the code is, and a missing key ends in the catch.
            if (JSONManager.getError(jobj) == -1) {
                mData.clear();
                currPage = 1;
                mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            }
            try {
                JSONObject job = jobj.getJSONObject("records");
                dataHandler(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Ends the pull-down animation even when parsing failed.
            mpull.onPullDownRefreshComplete();
        }
    };

    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                currPage++;
            }
            try {
            	JSONObject job = jobj.getJSONObject("records");
                dataHandler(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mpull.onPullUpRefreshComplete();
        }
    };
    
    private Response.Listener<JSONObject> initListen2 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
        	if (JSONManager.getError(jobj) == -1) {
                mData2.clear();
                currPage2 = 1;
                mpull2.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            }
            try {
            	JSONObject job = jobj.getJSONObject("records");
                dataHandler2(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mpull2.onPullDownRefreshComplete();
        }
    };
    private Response.Listener<JSONObject> loadMoreListen2 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
        	if (JSONManager.getError(jobj) == -1) {
                currPage2++;
            }
            try {
            	JSONObject job = jobj.getJSONObject("records");
                dataHandler2(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mpull2.onPullUpRefreshComplete();
        }
    };
    
    
    /**
     * Built once with the "186" parameters and shared by single and batch activation; each use
     * overwrites user_id and id before the URL is built.
     */
    private Map<String, String> map = DataHandler.getNewParameters("186");
    private String enableState;
	private MyredphAdpter_money.MyClickListener mListener =  new MyredphAdpter_money.MyClickListener() {
		@Override
		public void myOnClick(final int position,final View v) {
			view = v;
			BaseApplication ba =(BaseApplication) getApplication();
			Map<String, Object> child = mData2.get(position);
			// An enable value of "1" asks for confirmation before activating, "2" only shows the
			// already-activated toast, and any other value does nothing.
			enableState = child.get("enable").toString();
			map.put("user_id",ba.getUser_2().getId() + "");
			map.put("id", child.get("id")+ "");
			// Kept so reqLisen can remove this id from activeIds once the server accepts it.
			packetId = child.get("id")+ "";
				
			 if (enableState.equals("1")) {// 如果红包状态为1，则请求；否则不请求
				final Dialog dialog = new Dialog(MyredpgActivity.this, R.style.alertView);
				MyDialog.showAlertView(MyredpgActivity.this, 0, "确定要激活红包吗？",
						null, "确认", null, new MyDialog.OnAlertViewClickListener() {
							@Override
							@SuppressLint("ShowToast")
							public void confirm(String result) {
								// Only the "确认" result dismisses the dialog; the activation
								// request itself is sent from cancel() below.
								if (result.equals("确认")) {
									dialog.dismiss();
								}
							}
							@Override
							@SuppressLint("ShowToast")
							public void cancel() {
								JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, reqLisen,
										DataHandler.getEor(MyredpgActivity.this));
								request.setRetryPolicy(new DefaultRetryPolicy(
										30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
								requen.add(request);
								dialog.dismiss();
							}
						});
			} else if (enableState.equals("2")){
				Toast.makeText(MyredpgActivity.this, "该红包已激活", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private String packetId;
	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Codes handled: -1 reloads list two from page 1 and drops the id from activeIds, -2
			// sends the user to the login screen, -3 shows a failure toast; any other code shows
			// nothing.
			if (JSONManager.getError(response) == -1) {
				setRequest2(1, initListen2);
				Toast.makeText(MyredpgActivity.this, "该红包已激活",Toast.LENGTH_SHORT).show();
				// packetId is a String, so this calls List.remove(Object) and removes the id, not an
				// index.
				activeIds.remove(packetId);
			}else if(JSONManager.getError(response) == -2) {
				Toast.makeText(MyredpgActivity.this, "用户ID过期，请返回重新登入",Toast.LENGTH_SHORT).show();
				startActivity(new Intent(MyredpgActivity.this, Login1Activity.class));
			}else if(JSONManager.getError(response) == -3) {
				Toast.makeText(MyredpgActivity.this, "红包激活失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	private Response.Listener<JSONObject> reqLisen2 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) == -1) {
				setRequest2(1, initListen2);
				Toast.makeText(MyredpgActivity.this, "该红包已激活",
						Toast.LENGTH_SHORT).show();
				// A batch activation covers every collected id, so the whole set is emptied rather
				// than one id removed.
				activeIds.clear();
			}else if(JSONManager.getError(response) == -2) {
				Toast.makeText(MyredpgActivity.this, "用户ID过期，请返回重新登入",Toast.LENGTH_SHORT).show();
				startActivity(new Intent(MyredpgActivity.this, Login1Activity.class));
			}else if(JSONManager.getError(response) == -3) {
				// Unlike the single activation, the batch failure shows the server's own message.
				Toast.makeText(MyredpgActivity.this, JSONManager.getMsg(response),Toast.LENGTH_SHORT).show();
			}
		}
	};

    private void dataHandler(JSONObject jobj) {
    	try {
			// totalCount is compared as a string, so only an exact "0" counts as empty and shows
			// the empty-info toast; list two shows no toast in that case.
			if (!jobj.getString("totalCount").equals("0")) {
				
			try {
			      JSONArray pageArr = jobj.getJSONArray("page");
		          
			      for (int i = 0; i < pageArr.length(); i++) {
			    	  Map<String, Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));  //调用JSONManager.getMapForJson()的JSON转对象的方法
			    	  mData.add(m); 
			      }
			      mAdpater.notifyDataSetChanged();    //通知ListView刷新数据
			      // Example: a page of 17 rows turns off further loading, while a full page of 18
			      // keeps pull-up enabled even if no rows follow.
			      if (pageArr.length() < 18) {  // 一页显示18条数据
			          mpull.setHasMoreData(false);
			      } else {
			          mpull.setHasMoreData(true);
			      }
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else {
				Toast.makeText(MyredpgActivity.this, getString(R.string.tv_empty_info), Toast.LENGTH_SHORT).show();
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private void dataHandler2(JSONObject jobj) {
    	try {
			if (!jobj.getString("totalCount").equals("0")) {
				try {
					JSONArray pageArr = jobj.getJSONArray("page");
					
					for (int i = 0; i < pageArr.length(); i++) {
						Map<String, Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));  //调用JSONManager.getMapForJson()的JSON转对象的方法
						mData2.add(m); 
						String enableFlag = m.get("enable").toString();
						String rowId = m.get("id").toString();
						// Only rows with enable "1" are collected, at most ten, and ids already
						// present are skipped, so a re-fetched page or page 1 reloaded after
						// activation adds no duplicates.
						if (enableFlag.equals("1") && activeIds.size() < 10 && !activeIds.contains(rowId)) {
							activeIds.add(rowId);
						}
					}
					mAdpater2.notifyDataSetChanged();    //通知ListView刷新数据
					if (pageArr.length() < 18) {
						mpull2.setHasMoreData(false);
					} else {
						mpull2.setHasMoreData(true);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
        PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
        // Enables pull-up loading so onPullUpToRefresh can fetch the next page.
        pullRefresh.setPullLoadEnabled(true);
        pullRefresh.setOnRefreshListener(refreshListener);
        return pullRefresh;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setRequest(1, initListen);
        setRequest2(1, initListen2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each list uses its own counter, e.g. list one on page 2 and list two on page 1 request
        // pages 3 and 2.
        setRequest(currPage + 1, loadMoreListen);
        setRequest2(currPage2 + 1, loadMoreListen2);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.explan:
			Intent intent_explan = new Intent(this,RedpgExplainActivity.class);
			startActivity(intent_explan);
			break;
		case R.id.invest_desc_titlee:
			finish();
			break;
		case R.id.invest_btt:
			Intent intent = new Intent(this,MainActivity2.class);
			intent.putExtra("id", 2);
			startActivity(intent);
			break;
		case R.id.invest_bttt:
			// The dialog text shows how many ids are queued, at most ten because of the limit in
			// dataHandler2.
			if (activeIds.size() > 0) {
				final Dialog dialog = new Dialog(MyredpgActivity.this, R.style.alertView);
				MyDialog.showAlertView(MyredpgActivity.this, 0, "当前激活的红包个数为" + activeIds.size(),
						null, "确认", null, new MyDialog.OnAlertViewClickListener() {
					
					@Override
					@SuppressLint("ShowToast")
					public void confirm(String result) {
						if (result.equals("确认")) {
							dialog.dismiss();
						}
					}
					@Override
					@SuppressLint("ShowToast")
					public void cancel() {
						// Joins the ids with commas and no trailing comma: [a] gives "a", and [a,
						// b, c] gives "a,", then "a,b,", then "a,b,c".
						for (int i = 0; i < activeIds.size(); i++) {
							// activeIds is a raw List, so each element is cast back to the String
							// that dataHandler2 stored.
							String s=(String) activeIds.get(i);
							if(activeIds.size()==1) {
								arrString = s;
							}else if (i==0) {
								arrString = s + ",";
							} else if (i == activeIds.size() - 1) {
								arrString = arrString + s;
							} else {
								arrString = arrString + s + ",";
							}
						}
						BaseApplication ba =(BaseApplication) getApplication();
						map.put("user_id",ba.getUser_2().getId() + "");
						// Overwrites any single id left in the shared map from an earlier single
						// activation.
						map.put("id", arrString);
						JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, reqLisen2,
								DataHandler.getEor(MyredpgActivity.this));
						request.setRetryPolicy(new DefaultRetryPolicy(
								30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
						requen.add(request);
						dialog.dismiss();
					}
				});
		    } else if (activeIds.size() == 0) {
		    	Toast.makeText(MyredpgActivity.this, "未发现可以激活的红包", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	private View view;

	
}
