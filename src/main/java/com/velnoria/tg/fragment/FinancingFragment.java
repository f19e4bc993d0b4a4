/*
 * Hosts InvestFragment2, InvestFragment and TransferFragment as child fragments in R.id.fragment2
 * and switches between them with a bottom RadioGroup. Each is added under its index as tag on
 * first selection and afterwards only hidden or shown, so views and state persist between
 * switches. lastt tracks the one on screen, and each selection moves the orange bar to the
 * matching indicator view.
 */
package com.velnoria.tg.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnoria.tg.R;

public class FinancingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	/**
	 * curr is the selected index; lastt is the one currently shown, -1 before anything has been
	 * added.
	 */
	private int curr = 0,lastt=-1;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private RadioGroup bottomRg;
	private View v_1,v_2,v_3;
	private FragmentTransaction transaction;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_financing, container,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentManager = getChildFragmentManager();
		mFragments = new Fragment[3];
		mFragments[0] = new InvestFragment2();
		mFragments[1] = new InvestFragment();
		mFragments[2] = new TransferFragment();
		v_1=getView().findViewById(R.id.v_3);
		v_2=getView().findViewById(R.id.v_4);
		v_3=getView().findViewById(R.id.v_5);
		for (int i = 0; i < 3; i++) {
			//重建时沿用子管理器恢复的fragment，lastt指向其中显示的那个
			Fragment restored = fragmentManager.findFragmentByTag(Integer.toString(i));
			if (restored != null) {
				mFragments[i] = restored;
				if (!restored.isHidden()) {
					lastt = i;
				}
			}
			mFragments[i].setRetainInstance(true);//切换语言或屏幕旋转fragment保持的相关数据
		}

		bottomRg =(RadioGroup) getView().findViewById(R.id.main_group);
		//给RadioGroup设置状态值改变时的监听
		bottomRg.setOnCheckedChangeListener(this);
		RadioButton radio=(RadioButton) getView().findViewById(R.id.main_invest2);
		// Clicking main_invest2 (index 1) fires onCheckedChanged if that button was not yet
		// checked, so index 1 is shown first.
		radio.performClick();
		
	}	
	//监听RadioGroup里的RadioButton被选中时的状态改变
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch(checkedId){
		case R.id.main_invest1:
			curr = 0;
			v_1.setBackgroundColor(Color.parseColor("#FF9929"));
			v_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v_3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			break;
		case R.id.main_invest2:
			curr = 1;
			v_2.setBackgroundColor(Color.parseColor("#FF9929"));
			v_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v_3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			break;
		case R.id.main_invest3:
			curr = 2;
			v_3.setBackgroundColor(Color.parseColor("#FF9929"));
			v_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			break;
		}

		fragmentTransaction = fragmentManager
				.beginTransaction();
		
		// Example: starting at 1 with lastt -1 adds tag 1 only; choosing 0 then hides 1 and adds
		// tag 0; choosing 1 again finds its tag, hides 0 and shows 1.
		if(fragmentManager.findFragmentByTag(Integer.toString(curr)) == null){
			if(lastt>=0){
				fragmentTransaction.hide(mFragments[lastt]);
			}
			fragmentTransaction.add(R.id.fragment2, mFragments[curr], Integer.toString(curr));
		}else{
			fragmentTransaction.hide(mFragments[lastt]);			
			fragmentTransaction.show(mFragments[curr]);
		}
		fragmentTransaction.commit();
		lastt=curr;
	}

}
