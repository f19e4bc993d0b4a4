/*
 * Shows the same three fragments as pages of a ViewPager and keeps them in step with a RadioGroup
 * of three tabs whose colored bars mark the selection. A tab change moves the pager and a page
 * change checks the tab; each side acts only on a real change, so the two listeners don't loop.
 * InitView must run before InitViewPager, whose initial check of radio_contacts already needs the
 * listener and bars.
 */
package com.velnoria.tg.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnoria.tg.R;

import java.util.ArrayList;

//理财
public class FinancingFragment2 extends Fragment implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup main_tab_RadioGroup;
	private RadioButton radio_chats, radio_contacts, radio_discover, radio_me;
	private ViewPager main_viewPager;
	private ArrayList<Fragment> fragmentList;
	private View v_1,v_2,v_3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_financing2, container,false);
		return view;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitView();//实例化控件
		InitViewPager();//实例化ViewPager
	}

	public void InitView() {
		
		main_tab_RadioGroup = (RadioGroup) getView().findViewById(R.id.main_tab_RadioGroup);

		radio_chats = (RadioButton) getView().findViewById(R.id.radio_chats);
		radio_contacts = (RadioButton) getView().findViewById(R.id.radio_contacts);
		radio_discover = (RadioButton) getView().findViewById(R.id.radio_discover);
		
		v_1=getView().findViewById(R.id.v_3);
		v_2=getView().findViewById(R.id.v_4);
		v_3=getView().findViewById(R.id.v_5);

		main_tab_RadioGroup.setOnCheckedChangeListener(this);

	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		
		main_viewPager = (ViewPager) getView().findViewById(R.id.main_ViewPager);
		fragmentList = new ArrayList<Fragment>();
		Fragment investFragment2 = new InvestFragment2();
		Fragment investFragment = new InvestFragment();
		Fragment transferFragment = new TransferFragment();
		
		
		fragmentList.add(investFragment2);//0
		fragmentList.add(investFragment);//1
		fragmentList.add(transferFragment);//2

		main_viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), fragmentList));
		main_viewPager.setCurrentItem(0);//默认设置为第一项
		
		
		main_viewPager.setOnPageChangeListener(new MyListner());
		//设置默认值
		main_tab_RadioGroup.check(R.id.radio_contacts);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int CheckedId) {

		int current = 0;
		switch (CheckedId) {
		case R.id.radio_chats:
			v_1.setBackgroundColor(Color.parseColor("#FF9929"));
			v_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v_3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			current = 0;
			break;
		case R.id.radio_contacts:
			v_2.setBackgroundColor(Color.parseColor("#FF9929"));
			v_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v_3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			current = 1;
			break;
		case R.id.radio_discover:
			v_3.setBackgroundColor(Color.parseColor("#FF9929"));
			v_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			current = 2;
			break;
		// An id outside the three, such as -1 from a cleared group, leaves current at 0 and moves
		// to the first page.
		default:
			break;
		}
		// Skipping an unchanged page keeps this method and onPageSelected from calling each other
		// back and forth.
		if (main_viewPager.getCurrentItem() != current) {
			main_viewPager.setCurrentItem(current);
		}

	}

	/**
	 * ViewPager适配器
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the prebuilt instances in page order; FragmentPagerAdapter calls getItem only for
		 * positions without a fragment already in the child manager.
		 */
		ArrayList<Fragment> list;

		public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * ViewPager 的监听
	 */
	public class MyListner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Maps the selected page to its tab; RadioGroup.check on the already checked id does
		 * nothing, so a tab-driven change stops here.
		 */
		@Override
		public void onPageSelected(int arg0) {
			int current = main_viewPager.getCurrentItem();
			switch (current) {
			case 0:
				main_tab_RadioGroup.check(R.id.radio_chats);
				break;
			case 1:
				main_tab_RadioGroup.check(R.id.radio_contacts);
				break;
			case 2:
				main_tab_RadioGroup.check(R.id.radio_discover);
				break;
			}

		}
	}
}
