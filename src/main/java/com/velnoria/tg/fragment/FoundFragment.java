/*
 * Tab of shortcut rows: each row starts one screen, and one row copies an account name and opens a
 * messaging app. initView puts onClick on eight rows, and onClick switches on the row id. onResume
 * reports the page to StatService, and the Volley queue made with each view is stopped when that
 * view is destroyed.
 */
package com.velnoria.tg.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.ActivitysActivity;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.AboutActivity;
import com.velnoria.tg.personal.ListPageActivity;
import com.velnoria.tg.personal.NewbieActivity;
import com.velnoria.tg.personal.OfficialNoticeActivity;
import com.velnoria.tg.personal.SafePreActivity;

public class FoundFragment extends Fragment implements View.OnClickListener {
	private BaseApplication application;
	private RequestQueue requen;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_found, container, false);
		application = (BaseApplication) getActivity().getApplicationContext();
		requen = Volley.newRequestQueue(getActivity());
		initView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// The queue is made with each view, so it is stopped with it.
		requen.stop();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume takes the fragment itself, so the visit is counted for this page.
		StatService.onResume(this);
	}

	private void initView(View view) {
		((LinearLayout) view.findViewById(R.id.ll_1)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ll_2)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ll_3)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ll_4)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ll_5)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ll_6)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ll_7)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ll_8)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows ll_2 to ll_6 and ll_8 each start one activity; ll_1 has a listener but no case, so
		// it reaches default and does nothing.
		switch (v.getId()) {
		case R.id.ll_2:
			getActivity().startActivity(new Intent(getActivity(), NewbieActivity.class));
			break;
		case R.id.ll_3:
			getActivity().startActivity(new Intent(getActivity(), ActivitysActivity.class));
			break;
		case R.id.ll_4:
			getActivity().startActivity(new Intent(getActivity(), OfficialNoticeActivity.class));
			break;
		case R.id.ll_5:
			getActivity().startActivity(new Intent(getActivity(), SafePreActivity.class));
			break;
		case R.id.ll_6:
			getActivity().startActivity(new Intent(getActivity(), ListPageActivity.class));
			break;
		case R.id.ll_7:

			final Dialog dialog = new Dialog(getActivity(), R.style.alertView);
			// The alert has one confirm label, 去黏贴, and a cancel label, 取消; confirm receives the
			// chosen label as its result.
			MyDialog.showAlertView(getActivity(), 0, "公众号已复制，您可直接\n打开微信黏贴搜索，以完成关注",null,
					"取消", new String[] { "去黏贴" },
					new MyDialog.OnAlertViewClickListener() {

				@SuppressLint("ShowToast")
				@Override
				public void confirm(String result) {
					// Only the 去黏贴 label acts; any other result is ignored.
					if (result.equals("去黏贴")) {
						// getLaunchIntentForPackage returns null when the package is not
						// installed, and then a toast is shown instead of starting anything.
						Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
						if (intent == null) {
							Toast.makeText(getActivity(), "微信客户端未安装", Toast.LENGTH_LONG).show();

						} else {
							ClipboardManager clipboard = (ClipboardManager) getActivity()
									.getSystemService(Context.CLIPBOARD_SERVICE);
							// The account name is copied before the app opens, so it can be pasted
							// into search there, as the alert text says.
							clipboard.setText("moneytree33_com");

							clipboard.getText();

							startActivity(intent);
						}
					}
				}

				@SuppressLint("ShowToast")
				@Override
				public void cancel() {
					dialog.dismiss();
				}
			});
			break;
		case R.id.ll_8:
			getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));

			break;

		default:
			break;
		}
	}

}
