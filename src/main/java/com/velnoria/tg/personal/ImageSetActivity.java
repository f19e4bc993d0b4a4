/*
 * Pages through the images listed in the json_img extra, and the title shows the current name with
 * its position, e.g. "name(2/5)". Both lists must be present, with at least as many names as URLs.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.TitleManager;

import java.util.ArrayList;

/**
 * 图片浏览：extras中json_img为图片地址，nameid为对应的名称
 */
public class ImageSetActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ArrayList<String> urls;
	private ArrayList<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_set);
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayListExtra("json_img");
		names = getIntent().getStringArrayListExtra("nameid");
		ViewPager pager = (ViewPager) findViewById(R.id.inv_image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count comes from urls alone.
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageSetActivity.this);
				// Each page is a new ImageView whose image is requested from ImageManager by its
				// URL.
				ImageManager.getInstance().displayImage(urls.get(position), iv, ImageManager.getNewsHeadOptions());
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed pages aren't kept; scrolling back builds a new ImageView.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		// The listener isn't called for the starting page, so this sets the first title by hand,
		// e.g. "name(1/3)" for three images.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		TitleManager.showTitle(this, null, names.get(position) + "(" + (position + 1) + "/" + urls.size() + ")",
				true, 0, R.string.tv_back, 0);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
