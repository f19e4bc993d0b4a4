/*
 * Shows a static about-the-company screen: sets its layout before the base onCreate, then shows a
 * title bar with a back label through TitleManager; initView does nothing.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

public class NewCompanyAboutActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_newcompany);
		super.onCreate(savedInstanceState);
		
		TitleManager.showTitle(this, null, R.string.company_title, true, 0,R.string.tv_back,0);
		initView();
	}
	void initView(){
		
	}
	
	
	
}
