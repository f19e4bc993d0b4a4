/*
 * Builds a member detail screen: it inflates the layout, sets the title bar with a back label, and
 * looks up the profile views. The activity registers itself as the click listener for three
 * buttons and as the item listener for a list whose rows come from a string array resource. Both
 * callbacks receive events here; onClick tells the buttons apart by view id and onItemClick tells
 * the rows apart by position.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.view.CircleImageView;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);
		TitleManager.showTitle(this, null, R.string.hyxq, true, 0,
				R.string.tv_back, 0);
		// All three buttons share this activity as listener, so onClick must switch on v.getId()
		// to tell add_focus, report and email apart.
		Button addfocus = (Button) findViewById(R.id.add_focus);
		ImageButton report = (ImageButton) findViewById(R.id.report);
		ImageButton email = (ImageButton) findViewById(R.id.email);
		addfocus.setOnClickListener(this);
		report.setOnClickListener(this);
		email.setOnClickListener(this);
		TextView tvname = (TextView) findViewById(R.id.name);
		TextView regisdate = (TextView) findViewById(R.id.regis_date);
		TextView jiguan = (TextView) findViewById(R.id.jiguan);
		TextView reside = (TextView) findViewById(R.id.reside);
		TextView latest = (TextView) findViewById(R.id.latest);
		TextView statis = (TextView) findViewById(R.id.statis);
		CircleImageView head = (CircleImageView) findViewById(R.id.head);
		ImageView rank = (ImageView) findViewById(R.id.rank);
		ListView list = (ListView) findViewById(R.id.list);
		// Each entry of the member_list string array becomes one row, inflated from
		// account_security_list with its text placed in the my_text view.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				R.layout.account_security_list, R.id.my_text,
				getResources().getStringArray(R.array.member_list));
		list.setAdapter(aa);
		// The position passed to onItemClick is the row index, which follows the order of the
		// member_list array.
		list.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		switch (position) {
		default:
			break;
		}
	}
}
