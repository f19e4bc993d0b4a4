/*
 * Shows two collection lists in a ViewPager that is kept in step with a two-button RadioGroup.
 * Checking a button moves the pager and changes the search header text, and swiping the pager
 * checks the matching button through the ids array. A context menu offers a single delete entry.
 * Choosing it sends a request whose parameters depend on the current page, and when the handler
 * fires, CollePageAdapter drops that row. The search button delegates to the adapter, which was
 * given the search EditText.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CollePageAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

public class MyCollectionlActivity extends BaseActivity implements
RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener{
	private RadioGroup group;
	private CollePageAdapter pagerAdp;
	private ViewPager vp;
	/**
	 * Radio button ids indexed by page, so ids[page] must follow the pager order: 0 is rb_left and
	 * 1 is rb_right.
	 */
	private int[] ids;
	
	private RequestQueue requen;

	private EditText edit;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		TitleManager.showTitle(this, null, R.string.mycollection, true, 0, R.string.tv_back, 0);
		ids = new int[]{R.id.rb_left,R.id.rb_right};
		requen = Volley.newRequestQueue(this);
		title = (TextView) findViewById(R.id.search_title);
		findViewById(R.id.bn_search).setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.rbutton);
		group.setOnCheckedChangeListener(this);
		edit = (EditText) findViewById(R.id.et_search);
		pagerAdp = new CollePageAdapter(this,edit);
		vp = (ViewPager) findViewById(R.id.pager);
		vp.setAdapter(pagerAdp);
		vp.setOnPageChangeListener(this);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Group, item id and order are all 1. onContextItemSelected does not check which item was
		// chosen, so any selection runs the delete path.
		menu.add(1, 1, 1, "删除");
	}
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		//　条目信息
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.id is the row id of the long-pressed item, sent to the server; info.position is its
		// list index, used afterwards to remove the row from the page.
		Map<String,String> mp = DataHandler.getNewParameters("153");
		BaseApplication ba = (BaseApplication) getApplication();
		mp.put("userId", ba.getUser_2().getId() + "");
		// Page 0 sends the map as built plus bidId; page 1 also puts OPT as "154" and sends
		// attentionDebtId instead.
		if (vp.getCurrentItem() == 0){
			mp.put("bidId", info.id + "");
		}else{
			mp.put("OPT", "154");
			mp.put("attentionDebtId", info.id + "");
		}
		L.d(DataHandler.getBuildUrl(mp));
		// The handler reads vp.getCurrentItem() again when the message arrives, and passes it with
		// the saved row position to cancelColle.
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			public void handleMessage(Message msg) {
				pagerAdp.cancelColle(vp.getCurrentItem(), info.position);
			}
		}, true);
		return super.onContextItemSelected(item);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		L.d("*** test onCheckedChanged "+checkedId);
		switch (checkedId) {
		case R.id.rb_left:
			// setCurrentItem fires onPageSelected, which checks the same id again. RadioGroup
			// ignores a check of an already checked id, so the two listeners do not loop.
			vp.setCurrentItem(0,true);
			title.setText("借款标题");
			break;
		case R.id.rb_right:
			vp.setCurrentItem(1,true);
			title.setText("债权标题");
			break;
		}
	}
	@Override
	public void onClick(View v) {
		String key = edit.getText().toString().trim();
		// Only the page index is passed; the adapter reads the search text itself through the
		// EditText handed to its constructor.
		pagerAdp.search(vp.getCurrentItem());
		
	}
	// ViewPager start
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		L.d("*** test PageSelected "+arg0);
		// arg0 is the selected page index and must stay below ids.length, which is 2.
		group.check(ids[arg0]);
	}
	// ViewPager end

}
