/*
 * Shows a server-supplied HTML fragment in a WebView. findViews, which overrides BaseActivity's
 * hook, locates the WebView. init, called from onCreate after super.onCreate, configures the
 * WebView and queues a Volley request. The first element of the reply's content is rendered with
 * DataHandler.DOMAIN as its base URL, and any reply error other than -1 goes to errListen, which
 * only logs.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

import java.util.Map;

import org.json.JSONObject;

public class ManagerTeamActivity extends BaseActivity {
	private RequestQueue requen;
	private WebView manger_team_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_manger_team);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.manager_title, true, 0,
				R.string.tv_back, 0);
		init();

	}

	@Override
	protected void findViews() {
		super.findViews();
		manger_team_webView = (WebView) findViewById(R.id.manger_team_webView);
	}

	@Override
	public void init() {
		requen = Volley.newRequestQueue(this);
		// When offline, init returns before the WebView settings are applied and before any
		// request is queued.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
			return;
		}

		// This needs manger_team_webView already set by findViews; a null view here would throw.
		WebSettings webSettings = manger_team_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		Map<String, String> mtMap = DataHandler.getNewParameters("78");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				DataHandler.getBuildUrl(mtMap), null, successLisen, errListen);
		requen.add(jsonObjectRequest);
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("管理团队---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// content is read as a JSON array and only element 0 is shown. An empty array
					// makes get(0) throw JSONException, which the catch below prints.
					String content = response.getJSONArray("content").get(0)
							.toString();
					manger_team_webView.loadDataWithBaseURL(
							DataHandler.DOMAIN,
							replaceImgSrc(content, DataHandler.DOMAIN),
							"text/html", "utf-8", null);
					// replaceImgSrc runs a second time only to print the rewritten HTML to
					// standard output.
					System.out.println(replaceImgSrc(content,
							DataHandler.DOMAIN) + "----replaceImgSrc---");
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

}
