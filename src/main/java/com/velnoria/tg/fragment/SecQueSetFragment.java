/*
 * Fetches the question list, shows three spinners with one question each and keeps their choices
 * distinct, then posts the chosen ids with encrypted answers. requestQuestions fills adapters and
 * selIds, onItemSelected keeps them in step, and onClick reads both; every request goes through
 * the Volley queue made in onCreateView.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.SecuAnsAdapter;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Question;
import com.velnoria.tg.manager.ToastManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置三个安全问题及答案；一个问题被选中后从另两个下拉框中移除
 */
public class SecQueSetFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private FragmentActivity act;
	private Spinner[] spinners = new Spinner[3];
	private EditText[] answers = new EditText[3];
	private SecuAnsAdapter[] adapters = new SecuAnsAdapter[3];
	/**
	 * Chosen question id for each spinner; each adapter marks the ids of the other two spinners as
	 * used.
	 */
	private int[] selIds = new int[3];
	private RequestQueue requen;

	public static SecQueSetFragment getNewInstance(Bundle bundle) {
		return new SecQueSetFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sec_que_set, container, false);
		int[] sp = { R.id.sec_que_spinner1, R.id.sec_que_spinner2, R.id.sec_que_spinner3 };
		int[] an = { R.id.sec_que_ans1, R.id.sec_que_ans2, R.id.sec_que_ans3 };
		for (int i = 0; i < 3; i++) {
			spinners[i] = (Spinner) v.findViewById(sp[i]);
			answers[i] = (EditText) v.findViewById(an[i]);
		}
		v.findViewById(R.id.sec_que_save).setOnClickListener(this);
		requen = Volley.newRequestQueue(act);
		requestQuestions();
		return v;
	}

	private void requestQuestions() {
		Map<String, String> mp = DataHandler.getNewParameters("103");
		mp.put("id", ComAsk.getUser(act).getId() + "");
		Response.Listener<JSONObject> resp = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// An error value of -1 is success, and the list is parsed with fastjson; any
					// other code shows the server's msg.
					if (response.getInt("error") == -1) {
						initSpinners(JSON.parseArray(response.getJSONArray("list").toString(), Question.class));
					} else {
						ToastManager.showShort(act, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resp, act);
	}

	/**
	 * With fewer than three questions it returns before creating the adapters, so they stay null
	 * and saving is disabled; otherwise the first three questions are preselected.
	 */
	private void initSpinners(List<Question> que) {
		if (que.size() < 3)
			return;
		for (int i = 0; i < 3; i++) {
			adapters[i] = new SecuAnsAdapter(act, que);
			selIds[i] = (int) que.get(i).getId();
		}
		// The used marks are set before each adapter is attached, so positionOf sees the same
		// items the spinner shows.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (j != i)
					adapters[i].setItemUsed(selIds[j], true);
			}
			spinners[i].setAdapter(adapters[i]);
			spinners[i].setSelection(positionOf(i, selIds[i]));
			spinners[i].setOnItemSelectedListener(this);
		}
	}

	/**
	 * Scans getItemId for the id and returns 0 when the id is absent.
	 */
	private int positionOf(int index, int id) {
		for (int k = 0; k < adapters[index].getCount(); k++) {
			if (adapters[index].getItemId(k) == id)
				return k;
		}
		return 0;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < 3; i++) {
			// The setSelection calls below fire this listener again for the other spinners with
			// their unchanged ids; the equality check makes those calls do nothing.
			if (parent != spinners[i] || selIds[i] == (int) id)
				continue;
			int old = selIds[i];
			selIds[i] = (int) id;
			// Example: selIds {1,2,3} and spinner 0 picks 5. Adapters 1 and 2 release 1 and block
			// 5, then spinners 1 and 2 are reselected by id because their positions may have
			// shifted.
			for (int j = 0; j < 3; j++) {
				if (j == i)
					continue;
				adapters[j].setItemUsed(old, false);
				adapters[j].setItemUsed(selIds[i], true);
				adapters[j].notifyDataSetChanged();
				spinners[j].setSelection(positionOf(j, selIds[j]));
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// Null adapters mean the questions never loaded.
		if (adapters[0] == null)
			return;
		Map<String, String> mp = DataHandler.getNewParameters("104");
		for (int i = 0; i < 3; i++) {
			String str = answers[i].getText().toString();
			// Stops at the first empty answer, so nothing is sent unless all three answers are
			// filled.
			if (str.equals("")) {
				ToastManager.showShort(act, "安全问题" + (i + 1) + "答案不能为空");
				answers[i].requestFocus();
				return;
			}
			mp.put("question" + (i + 1), selIds[i] + "");
			// Keys count from 1, so spinner 0 sends question1 and answer1.
			mp.put("answer" + (i + 1), DataHandler.encrypt3DES(str));
		}
		mp.put("id", ComAsk.getUser(act).getId() + "");
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ToastManager.showShort(act, response.getString("msg"));
					// The msg toast shows on either outcome; only success sets RESULT_OK and
					// closes the host.
					if (response.getInt("error") == -1) {
						act.setResult(Activity.RESULT_OK);
						act.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, act);
	}
}
