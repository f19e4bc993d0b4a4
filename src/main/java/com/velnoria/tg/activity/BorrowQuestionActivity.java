/*
 * Shows the questions asked about one borrow item and lets the user post a new one. init reads
 * borrowId from the extras and loads the list with request "74". The send button posts the text
 * with request "73" under the signed-in user's id. A successful post clears the input and reloads
 * the list; error -2 opens the login dialog instead of a toast.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.BorrowQuestionAdpter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 借款提问：该标的提问及借款人的回答(op74)，向借款人提问(op73)
 */
public class BorrowQuestionActivity extends BaseActivity implements View.OnClickListener {
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private BorrowQuestionAdpter mAdapter;
	private EditText content;
	private RequestQueue requen;
	private String borrowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrow_question);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.inv_question_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		// Any extra type is turned into a string; a missing borrowId becomes the text "null".
		borrowId = getIntent().getExtras().get("borrowId") + "";
		ListView list = (ListView) findViewById(R.id.inv_question_list);
		mAdapter = new BorrowQuestionAdpter(this, mData);
		list.setAdapter(mAdapter);
		// Shown whenever mData is empty, including before the first response.
		list.setEmptyView(findViewById(R.id.inv_question_empty));
		content = (EditText) findViewById(R.id.inv_question_content);
		findViewById(R.id.inv_question_send).setOnClickListener(this);
		loadQuestions();
	}

	private void loadQuestions() {
		Map<String, String> p = DataHandler.getParameters("74");
		p.put("borrowId", borrowId);
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, listListen, DataHandler.getEor(this)));
	}

	private Response.Listener<JSONObject> listListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				// Replaced rather than appended, so reloading after a post does not duplicate
				// rows.
				mData.addAll(JSONManager.getlistForJson(jobj.optJSONArray("list")));
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(BorrowQuestionActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Map<String, String> p = DataHandler.getParameters("73");
		// The user id is read at send time from BaseApplication.
		p.put("id", BaseApplication.getInstance().getUser_2().getId());
		p.put("borrowId", borrowId);
		// The text is sent as typed, empty included.
		p.put("content", content.getText().toString());
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, askListen, DataHandler.getEor(this)));
	}

	private Response.Listener<JSONObject> askListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Returns early, so -2 gets the dialog and no toast.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(BorrowQuestionActivity.this, R.string.please_login_expired);
				return;
			}
			if (JSONManager.getError(jobj) == -1) {
				content.setText("");
				loadQuestions();
			}
			// Reached for -1 and for any other code, showing the server's message either way.
			Toast.makeText(BorrowQuestionActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
		}
	};
}
