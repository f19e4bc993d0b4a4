/*
 * Shows the investor audit items passed in as a JSON array string under the "list" extra. An empty
 * array shows the empty view. Otherwise the rows go to AuditSubjectAdapter, and tapping one opens
 * CertificatePreviewActivity with that row's map.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.AuditSubjectAdapter;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 投资人信息审核--》投资人审核
 * 
 */
public class AuditSubjectsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private List<Map<String, Object>> auditData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_audit_subjects);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, Integer.valueOf(R.string.invest_audit_subject_title), true, 0, R.string.tv_back, 0);
	}

	protected void init() {
		super.init();
		ListView auditList = (ListView) findViewById(R.id.inves_audit_subject_list);
		JSONArray jarr = null;
		try {
			jarr = new JSONArray(getIntent().getExtras().getString("list").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With an empty array, auditData stays null and no adapter or click listener is attached,
		// so no row click can reach onItemClick.
		if (jarr.length() == 0) {
			auditList.setEmptyView(findViewById(R.id.inves_audit_subject_empty_view));
		} else {
			auditData = JSONManager.getlistForJson(jarr);
			AuditSubjectAdapter auditAdapter = new AuditSubjectAdapter(AuditSubjectsActivity.this, auditData);
			auditList.setAdapter(auditAdapter);
			auditList.setOnItemClickListener(this);
		}
	}
	

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		Class<?> c = CertificatePreviewActivity.class;
		// The position indexes auditData directly, and the whole row map becomes the parameters
		// for the preview screen.
		Map<String, Object> mData = auditData.get(postion);
		UIManager.switcher(AuditSubjectsActivity.this, c, mData);
	}
}
