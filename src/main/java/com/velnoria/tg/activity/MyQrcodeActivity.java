/*
 * Runs the QR code promotion screen. initView wires the buttons, then fetches the user's promotion
 * image with one Volley request keyed by the logged-in user's id, using a 30 s timeout and no
 * retries. The success listener stores promoteImg, shows a login dialog when the session has
 * expired, or logs and toasts the server message. The two share buttons build the same
 * ShareManager content from that image, the app name, a fixed slogan and a link carrying the
 * username, then register a listener on the social service. The other buttons close the screen or
 * open the rule, member and income pages.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.ShareManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.personal.RecommendationRuleActivity;

import java.util.Map;

import org.json.JSONObject;

public class MyQrcodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvPromote, mTvIncome;
	private LinearLayout ll;
	private ImageView btn_user_head;
	private Map<String, String> MyQrMap;
	/**
	 * Copied from DataHandler.DOMAIN in initView.
	 */
	private String DOMAIN;
	private RequestQueue requen;
	private static final String TextView = null;
	/**
	 * Set only by a success response, so a share tapped before that response arrives uses the
	 * initial value.
	 */
	private String promoteImg="";
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("二维码推广---"+response.toString());
			try {
				// An error value of -1 is success, -2 opens the expired-login dialog, and any
				// other value logs through errListen and toasts msg.
				if(response.getInt("error")==-1){
					promoteImg = response.getString("promoteImg");
				}else if(response.getInt("error")==-2){
					UIManager.getLoginDialog(MyQrcodeActivity.this, R.string.please_login_expired);
				} else{
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(MyQrcodeActivity.this, response.getString("msg"));
				}
				
			} catch (Exception e) {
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
		setContentView(R.layout.activity_qrcode);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.qrcode_title, true, 0, R.string.tv_back,
				R.string.news_detail_share);

		initView();
	}

	void initView() {
		findViewById(R.id.button_detailed3).setOnClickListener(this);
		findViewById(R.id.button_detailed2).setOnClickListener(this);
		findViewById(R.id.act_recommend).setOnClickListener(this);
		findViewById(R.id.tv_promote).setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.top_right_ll);
		ll.setOnClickListener(this);
		btn_user_head = (ImageView) findViewById(R.id.btn_user_head);

		mTvPromote = (TextView) findViewById(R.id.tv_promote_member);
		mTvPromote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIManager.switcher(MyQrcodeActivity.this, PromoteMemberActivity.class);
			}
		});
		mTvIncome = (TextView) findViewById(R.id.tv_promote_income);
		mTvIncome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIManager.switcher(MyQrcodeActivity.this, PromoteIncomeActivity.class);
			}
		});

		requen = Volley.newRequestQueue(this);
		DOMAIN = DataHandler.DOMAIN;
		MyQrMap=DataHandler.getNewParameters("28");
		// The user id comes from the application's current user, so a user must be logged in
		// before this screen opens.
		MyQrMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId());
		// When offline, only a toast is shown and no request is sent, so promoteImg keeps its
		// initial value.
		if(!DataHandler.isNetworkConnected(this)){
			ToastManager.show(this, "无法连接到网络");
		}else{
			JsonObjectRequest jor = new JsonObjectRequest(
					DataHandler.getBuildUrl(MyQrMap),null , successLisen, errListen);
			// The timeout is 30000 ms and the retry count is 0, so a slow or failed request is not
			// resent.
			jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(jor);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_detailed3:
			// Finishing here acts as the on-screen back button.
			this.finish();
			break;
		// The share content is rebuilt on each tap from the current promoteImg, which is passed
		// through Utils.getImageUrl, along with the current user's username.
		case R.id.button_detailed2:
			//分享
			ShareManager shareManager = new ShareManager(new UMImage(this, 
					Utils.getImageUrl(promoteImg)), getString(R.string.app_name), 
					"中国互联网金融第一SP2P系统", "http://www.promo-host.example/wechat/activity?recommendUserName="+BaseApplication.getInstance().getUser_2().getUsername());
			shareManager.share(this);
			// A listener from ShareManager is registered on the social service, looked up by app
			// name, on every share tap.
			UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL).registerListener(
					ShareManager.getOnSensorListener(this));
			break;
		case R.id.act_recommend:
			// Builds and shares exactly the same content as button_detailed2.
			ShareManager shareManager1 = new ShareManager(new UMImage(this, 
					Utils.getImageUrl(promoteImg)), getString(R.string.app_name), 
					"中国互联网金融第一SP2P系统", "http://www.promo-host.example/wechat/activity?recommendUserName="+BaseApplication.getInstance().getUser_2().getUsername());
			shareManager1.share(this);
			UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL).registerListener(
					ShareManager.getOnSensorListener(this));
			break;
		case R.id.tv_promote:
			UIManager.switcher(this, RecommendationRuleActivity.class);
			break;
		}
	}

	/**
	 * Back only finishes this activity, the same as button_detailed3.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}
}
