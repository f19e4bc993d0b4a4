/*
 * Fills MemberInfoActivity's layout with one member's profile, loaded by request "70" for the id
 * extra, and handles follow and message clicks. The username from that response is kept for the
 * message screen, so mailing before the profile loads passes a null receiverName. Both clicks
 * require a signed-in user. Follow sends request "71"; error -2 brings up the login dialog, and
 * any other result shows the server's message.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 借款人详情：会员详情页(MemberInfoActivity)，显示extra中id(借款人)的资料(op70)，可关注、发站内信
 */
public class BorrowerInfoActivity extends MemberInfoActivity {
	private RequestQueue requen;
	private String memberId;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(this);
		// Any extra type is turned into a string; a missing id becomes "null".
		memberId = getIntent().getExtras().get("id") + "";
		Map<String, String> p = DataHandler.getParameters("70");
		p.put("id", memberId);
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, infoListen, DataHandler.getEor(this)));
	}

	private Response.Listener<JSONObject> infoListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// On error, the views keep whatever the layout already shows.
			if (JSONManager.getError(jobj) != -1) {
				Toast.makeText(BorrowerInfoActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
				return;
			}
			username = jobj.optString("username");
			setText(R.id.name, username);
			setText(R.id.regis_date, jobj.optString("registrationTime"));
			setText(R.id.jiguan, jobj.optString("nativePlace"));
			setText(R.id.reside, jobj.optString("residence"));
			setText(R.id.latest, jobj.optString("latestBorrow"));
			// e.g. borrowNum 3 and investNum 10 give 成功借款3次，投资10次; absent counts read as 0.
			setText(R.id.statis, "成功借款" + jobj.optInt("borrowNum") + "次，投资" + jobj.optInt("investNum") + "次");
			ImageManager.getInstance().displayImage(Utils.getImageUrl(jobj.optString("headImg")),
					(ImageView) findViewById(R.id.head), ImageManager.getNewsHeadOptions());
			// creditRating is used as an image path for the rank view, with the same display
			// options as the head image.
			ImageManager.getInstance().displayImage(Utils.getImageUrl(jobj.optString("creditRating")),
					(ImageView) findViewById(R.id.rank), ImageManager.getNewsHeadOptions());
		}
	};

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// Read at click time, so a login made after this screen opened is seen.
		User user = BaseApplication.getInstance().getUser_2();
		// Checked before the switch, so both buttons need a login.
		if (!user.isLogged()) {
			UIManager.getLoginDialog(this, R.string.please_login);
			return;
		}
		switch (v.getId()) {
		case R.id.add_focus:
			Map<String, String> p = DataHandler.getParameters("71");
			p.put("id", user.getId());
			p.put("bidUserIdSign", memberId);
			requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, followListen, DataHandler.getEor(this)));
			break;
		case R.id.email:
			Map<String, Object> mail = new HashMap<String, Object>();
			// username is set only once infoListen succeeds.
			mail.put("receiverName", username);
			UIManager.switcher(this, SendMessageActivity.class, mail);
			break;
		}
	}

	private Response.Listener<JSONObject> followListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Every code other than -2, success included, shows the server message.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(BorrowerInfoActivity.this, R.string.please_login_expired);
			} else {
				Toast.makeText(BorrowerInfoActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
