/*
 * Shows a server-supplied HTML page in a WebView. onCreate sets the layout and title, findViews
 * resolves the WebView, and init checks connectivity, configures the WebView and queues one Volley
 * JSON request. The success listener takes the first element of the response's content array,
 * passes it through replaceImgSrc with DataHandler.DOMAIN, and loads the result with that domain
 * as base URL. Failures are only logged.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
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

public class ProfessorActivity extends BaseActivity {

	private WebView professor_webView;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base class's onCreate runs, so it already exists when
		// that method executes.
		setContentView(R.layout.layout_professor);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.professor_title, true, 0,R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		professor_webView = (WebView) findViewById(R.id.professor_webView);
	}

	@Override
	protected void init() {
		super.init();
		// When offline, only a toast appears; the WebView is never configured or loaded.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			WebSettings settings = professor_webView.getSettings();
	        settings.setJavaScriptEnabled(true);
	        settings.setJavaScriptCanOpenWindowsAutomatically(true);
	        // Cached copies are used whenever present, even if stale, and the network is used only
	        // on a cache miss.
	        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			requen = Volley.newRequestQueue(this);
			Map<String, String> mtMap = DataHandler.getNewParameters("79");
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(mtMap), null, successLisen, errListen);
			// A 30-second timeout with zero retries means a slow response fails once and is not
			// re-sent.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(request);
		}
	}
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("专家顾问---" + response.toString());
			try {
				// Only error == -1 counts as success. Any other code goes to errListen, which just
				// logs. A missing key or an empty content array throws, the exception is printed,
				// and the WebView stays blank.
				if (response.getInt("error") == -1) {
					String content = response.getJSONArray("content").get(0).toString();
					// Using DOMAIN as the base URL makes relative links and resources in the HTML
					// resolve against the server.
					professor_webView.loadDataWithBaseURL(DataHandler.DOMAIN,
							replaceImgSrc(content, DataHandler.DOMAIN), "text/html", "utf-8", null);
					System.out.println(replaceImgSrc(content, DataHandler.DOMAIN)+"----replaceImgSrc---");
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
