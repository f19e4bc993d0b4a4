/*
 * Shows the recommendation-rules screen; it sets the layout before calling the base onCreate, then
 * uses TitleManager to set up the title bar with a back label.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

public class RecommendationRuleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recommended);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.qrcode_recommended, true, 0, R.string.tv_back, 0);
	}
}
