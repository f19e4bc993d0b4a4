/*
 * Runs the "more" screen: it reads the installed version name and code, shows the name, and wires
 * rows that open the about, help and hotline screens plus a settings link in the title bar. The
 * update row sends a Volley JSON request built from a parameter map prepared once in initData. The
 * success listener compares the server's code with the installed versionCode and either hands off
 * to UpdateManager or shows a toast. initData must run before any click, because onClick uses both
 * the queue and the map it creates.
 */
package com.velnoria.tg.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.AboutActivity;
import com.velnoria.tg.update.UpdateManager;

import java.util.Map;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private TextView set,mversion,mTvHelp,mTvUpdate,mTvAbout, mTvMark, mTvTel;
	
	/**
	 * Last version string returned by the server; set only on a success response.
	 */
	private String version;
	private Map<String, String> paraMap;
	private String versionName;
	/**
	 * Installed version code from PackageInfo; it stays 0 if the package lookup throws, so any
	 * positive server code then counts as newer.
	 */
	private int versionCode;
	private RequestQueue requen;
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
				try {
					// An error value of -1 marks success; any other value logs through errListen
					// and then shows the server's msg field.
					if(response.getInt("error")==-1){
						 version = response.getString("version");
						 L.v("版本号返回---"+response.toString()+"---版本号version---"+version);
						 int code = response.getInt("code");
						 // Only a strictly higher code starts UpdateManager, together with the
						 // path and is_update fields. For example, installed 12 and server 13
						 // checks for an update, while server 12 shows the already-latest toast.
						 if(code>versionCode){
							 new UpdateManager(MoreActivity.this).checkUpdate(code, response.getString("path"), response.getInt("is_update"));
						 }else{
							 ToastManager.show(MoreActivity.this, "已经是最新版本");
						 }
					}
					else{
						errListen.onErrorResponse(new VolleyError("请求出现错误"));
						ToastManager.show(MoreActivity.this, response.getString("msg"));
					}
					
				} catch (Exception e) {
					// A missing key or a JSON error is only printed, so the user gets no toast in
					// that case.
					e.printStackTrace();
				}
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH","error: " + error.getMessage());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		TitleManager.showTitle(this, null, R.string.more_title, true, 0,
				R.string.tv_back, R.string.tv_app_set);
		
		// The version is looked up by this app's own package name with no flags, before initView
		// reads versionName.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initView runs after the version read so the label can show the name. initData follows
		// and creates the request queue and the map that the update click needs.
		initView();
		initData();
	}

	void initView() {
		set = (TextView) findViewById(R.id.top_right_tv);
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIManager.switcher(MoreActivity.this, SetingActivity.class);
			}
		});
		mversion=(TextView)findViewById(R.id.version);
		mversion.setText("当前版本："+"V"+versionName);
		mTvUpdate = (TextView) findViewById(R.id.tv_update);
		mTvUpdate.setOnClickListener(this);
		mTvAbout = (TextView) findViewById(R.id.tv_about);
		mTvAbout.setOnClickListener(this);
		mTvHelp = (TextView) findViewById(R.id.tv_help);
		mTvHelp.setOnClickListener(this);

		mTvTel = (TextView) findViewById(R.id.tv_tel);
		mTvTel.setOnClickListener(this);

	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		// The map is built once and reused for every update click, with deviceType fixed to "1".
		paraMap=DataHandler.getNewParameters("127");
		paraMap.put("deviceType", "1");
		// The offline check only warns; the queue and map are still set up, so a later tap still
		// enqueues a request.
		if(!DataHandler.isNetworkConnected(this)){
			ToastManager.show(this, "无法连接到网络");
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_update:
			// With a null body this Volley constructor sends a GET. Each tap enqueues a new
			// request from the same map, so repeated taps send repeated checks.
			JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
			requen.add(jor);
			break;
		case R.id.tv_about:
			UIManager.switcher(this, AboutActivity.class);
			break;
		case R.id.tv_help:
			UIManager.switcher(this, HelpActivity.class);
			break;
		case R.id.tv_tel:
			UIManager.switcher(this, HotlineActivity.class);
			break;
		}
		
	}

}
