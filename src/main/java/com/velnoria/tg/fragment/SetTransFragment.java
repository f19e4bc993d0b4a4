/*
 * Collects a new trading password twice, plus the old one in modify mode, checks them locally and
 * posts them encrypted. The mode comes from the TYPE argument that getNewInstance sets, so the
 * fragment must be created there; both onCreateView and onClick read it.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易密码：set 首次设置，modify 凭原密码修改，reset 找回后重设；成功后宿主返回RESULT_OK并显示完成页
 */
public class SetTransFragment extends Fragment implements View.OnClickListener {
	public static final String SET = "set";
	public static final String MODIFY = "modify";
	public static final String RESET = "reset";
	private FragmentActivity act;
	private EditText oldPw, newPw, confirmPw;
	private RequestQueue requen;

	public static SetTransFragment getNewInstance(String type) {
		SetTransFragment ff = new SetTransFragment();
		Bundle arg = new Bundle();
		arg.putString("TYPE", type);
		ff.setArguments(arg);
		return ff;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set_trans, container, false);
		oldPw = (EditText) v.findViewById(R.id.set_trans_old);
		newPw = (EditText) v.findViewById(R.id.set_trans_new);
		confirmPw = (EditText) v.findViewById(R.id.set_trans_confirm);
		// Only modify mode shows the old-password field; set and reset hide it.
		if (!MODIFY.equals(getArguments().getString("TYPE"))) {
			oldPw.setVisibility(View.GONE);
		}
		v.findViewById(R.id.set_trans_ok).setOnClickListener(this);
		requen = Volley.newRequestQueue(act);
		return v;
	}

	@Override
	public void onClick(View v) {
		boolean modify = MODIFY.equals(getArguments().getString("TYPE"));
		String pw = newPw.getText().toString();
		// The checks run in order and stop at the first failure: old password present, then
		// length, then match.
		if (modify && oldPw.getText().toString().equals("")) {
			ToastManager.showShort(act, "请输入原交易密码");
			return;
		}
		// The length must be 6 to 20 inclusive: "12345" (5 characters) is rejected, while a
		// 20-character password passes.
		if (pw.length() < 6 || pw.length() > 20) {
			ToastManager.showShort(act, "请输入6-20位交易密码");
			return;
		}
		if (!pw.equals(confirmPw.getText().toString())) {
			ToastManager.showShort(act, "两次输入不一致");
			return;
		}
		// Set and reset both use parameter set 107 and modify uses 108; only modify adds
		// oldPayPwd, and both passwords are encrypted before sending.
		Map<String, String> mp = DataHandler.getNewParameters(modify ? "108" : "107");
		mp.put("id", ComAsk.getUser(act).getId() + "");
		if (modify) {
			mp.put("oldPayPwd", DataHandler.encrypt3DES(oldPw.getText().toString()));
		}
		mp.put("newPayPwd", DataHandler.encrypt3DES(pw));
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ToastManager.showShort(act, response.getString("msg"));
					// On success the host gets RESULT_OK, and its sliding_view container is
					// switched to Findtpd4Fragment and kept on the back stack; a failure only
					// shows msg.
					if (response.getInt("error") == -1) {
						act.setResult(Activity.RESULT_OK);
						act.getSupportFragmentManager().beginTransaction()
								.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null))
								.addToBackStack(null).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, act);
	}
}
