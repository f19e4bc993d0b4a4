/*
 * Lists the questions asked about a loan as numbered item_borrower_question rows, one row per map
 * with "content", "name" and a "time" JSONObject. Answers come from a single JSONArray stored
 * under "bidAnswerList" in the first map, and row n shows the answer at index n, so questions and
 * answers are paired only by position. Dates are epoch milliseconds formatted as yyyy-MM-dd.
 */
package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要借款->问题列表界面
 * 
 */
public class BorrowQuestionAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	List<Map<String, Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public BorrowQuestionAdpter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrower_question,
					null);
			holder.borrower_ques_order = (TextView) convertView
					.findViewById(R.id.borrower_ques_order);
			holder.borrower_ques_title = (TextView) convertView
					.findViewById(R.id.borrower_ques_title);
			holder.borrower_ques_content = (TextView) convertView
					.findViewById(R.id.borrower_ques_content);
			holder.borrower_ques_name = (TextView) convertView
					.findViewById(R.id.borrower_ques_name);
			holder.borrower_ques_date = (TextView) convertView
					.findViewById(R.id.borrower_ques_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> question = data.get(position);
		// 回答列表取自第一项的bidAnswerList
		JSONArray array = (JSONArray) data.get(0).get("bidAnswerList");
		try {
			// If the array is shorter than the question list, getJSONObject throws JSONException
			// for the missing index. The exception is only logged, and the content view keeps any
			// text from a recycled row.
			JSONObject answer = array.getJSONObject(position);
			holder.borrower_ques_content.setText(answer.get("content").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Order numbers start at 1: position 0 shows "1". The addition happens before the string
		// concatenation because the expression is evaluated left to right.
		holder.borrower_ques_order.setText(position + 1 + "");
		holder.borrower_ques_title.setText(question.get("content")
				.toString());
		holder.borrower_ques_name.setText(question.get("name").toString());
		// 时间返回格式
		final JSONObject time = (JSONObject) question.get("time");
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// The nested object's "time" value is read as epoch milliseconds and formatted in the
			// device's default time zone.
			date = new Date(time.getLong("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		holder.borrower_ques_date.setText(sdf.format(date));

		return convertView;
	}

	final class ViewHolder {
		public TextView borrower_ques_order, borrower_ques_title,
				borrower_ques_content, borrower_ques_name, borrower_ques_date;

	}
}
