/*
 * Base for the app's activities: onCreate runs the findViews, init and setListener hooks in that
 * order, and the class offers small helpers shared by subclasses.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 子类先setContentView再调用super.onCreate：这里依次调用findViews、init、setListener。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The hooks run right after FragmentActivity.onCreate, so a subclass that sets its content
		// view after calling super finds no views in them.
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	protected void findViews() {
	}

	protected void setListener() {
	}

	protected void init() {
	}

	/** 带当前用户user_id的请求参数 */
	protected Map<String, String> userParams(String opt) {
		// Starts from getNewParameters(opt) and adds the signed-in user's id as user_id.
		Map<String, String> p = DataHandler.getNewParameters(opt);
		p.put("user_id", ComAsk.getUser(this).getId());
		return p;
	}

	public ListView getListView(PullToRefreshListView pullRefresh) {
		return pullRefresh.getRefreshableView();
	}

	/** html里以/开头的图片地址前加上服务器地址 */
	protected String replaceImgSrc(String html, String domain) {
		// Only src values starting with a slash are rewritten, e.g. src="/a.png" becomes
		// src="<domain>/a.png". Absolute URLs and paths without a leading slash are left alone.
		// The non-greedy [^>]*? keeps each match inside one img tag.
		return html.replaceAll("(<img[^>]*?src=[\"'])/", "$1" + domain + "/");
	}

	/** 导航栏：选中第index项，其它恢复 */
	public void changeNavText(ArrayList<TextView> navs, int index) {
		for (int i = 0; i < navs.size(); i++) {
			// Every item is recolored on each call, so the previous selection returns to normal
			// without being tracked; an out-of-range index leaves all items normal.
			navs.get(i).setTextColor(getResources().getColor(
					i == index ? R.color.core_nav_selected : R.color.core_nav_normal));
		}
	}
}

