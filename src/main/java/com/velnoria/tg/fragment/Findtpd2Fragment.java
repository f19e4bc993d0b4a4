/*
 * Security-question check shared by the forgotten trade-password flow and three settings changes.
 * onCreateView fetches the user's three questions with request "101", and the check button is
 * enabled and wired to this fragment only once they load. The button sends the three answers,
 * encrypted with DataHandler.encrypt3DES, as request "102". A reply with error -1 makes toNext
 * open the screen that matches the VALI_TYPE argument.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd2Fragment extends Fragment implements View.OnClickListener{
	/**
	 * VALI_TYPE values. Only findTransPW keeps the layout's verify text and drawable, and each
	 * value maps to one next screen in toNext.
	 */
	public static String findTransPW="findTransPW";// 忘记交易密码
	public static String securityAns="securityAns";// 设置-修改保密问题
	public static String securityEmail="securityEmail";// 设置-修改邮箱
	public static String securityPhone="securityPhone";// 设置-修改手机号
	private FragmentActivity act;
	/**
	 * Three answer fields; index i holds the answer to question i+1. The slots are nulled in
	 * onDestroyView.
	 */
	private EditText[] ans;//安全问题
	private RequestQueue requen;

	public static Findtpd2Fragment getNewInstance(String vali_type) {
		Findtpd2Fragment ff = new Findtpd2Fragment();
		Bundle bun = new Bundle();
		bun.putString("VALI_TYPE", vali_type);
		ff.setArguments(bun);
		return ff;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Final so the response listener in requestQuestion can fill the question labels and the
		// button of this view.
		final View v = inflater.inflate(R.layout.fragment_find_tpd2, container, false);
		TextView verify=(TextView) v.findViewById(R.id.verify_info);
		if (!findTransPW.equals(getArguments().getString("VALI_TYPE"))) {
			verify.setText(R.string.aqwtxj_info);
			verify.setCompoundDrawables(null, null, null, null);
		}
		v.findViewById(R.id.tips_forget_ans).setOnClickListener(this);

		ans=new EditText[3];
		ans[0]=(EditText) v.findViewById(R.id.find_tpd_ans1);
		ans[1]=(EditText) v.findViewById(R.id.find_tpd_ans2);
		ans[2]=(EditText) v.findViewById(R.id.find_tpd_ans3);
		
		// The queue is created here, before requestQuestion sends through it, so each new view
		// gets a fresh queue.
		requen = Volley.newRequestQueue(act);
		requestQuestion(v);
		return v;
	}

	private void requestQuestion(final View v) {
		Map<String,String> mp=DataHandler.getNewParameters("101");
		BaseApplication app=(BaseApplication) getActivity().getApplication();
		// The questions are requested for the user id read from BaseApplication.getUser_2.
		mp.put("id", app.getUser_2().getId()+"");
		Response.Listener<JSONObject> resp=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("error")==-1) {
						// Labels tv1 to tv3 take question1 to question3; for example, index 0
						// reads the key "question1".
						int[] tvs=new int[]{R.id.tv1,R.id.tv2,R.id.tv3};
						for (int i = 0; i < tvs.length; i++) {
							((TextView)v.findViewById(tvs[i])).setText(response.getString("question"+(i+1)));
						}
						Button btn=(Button) v.findViewById(R.id.vali_button);
						// The button is enabled and given its listener only here, after the
						// questions arrive.
						btn.setEnabled(true);
						btn.setOnClickListener(Findtpd2Fragment.this);
					}else{
						ToastManager.show(getActivity(), response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resp, act);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tips_forget_ans:
			ForgetDialogFragment ff=new ForgetDialogFragment();
			ff.show(act.getSupportFragmentManager(), null);
			break;
		case R.id.vali_button:
			requestAnswer();
			break;
		}
	}

	private void requestAnswer() {
		Map<String,String> mp=DataHandler.getNewParameters("102");
		String str;
		// The loop stops at the first empty answer with a toast naming its number; for example, an
		// empty second field shows 安全问题2 and nothing is sent.
		for (int i = 0; i < ans.length; i++) {
			str=ans[i].getText().toString();
			if (str.equals("")) {
				ToastManager.showShort(act, "安全问题"+(i+1)+"答案不能为空");
				ans[i].requestFocus();
				return;
			}
			mp.put("answer"+(i+1), DataHandler.encrypt3DES(str));
		}
		// Here the id is read through ComAsk.getUser.
		mp.put("id",ComAsk.getUser(act).getId()+"");
		Response.Listener<JSONObject> resq=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("error")==-1) {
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
	/**
	 * An else-if chain makes one replacement for a known type. findTransPW goes on to reset the
	 * trade password, and the other types go to editing the questions, the email or the phone.
	 */
	private void toNext() {
		String pwType = getArguments().getString("VALI_TYPE");
		FragmentManager ma = act.getSupportFragmentManager();
		FragmentTransaction ft = ma.beginTransaction();
		if (findTransPW.equals(pwType)) {
			ft.replace(R.id.sliding_view, SetTransFragment.getNewInstance("reset"));
		}else if (securityAns.equals(pwType)) {
			ft.replace(R.id.sliding_view, SecQueSetFragment.getNewInstance(null));
		}else if (securityEmail.equals(pwType)) {
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("email"));
		}else if (securityPhone.equals(pwType)) {
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("phone"));
		}
		ft.addToBackStack(null).commit();
	}
	
	@Override
	public void onDestroyView() {
		Log.v("activity", "nima "+ans+"  "+ans.length);
		// Clears each slot so the array holds no views once the view is gone; the array itself is
		// kept.
		for (int i = 0; i < ans.length; i++) {
			ans[i]=null;
		}
		super.onDestroyView();
	}

}
