/*
 * First step of the password flows: it checks a phone number and SMS code with the server, then
 * moves on to the next fragment. The PW_TYPE argument set by getNewInstance picks the mode, which
 * onCreateView uses to adjust the screen and toNext uses to choose the next step. Clicks reach
 * onClick, which either asks ComAsk for a code or runs requestNext. requestNext sends request "5"
 * and calls toNext only when the reply's error is -1.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class Findtpd1Fragment extends Fragment implements View.OnClickListener{
	/**
	 * The three public strings are the PW_TYPE values compared with equals in onCreateView and
	 * toNext; any other value hides the checkbox and makes toNext replace no fragment.
	 */
	public static String findTransPW="findTransPW";// 忘记交易密码
	public static String transPW="transition";// 交易密码修改
	public static String loginPW="login";// 登录密码修改
	private FragmentActivity act;
	private EditText phone,valiText;
	private TextView info;
	private CheckBox indicate;
	private RequestQueue requen;


	/**
	 * Stores pwType under PW_TYPE; onCreateView and toNext read it back with getArguments, so the
	 * fragment must be built here.
	 */
	public static Findtpd1Fragment getNewInstance(String pwType) {
		Findtpd1Fragment ff = new Findtpd1Fragment();
		Bundle arg = new Bundle();
		arg.putString("PW_TYPE", pwType);
		ff.setArguments(arg);
		return ff;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the toasts, the request queue and the fragment manager; the cast needs a
		// support FragmentActivity as host.
		act = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made once per fragment in onCreate, which runs after onAttach, so act is already set.
		requen = Volley.newRequestQueue(act);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_find_tpd1, container, false);
		v.findViewById(R.id.find_tpd_reob).setOnClickListener(this);
		v.findViewById(R.id.find_tpd_next).setOnClickListener(this);
		valiText=(EditText) v.findViewById(R.id.find_tpd_valid);
		phone=(EditText) v.findViewById(R.id.phone);
		indicate=(CheckBox)v.findViewById(R.id.iv);
		info=(TextView)v.findViewById(R.id.tv);
		
		String pw_type = getArguments().getString("PW_TYPE");
		// Outside the forgotten trade-password mode the checkbox is hidden and the hint text is
		// replaced.
		if (!findTransPW.equals(pw_type)) {
			v.findViewById(R.id.iv).setVisibility(View.GONE);
			((TextView)v.findViewById(R.id.tv)).setText(R.string.qsrsjsdddxyzm);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_tpd_reob:
			String str=phone.getText().toString();
			// An empty field gets a toast and focus; only a non-empty number is passed, with the
			// pressed button, to ComAsk.getVerifyCode.
			if (str.equals("")) {
				ToastManager.showShort(act, "请填写手机号码！");
				phone.requestFocus();
			}else{
				ComAsk.getVerifyCode(str, act, ((Button)v));
			}
			break;
		case R.id.find_tpd_next:
			requestNext();
			break;

		}
	}

	/**
	 * The phone is checked first and then the code, and the first empty field stops the method
	 * before anything is sent.
	 */
	private void requestNext() {
		String str;
		str=phone.getText().toString();
		if (str.equals("")) {
			ToastManager.showShort(act, "请填写手机号码！");
			phone.requestFocus();
			return;
		}
		// Request "5" carries cellPhone and randomCode; str is reused for the code once the phone
		// is in the map.
		Map<String,String> mp=DataHandler.getNewParameters("5");
		mp.put("cellPhone", str);
		str=valiText.getText().toString();
		if (str.equals("")) {
			ToastManager.showShort(act, "请填写短信验证码");
			valiText.requestFocus();
			return;
		}
		mp.put("randomCode", str);
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing error or msg key throws JSONException, which is only printed, so
					// the screen stays as it was.
					if (response.getInt("error") == -1) {
						toNext();
					}else{
						ToastManager.showShort(act, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, act);
	}
	
	private void toNext() {
		// transPW goes to Findtpd4Fragment, findTransPW continues to Findtpd2Fragment, and loginPW
		// to Findtpd3Fragment, which sets the new password for the phone just checked. The back
		// stack lets Back return to this step.
		String pwType = getArguments().getString("PW_TYPE");
		FragmentManager fm = act.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (findTransPW.equals(pwType)) {
			ft.replace(R.id.sliding_view, Findtpd2Fragment.getNewInstance(Findtpd2Fragment.findTransPW));
		}
		if (transPW.equals(pwType)) {
			ft.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null));
		}
		if (loginPW.equals(pwType)) {
			Bundle arg = new Bundle();
			arg.putString("cellPhone", phone.getText().toString());
			ft.replace(R.id.sliding_view, Findtpd3Fragment.getNewInstance(arg));
		}
		ft.addToBackStack(null).commit();
	}

	@Override
	public void onDestroyView() {
		valiText=null;
		super.onDestroyView();
	}
}
