/*
 * Shows the redpgexplan layout under a title bar that has a back label, then creates a Volley
 * request queue held in requen; initView has no body, so the screen shows only the layout's own
 * content.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

public class RedpgExplainActivity extends BaseActivity {
	private RequestQueue requen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpgexplan);
		TitleManager.showTitle(this, null, R.string.redpgexplan, true, 0, R.string.tv_back, 0);
		initView();
		requen = Volley.newRequestQueue(this);
	}

	private void initView() {

	}


}
