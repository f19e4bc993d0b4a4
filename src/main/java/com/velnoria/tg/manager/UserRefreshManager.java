/*
 * Re-logs in with the current user's stored name and password and passes the result to every
 * registered Refresh view. loginVerify reads the application's user, sends the login through a
 * Volley queue created once, replaces the stored user with the reply while keeping the old
 * password, then calls refresh. The verify flag gates it: callers set it after logging in, and any
 * rejection from the server clears it.
 */
package com.velnoria.tg.manager;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户信息刷新：用本次登录保存的账号和密码重新登录，取回最新的用户信息，并通知登记的界面。
 */
public class UserRefreshManager {

	public interface Refresh {
		void refresh(int error, String msg);
	}

	private static UserRefreshManager instance;
	private List<Refresh> views = new ArrayList<Refresh>();
	private RequestQueue queue;
	/** 本次运行中已登录验证过，用户对象里存有加密后的密码 */
	private boolean verify;

	public static UserRefreshManager getInstance() {
		// Creation is lazy and has no lock, so only one thread should call this.
		if (instance == null) {
			instance = new UserRefreshManager();
		}
		return instance;
	}

	public void addView(Refresh view) {
		// contains uses equals, so registering the same view twice is ignored.
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	/**
	 * Codes used here: -1 success, -2 not logged in, 0 network failure, any other value is the
	 * server's error.
	 */
	public void refresh(int error, String msg) {
		for (Refresh view : views) {
			view.refresh(error, msg);
		}
	}

	public void loginVerify() {
		// Without verify no request is sent, and every view gets -2 at once.
		if (!verify) {
			refresh(-2, "请先登录");
			return;
		}
		final BaseApplication app = BaseApplication.getInstance();
		// When verify is true the application must already hold a user, since its name and
		// password are read next.
		final User old = app.getUser_2();
		Map<String, String> p = DataHandler.getParameters("1");
		p.put("name", old.getUsername());
		p.put("pwd", old.getPwd());
		p.put("deviceType", "3");
		// The queue uses the application context, so it outlives any single activity.
		if (queue == null) {
			queue = Volley.newRequestQueue(app);
		}
		queue.add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						int error = JSONManager.getError(response);
						if (error == -1) {
							User user = JSON.parseObject(response.toString(), User.class);
							// The parsed user takes the old password, so the next loginVerify can
							// log in with it again.
							user.setPwd(old.getPwd());
							app.setUser(user);
						} else {
							// Any non-success clears verify, so later calls return -2 at once
							// until setVerify(true).
							verify = false;
						}
						refresh(error, response.optString("msg"));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// A network failure leaves verify set, so the next call tries again.
						refresh(0, "网络连接失败");
					}
				}));
	}
}
