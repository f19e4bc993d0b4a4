/*
 * Lets the user choose which feature cells appear, from every entry in DataService.children. Each
 * row is a GridEntity identified by group and child index. Rows are built in the same order as
 * their labels, so a list position and an index in all always agree. Cells passed in as "data"
 * start checked. On the done button, the new selection is written to the grid file and returned
 * with result code 1002.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataService;
import com.velnoria.tg.entity.GridEntity;
import com.velnoria.tg.fragment.CenterHallFragment;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.utils.FileUtils;

import java.util.ArrayList;

/**
 * 选择侧边菜单的功能格子：勾选DataService中的功能，完成后保存并返回1002和data
 */
public class AddFeaturesActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	/** 所有功能，与列表行一一对应 */
	private ArrayList<GridEntity> all = new ArrayList<GridEntity>();
	/**
	 * Current cells from the caller's "data" extra; onCreate iterates it, so the extra must be
	 * present.
	 */
	private ArrayList<GridEntity> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_features);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_features_title, true, 0, R.string.tv_back,
				R.string.info_features_done);
		findViewById(R.id.top_right_tv).setOnClickListener(this);
		data = (ArrayList<GridEntity>) getIntent().getSerializableExtra("data");
		ArrayList<String> names = new ArrayList<String>();
		// Flattened row order puts group 0's children first, then group 1's, and so on; with
		// groups of 3 and 2 entries, (1,0) is row 3.
		for (int g = 0; g < DataService.children.length; g++) {
			for (int c = 0; c < DataService.children[g].length; c++) {
				GridEntity e = new GridEntity();
				e.group_id = g;
				e.cls_id = c;
				all.add(e);
				names.add(DataService.children[g][c]);
			}
		}
		mListView = (ListView) findViewById(R.id.info_features_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (GridEntity e : data) {
			// Entries are matched by group_id and cls_id, not by object identity.
			mListView.setItemChecked(indexOf(all, e), true);
		}
	}

	/**
	 * Linear search on (group_id, cls_id); returns the first match or -1.
	 */
	private static int indexOf(ArrayList<GridEntity> list, GridEntity e) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).group_id == e.group_id && list.get(i).cls_id == e.cls_id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// 保留原有格子的顺序，去掉取消勾选的，新勾选的加在后面
		ArrayList<GridEntity> result = new ArrayList<GridEntity>();
		for (GridEntity e : data) {
			if (mListView.isItemChecked(indexOf(all, e))) {
				result.add(e);
			}
		}
		for (int i = 0; i < all.size(); i++) {
			// The indexOf(result, …) < 0 test stops an entry kept by the first loop from being
			// added twice.
			if (mListView.isItemChecked(i) && indexOf(result, all.get(i)) < 0) {
				result.add(all.get(i));
			}
		}
		// 侧边菜单在onStart时从该文件读取格子
		FileUtils.saveFile(result, CenterHallFragment.griddata);
		Intent intent = new Intent();
		intent.putExtra("data", result);
		// Uses result code 1002 rather than RESULT_OK, with the list as a Serializable extra.
		setResult(1002, intent);
		finish();
	}
}
