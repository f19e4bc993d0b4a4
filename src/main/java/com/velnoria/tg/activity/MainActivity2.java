/*
 * Main screen that hosts four tab fragments, swapped through the bottom RadioGroup, with a sliding
 * menu kept behind the content. onCreate first queues a version-check request. initView then
 * builds or recovers the fragments, wires the tab listener and clicks the home tab, which runs
 * onCheckedChanged to show fragment 0. onCheckedChanged tracks the visible fragment in cur and
 * last and hides, adds or shows fragments by their index tag. The news tab also sends an account
 * request whose reply may prompt a login, and the shared RequestQueue is stopped in onDestroy.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.fragment.CenterHallFragment;
import com.velnoria.tg.fragment.FinancingFragment2;
import com.velnoria.tg.fragment.FoundFragment;
import com.velnoria.tg.fragment.HomeFragment;
import com.velnoria.tg.fragment.PersonalAccount;
import com.velnoria.tg.manager.DeviceManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.bean.AssetsInfoBean;
import com.velnoria.tg.slidingmenu.lib.SlidingMenu;
import com.velnoria.tg.slidingmenu.lib.ui.SlidingActivity;
import com.velnoria.tg.update.UpdateManager;

import java.util.Map;

import org.json.JSONObject;

public class MainActivity2 extends SlidingActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, HomeFragment.MyListener {
	private FragmentManager fragmentManager;
	private Fragment[] mFragments;
	private RadioGroup bottomRg;
	private FragmentTransaction fragmentTransaction;
	private CenterHallFragment menu;
	private SlidingMenu sm;
	private ImageView top_left_icon;
	private RelativeLayout titleView;
	private Dialog menuDialog;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private Dialog dg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main2);

		//检查更新
	
		requen = Volley.newRequestQueue(this);
		// 版本
		try {
			// successLisen compares the server code against the installed versionCode read here.
			// If the lookup fails, versionCode stays 0, so any positive server code counts as
			// newer.
			pkg = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			versionName = pkg.versionName;
			versionCode = pkg.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		paraMap = DataHandler.getNewParameters("127");
		paraMap.put("deviceType", "1");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
		// Timeout of 30000 ms with zero retries, so the check is sent once and fails after 30
		// seconds without a reply.
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request);

		TitleManager.showTitle(this, null, R.string.app_name, true, 0, 0, 0);
		initView();
		// This runs after initView because it indexes mFragments and clicks a tab whose listener
		// initView installs. An id of 2 selects the invest tab; 0, the default, leaves the home
		// tab chosen by initView.
		int id = getIntent().getIntExtra("id", 0);
		if (3 == id) {
			mFragments[id].setRetainInstance(true);
		} else if (2 == id) {
			RadioButton radio = (RadioButton) findViewById(R.id.main_tab_invest);
			radio.performClick();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	private void dismissDialog() {
		// Does nothing when dg is null or already hidden, so both listeners can call it without
		// checking.
		if (dg != null && dg.isShowing()) {
			dg.dismiss();
		}
	}

	/**
	 * 版本号返回
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			dismissDialog();
			try {
				if (response.getInt("error") == -1) {
					version = response.getString("version");
					L.v("版本号返回---" + response.toString() + "---版本号version---"
							+ version);

					// 更新版本里
					int code = response.getInt("code");
					int up = response.getInt("is_update");
					// Example: an installed versionCode of 5 and a server code of 6 start
					// UpdateManager, with is_update passed through; a server code of 5 or less
					// does nothing.
					if (code > versionCode) {
						UpdateManager manager = new UpdateManager(
								MainActivity2.this);
						manager.checkUpdate(code, "/public/ycs_qd.apk", up);
					}

				} else {
					// For any error other than -1, the server's message, taken by
					// JSONManager.getMsg, is shown as a long toast.
					Toast.makeText(getApplicationContext(),
							JSONManager.getMsg(response), Toast.LENGTH_LONG)
							.show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			L.d("activityHHH", "error: " + error.getMessage());
			// Transport failures close the dialog, are logged, and then go to
			// DataHandler.errorHandler with this activity as context.
			DataHandler.errorHandler(MainActivity2.this, error);
		}
	};

	/**
	 * cur is the index of the tab being shown and last is the one shown before it; -1 means
	 * nothing has been shown yet, so the first selection hides nothing.
	 */
	private int cur = 0;
	private int last = -1;
	private int versionCode;
	private String version;
	private String versionName;
	private PackageInfo pkg;
	private String hotline;

	void initView() {
		top_left_icon = (ImageView) findViewById(R.id.top_left_icon);
		top_left_icon.setOnClickListener(this);
		titleView = (RelativeLayout) findViewById(R.id.top);
		titleView.setVisibility(View.GONE);
		fragmentManager = getSupportFragmentManager();

		// Array index, the tab's cur value and the fragment tag all line up: index 0 is tagged
		// "0", and so on up to 3.
		mFragments = new Fragment[4];
		mFragments[0] = new HomeFragment();
		mFragments[1] = new FinancingFragment2();
		mFragments[2] = new FoundFragment();
		mFragments[3] = new PersonalAccount();

		for (int i = 0; i < mFragments.length; i++) {
			// Retained instances survive configuration changes instead of being recreated: after
			// one, the fragment kept under the tag serves again.
			if (fragmentManager.findFragmentByTag(Integer.toString(i)) != null) {
				mFragments[i] = fragmentManager.findFragmentByTag(Integer.toString(i));
			}
			mFragments[i].setRetainInstance(true);
		}

		bottomRg = (RadioGroup) findViewById(R.id.main_tab_group);
		bottomRg.setOnCheckedChangeListener(this);

		// Clicking checks the home button, which fires the onCheckedChanged listener set just
		// above and attaches fragment 0.
		RadioButton radio = (RadioButton) findViewById(R.id.main_tab_home);
		radio.performClick();

		initSlidingMenu();
	}

	@Override
	protected void init() {

	}

	void initSlidingMenu() {
		setBehindContentView(R.layout.layout_user_center);
		sm = getSlidingMenu();
		// Sliding is disabled, so the menu cannot be opened by a swipe.
		sm.setSlidingEnabled(false);
		// Integer arithmetic: a screen 1080 pixels wide gives 1080 * 1 / 8 = 135.
		sm.setBehindOffsetRes(DeviceManager.getScreenWidth(this) * 1 / 8);

		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidth(20);
		// 控制滑出时，缩放程度
		sm.setBehindScrollScale(0.0f);
		// menu is the fragment registered under fragement_menu, or null if there is none.
		menu = (CenterHallFragment) fragmentManager
				.findFragmentById(R.id.fragement_menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back never closes the screen directly. It opens an
		// exit action sheet, and only that sheet's confirm button ends the app through
		// BaseApplication.exit(1). Each press builds a new sheet.
		View v = View.inflate(this, R.layout.layout_actionsheet_exit, null);
		menuDialog = UIManager.getActionSheet(this, v);
		menuDialog.show();

		Button exit_ok_bt = (Button) menuDialog.getWindow().findViewById(
				R.id.exit_ok_bt);

		exit_ok_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((BaseApplication) getApplication()).exit(1);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not matched below leaves cur unchanged, so the transaction re-shows the current
		// fragment.
		switch (checkedId) {
		case R.id.main_tab_home:
			TitleManager.showTitle(this, null, R.string.tab_home, true, 0, 0, 0);
			cur = 0;
			titleView = (RelativeLayout) findViewById(R.id.top);
			titleView.setVisibility(View.GONE);
			break;
		case R.id.main_tab_invest:
			TitleManager.showTitle(this, null, R.string.tab_invest, false, 0, 0,
					0);
			cur = 1;
			titleView = (RelativeLayout) findViewById(R.id.top);
			titleView.setVisibility(View.GONE);
			break;
		case R.id.main_tab_borrow:
			TitleManager
					.showTitle(this, null, R.string.tab_borrow, true, 0, 0, 0);
			cur = 2;
			titleView = (RelativeLayout) findViewById(R.id.top);
			titleView.setVisibility(View.GONE);
			break;
		case R.id.main_tab_news:
			TitleManager.showTitle(this, null, R.string.tab_news, true, 0, 0, 0);

			Map<String, String> parameters = DataHandler.getParameters("170");
			// getUser_2() must return a user here, because its id is read directly; the reply goes
			// to reqLisen.
			parameters.put("id", ((BaseApplication) getApplication()).getUser_2()
					.getId());
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(parameters), null, reqLisen,
					DataHandler.getEor(this));
			request.setRetryPolicy(new DefaultRetryPolicy(30000,
					0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(request);

			cur = 3;
			titleView = (RelativeLayout) findViewById(R.id.top);
			titleView.setVisibility(View.GONE);
			break;
		}

		fragmentTransaction = fragmentManager.beginTransaction();
		// A missing tag means the fragment was never added, so it is added under its index tag.
		// Example: selecting home and then invest adds "0", then hides it and adds "1"; going back
		// to home finds "0", hides "1" and shows "0".
		if (fragmentManager.findFragmentByTag(Integer.toString(cur)) == null) {
			if (last >= 0) {
				fragmentTransaction.hide(mFragments[last]);
			}
			fragmentTransaction.add(R.id.fragment1, mFragments[cur],
					Integer.toString(cur));
		} else {
			// After a recreation the first selection finds its fragment kept, with last still -1.
			if (last >= 0) {
				fragmentTransaction.hide(mFragments[last]);
			}
			fragmentTransaction.show(mFragments[cur]);

		}
		fragmentTransaction.commit();
		// last is updated after the commit so the next selection knows which fragment to hide.
		last = cur;
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// An error of -1 means success and parses the reply into AssetsInfoBean. An error of
			// -2 opens an alert whose confirm button leads to Login1Activity. Other codes do
			// nothing.
			if (JSONManager.getError(response) == -1) {
				AssetsInfoBean asBean = JSON.parseObject(response.toString(),
						AssetsInfoBean.class);

			} else if (JSONManager.getError(response) == -2) {
				Dialog dialog = new Dialog(MainActivity2.this, R.style.alertView);
				MyDialog.showAlertView(
						MainActivity2.this,
						0,
						"您还没有登录\n或登录已过时，请重新登录",
						null,
						"取消",
						new String[] { "确认" },
						new com.velnoria.tg.newui.MyDialog.OnAlertViewClickListener() {

							@Override
							@SuppressLint("ShowToast")
							public void confirm(String s) {
								if (s.equals("确认")) {
									UIManager.switcher(MainActivity2.this,
											Login1Activity.class);
								}

							}

							@Override
							@SuppressLint("ShowToast")
							public void cancel() {
								dialog.dismiss();
							}
						});
			}
		}

	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only index 0 is handled, switching to the home fragment; a missing extra gives -1,
			// and nothing happens.
			int index = intent.getIntExtra("index", -1);
			switch (index) {
			case 0:
				onCheckedChanged(bottomRg, R.id.main_tab_home);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void showMessage(int index) {
		// Called back from HomeFragment. Index 2 clicks the invest tab, so both the button state
		// and the fragment change.
		if (2 == index) {
			RadioButton radio = (RadioButton) findViewById(R.id.main_tab_invest);
			radio.performClick();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue ends its dispatchers, so requests still pending are not processed
		// after the activity is gone.
		requen.stop();
	}
}
