/*
 * Shows a settings-and-help screen made of six square menu rows, a version label, a check-update
 * button, a back button and a log-out row. On creation it reads the installed version from the
 * package manager. It then sends a Volley request whose success listener fills code, path and
 * isUpdate and relabels the update button, and the update click later passes those fields to
 * UpdateManager. Row clicks open other screens, show a three-second cleaning dialog, fetch and
 * cache a service hotline before dialling, or copy an account name and launch another app. The one
 * field dg holds whichever loading dialog is current, and dismissDialog closes it.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.HelpActivity;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.activity.SetingActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.UserRefreshManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.update.UpdateManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置---帮朱类
 */
public class SettingAndHelpActiviy extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Six menu rows whose order must match mImageIds and mItemNames index for index, since init
	 * pairs them by position.
	 */
	private ViewGroup[] mItemsGroups;
	private Button mCheckVersionBtn, mBackBtn;
	private TextView mVersionTv;
	private int[] mImageIds;
	private String[] mItemNames;
	private PackageInfo pkg;
	private String version;
	/**
	 * Latest version code reported by the server; it stays 0 until a successful version response
	 * arrives.
	 */
	private int code;
	private String path;
	private RequestQueue requen;
	private int versionCode;
	private String versionName;
	/**
	 * Service hotline, null until the first successful fetch and then reused for every later dial.
	 */
	private String hotline;
	/**
	 * Shared by the cleaning and hotline loading dialogs, so a newer dialog replaces the reference
	 * to an older one.
	 */
	private Dialog dg;
	private Map<String, String> paraMap;
	private int isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting_helper);
		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(this);
		// If the package lookup fails, versionName stays null and versionCode stays 0, so the
		// label reads "V null".
		try {
			pkg = this.getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			versionName = pkg.versionName;// 获取版本名
			versionCode = pkg.versionCode;// 获取版本号

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initData();
		initVersion();
	}

	/**
	 * 初始化版本数据
	 */
	private void initData() {
		// Relies on findViews having already assigned mVersionTv, otherwise this throws a
		// NullPointerException.
		mVersionTv.setText("V " + versionName);
		paraMap = DataHandler.getNewParameters("127");
		paraMap.put("deviceType", "1");
	}

	/**
	 * 初始化Version
	 */
	private void initVersion() {
		// A null request body makes Volley send this as a GET, with every parameter carried in the
		// built URL.
		JsonObjectRequest sjr = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, successLisen,
				errListen);
		requen.add(sjr);

	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			dismissDialog();
			try {
				// An error value of -1 marks success; any other value shows the server's message
				// as a toast instead.
				if (response.getInt("error") == -1) {

					version = response.getString("version");
					L.v("版本号返回---" + response.toString() + "---版本号version---"
							+ version);
					code = response.getInt("code");
					path = response.getString("path");
					isUpdate = response.getInt("is_update");
					// For example, a server code of 12 against an installed 11 offers the update,
					// while 11 against 11 disables the button so further taps do nothing.
					if (code > versionCode) {
						mCheckVersionBtn.setText("发现新版本");
					} else {
						mCheckVersionBtn.setText("已是最新版本");
						mCheckVersionBtn.setEnabled(false);
					}
				} else {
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
			DataHandler.errorHandler(SettingAndHelpActiviy.this, error);

		}
	};

	@Override
	protected void findViews() {
		mItemsGroups = new ViewGroup[6];
		mItemsGroups[0] = (ViewGroup) findViewById(R.id.act_setting_help_rl);
		mItemsGroups[1] = (ViewGroup) findViewById(R.id.act_setting_calc_rl);
		mItemsGroups[2] = (ViewGroup) findViewById(R.id.act_setting_clearn_rl);
		mItemsGroups[3] = (ViewGroup) findViewById(R.id.act_setting_tip_rl);
		mItemsGroups[4] = (ViewGroup) findViewById(R.id.act_setting_ntescontact_rl);
		mItemsGroups[5] = (ViewGroup) findViewById(R.id.act_setting_wx_rl);
		findViewById(R.id.act_info_invite_rl2).setOnClickListener(this);
		mVersionTv = (TextView) findViewById(R.id.act_setting_version_ev);
		mCheckVersionBtn = (Button) findViewById(R.id.act_setting_check_update_btn);
		mBackBtn = (Button) findViewById(R.id.icon_back_btn);
	}

	@Override
	protected void init() {
		// Icons are listed in the same order as the rows in findViews; the string array must hold
		// at least six names or the loop throws.
		mImageIds = new int[] { R.drawable.icon_help3x,
				R.drawable.icon_calculate3x,
				R.drawable.icon_clear_thecache3x,
				R.drawable.icon_tips3x,
				R.drawable.icon_contact_service3x,
				R.drawable.icon_contact_wx3x };
		mItemNames = getResources().getStringArray(R.array.setting_help_item);
		for (int i = 0; i < mItemsGroups.length; i++) {
			setHeight(mItemsGroups[i]);
			((ImageView) mItemsGroups[i]
					.findViewById(R.id.layout_info_inco_iv))
					.setImageResource(mImageIds[i]);
			((TextView) mItemsGroups[i].findViewById(R.id.layout_info_item_tv))
					.setText(mItemNames[i]);
			// Only the sixth row, the account row at index 5, shows its extra state text.
			if (i == 5) {
				((TextView) mItemsGroups[i]
						.findViewById(R.id.layout_info_state_tv))
						.setVisibility(View.VISIBLE);
			}
			mItemsGroups[i].setOnClickListener(this);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		mCheckVersionBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	/**
	 * 设置控件正方形
	 */
	public void setHeight(final View view) {
		// Posting defers the resize until after layout, when getWidth returns the measured width
		// instead of 0; height is then set to width, making each row square.
		view.post(new Runnable() {
			public void run() {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = view.getWidth();
				view.setLayoutParams(layoutParams);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back_btn: {
			finish();
			break;
		}
		case R.id.act_info_invite_rl2: {//退出登陆
			// Logging out clears stored user data and the login flag, notifies listeners with -1,
			// removes the lock pattern and returns to the main screen before closing this one.
			BaseApplication application=BaseApplication.getInstance();
			application.clearUserInfo();
			application.setIsLogin(false);
			UserRefreshManager.getInstance().refresh(-1, "已退出");
			application.getLockPatternUtils().clearLock();
			UIManager.switcher(this, MainActivity2.class);
			finish();
			break;
		}
		case R.id.act_setting_check_update_btn: {// 检查更新
			UpdateManager manager = new UpdateManager(SettingAndHelpActiviy.this);
			// If the version check failed or has not returned, code, path and isUpdate still hold
			// their defaults of 0, null and 0.
			manager.checkUpdate(code, path,isUpdate);
			break;
		}
		case R.id.act_setting_help_rl:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.act_setting_calc_rl:
			startActivity(new Intent(this, FinancialCalclateActivity.class));
			break;
		case R.id.act_setting_clearn_rl:
			dg = UIManager.getLoadingDialog(this, "正在清理..");
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();
			// The cleaning dialog is closed and the completion toast shown 3000 ms later. Back can
			// cancel the dialog earlier, but the toast still appears.
			getWindow().getDecorView().postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissDialog();
					Toast.makeText(SettingAndHelpActiviy.this, "清理完毕",
							Toast.LENGTH_LONG).show();
				}
			}, 3000);

			break;
		case R.id.act_setting_tip_rl:
			UIManager.switcher(this, SetingActivity.class);
			break;

		case R.id.act_setting_ntescontact_rl:
			getContactAndDial();
			break;
		case R.id.act_setting_wx_rl:
			final Dialog dialog = new Dialog(SettingAndHelpActiviy.this,
					R.style.alertView);
			MyDialog.showAlertView(SettingAndHelpActiviy.this,
					0, "公众号已复制，您可直接\n打开微信黏贴搜索，以完成关注", null,
					"取消", new String[] { "去黏贴" },
					new MyDialog.OnAlertViewClickListener() {
						@SuppressLint("ShowToast")
						@Override
						public void confirm(String result) {
							// The result is matched against the button label passed above, so both
							// strings must stay identical.
							if (result.equals("去黏贴")) {
								Intent intent = getPackageManager()
										.getLaunchIntentForPackage(
												"com.tencent.mm");
								// A null launch intent means that package is not installed, so
								// nothing is copied and the user only sees a toast.
								if (intent == null) {
									Toast.makeText(getApplicationContext(),
											"微信客户端未安装",
											Toast.LENGTH_LONG).show();
								} else {
									ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									// 复制
									c.setText("example_account");
									// 粘贴
									c.getText();
									SettingAndHelpActiviy.this
											.startActivity(intent);
								}
							}

						}

						@SuppressLint("ShowToast")
						@Override
						public void cancel() {
							// Cancel dismisses only the local Dialog created above, not the alert
							// built by MyDialog.
							dialog.dismiss();
						}

					});
			break;
		default:
			break;
		}
	}

	private void getContactAndDial() {
		// Once fetched, the number is kept in hotline, so later taps dial without a request.
		if (hotline != null) {
			doDial();
		} else {
			// This local map shadows the paraMap field, which stays reserved for the version
			// request.
			Map<String, String> paraMap = DataHandler.getNewParameters("128");
			// The request is still sent after this toast, and any failure is left to the error
			// listener.
			if (!DataHandler.isNetworkConnected(this)) {
				Toast.makeText(getApplicationContext(), "无法连接到网络",
						Toast.LENGTH_LONG).show();
			}
			dg = UIManager.getLoadingDialog(this, "正在获取客服号码...");
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();
			JsonObjectRequest sjr = new JsonObjectRequest(
					DataHandler.getBuildUrl(paraMap), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							dismissDialog();
							L.v("客服热线--------" + response.toString());
							try {
								if (response.getInt("error") == -1) {
									// Cached here so that the null check above skips the request
									// on later taps.
									hotline = response.getString("hotline");
									doDial();

								} else {
									Toast.makeText(getApplicationContext(),
											JSONManager.getMsg(response),
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							DataHandler.errorHandler(
									SettingAndHelpActiviy.this, error);

						}
					});
			requen.add(sjr);
		}
	}

	/*
	 * 拨打电话
	 */
	protected void doDial() {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// Numbers of five characters or fewer, such as "12345", open nothing. ACTION_DIAL only
		// fills in the dialer and does not place the call. Callers must set hotline first, or
		// length() throws.
		if (hotline.length() > 5) {
			intent.setData(Uri.parse("tel:" + hotline));
			startActivity(intent);
		}
	}

	private void dismissDialog() {
		// The null and isShowing checks let every listener call this safely even when no dialog
		// was shown or it was already cancelled.
		if (dg != null && dg.isShowing()) {
			dg.dismiss();
		}
	}
}
