/*
 * Shows the net-value loan agreement. At creation it enables JavaScript in a WebView, builds a
 * request URL from the "opt" extra passed by the caller, and sends one Volley request. The
 * response listener takes HTML from the "content" field and renders it into the same WebView, and
 * MyWebViewClient keeps link taps inside that view.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 净值借款协议
 */
public class LoanAgreementActivity extends BaseActivity
{
    private WebView mWebview;
    private WebSettings settings;
    private RequestQueue requen;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView runs after the layout is set because it looks up mWebview in it.
        setContentView(R.layout.activity_loanagreement);
        super.onCreate(savedInstanceState);
        String title = "净值标借款协议";//title
        TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back,0);
        initView();
    }

    private void initView()
    {
        mWebview = (WebView) findViewById(R.id.mWebview);
        settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持js
        // A cached copy is used whenever one exists, even a stale one; the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebview.setWebViewClient(new MyWebViewClient());
        //创建请求请求队列
        requen = Volley.newRequestQueue(this);
        //获取页面传递过来的opt参数值
        Object opt = getIntent().getExtras().get("opt");
        // Concatenating with an empty string turns a missing "opt" into the text "null" instead of
        // passing a null reference.
        Map<String, String> mp = DataHandler.getNewParameters(opt + "");
        //封装请求体
        JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl2(mp), null, response, DataHandler.getEor
                (this));
        //设置30秒超时
        jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy
                .DEFAULT_BACKOFF_MULT));
        //添加请求到请求对列
        requen.add(jor);

    }

    Response.Listener<JSONObject> response = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            L.d(response.toString());
            try
            {
                // Only an error value of -1 renders anything; any other value, or a missing field
                // that throws JSONException, leaves the page blank.
                if (response.getInt("error") == -1)
                {
                    String html = response.getString("content");
                    //使用WebView加载html格式代码
                    if (!html.equals("null"))
                    {
                        // getString returns the text "null" for a JSON null, and the check above
                        // skips that case. With a null base URL, relative links in the HTML have
                        // no site to resolve against.
                        mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    };

    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // tel: 链接不在WebView中加载
            if (!(url.indexOf("tel:") < 0))
            {

            } else
            {
                view.loadUrl(url);
            }

            // Returning true marks every navigation as handled here, so a non-tel link is loaded
            // by loadUrl into this same WebView.
            return true;
        }
    }

}
