package com.velnoria.tg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全提问数据适配器
 * 
 */
public class SecuAnsAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater layout;
	/**
	 * data holds the questions still offered, keyed by id, and usedQuestions holds those taken out by
	 * setItemUsed. A later question with the same id replaces the earlier one.
	 */
	private Map<Integer, Question> data, usedQuestions;
	/**
	 * Ids from data in ascending order, so position n shows the n-th smallest id. convertPos must
	 * rebuild it after every change to data.
	 */
	private List<Integer> list;
	private int mResource;

	/**
	 * 创建数据适配器
	 * 
	 * @param context
	 *            上下文环境
	 * @param que
	 *            安全提问数据
	 */
	public SecuAnsAdapter(Context context, List<Question> que) {
		this.ct = context;
		data = new HashMap<Integer, Question>();
		for (Question q : que) {
			data.put(q.getId(), q);
		}
		usedQuestions = new HashMap<Integer, Question>();
		layout = LayoutInflater.from(context);
		mResource = R.layout.spinner_resource;
		list = new ArrayList<Integer>();
		convertPos();
	}

	/**
	 * 重置位置
	 */
	private void convertPos() {
		list.clear();
		list.addAll(data.keySet());
		Collections.sort(list);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Question getItem(int position) {
		return data.get(list.get(position));
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = layout.inflate(mResource, parent, false);
		} else {
			view = convertView;
		}
		TextView tv = (TextView) view.findViewById(R.id.text1);
		tv.setText(getItem(position).getName() + "");
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = layout.inflate(R.layout.spinner_text, null);
		}
		tv = (TextView) convertView;
		tv.setText(getItem(position).getName() + "");
		return convertView;
	}

	/**
	 * 增加一条安全提问进数据源
	 * 
	 * @param q
	 *            安全提问内容
	 */
	public void add(Question q) {
		data.put(q.getId(), q);
		convertPos();
	}

	/**
	 * 增加多条安全提问进数据源
	 * 
	 * @param q
	 *            安全提问内容数组
	 */
	public void addAll(List<Question> q) {
		for (Question que : q) {
			data.put(que.getId(), que);
		}
		convertPos();
	}

	/**
	 * 设置当前项状态
	 * 
	 * @param id
	 *            项id
	 * @param used
	 *            使用状态，true 使用项，false 未使用项
	 */
	public void setItemUsed(int id, boolean used) {
		// id is a question id, not a list position. The question moves between data and
		// usedQuestions, so a used question drops out of the list.
		if (used) {
			usedQuestions.put(id, data.remove(id));
		} else {
			data.put(id, usedQuestions.remove(id));
		}
		convertPos();
	}
}
