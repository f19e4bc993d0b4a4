/*
 * Shows a static relations page: inflates its layout, then sets a title bar from
 * activity_relations with tv_back as the back label through TitleManager.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

public class RelationsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_relations);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.activity_relations, true, 0, R.string.tv_back, 0);
	}

}
