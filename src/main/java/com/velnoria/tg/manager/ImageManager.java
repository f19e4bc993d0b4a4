/*
 * Hands out the shared image loader, initialising it with default settings on first use, and two
 * display-option sets that are built lazily and held in static fields for reuse.
 */
package com.velnoria.tg.manager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnoria.tg.BaseApplication;

/**
 * 图片加载：Universal-Image-Loader 的单例，未初始化时按默认配置初始化。
 */
public class ImageManager {

	private static DisplayImageOptions newsHeadOptions;
	private static DisplayImageOptions viewsHeadOptions;

	public static ImageLoader getInstance() {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader must be initialised before use, so every caller goes through this check;
		// later calls reuse the existing setup.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(BaseApplication.getInstance()));
		}
		return loader;
	}

	/** 头像、图标：内存和磁盘缓存 */
	public static DisplayImageOptions getNewsHeadOptions() {
		if (newsHeadOptions == null) {
			newsHeadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();
		}
		return newsHeadOptions;
	}

	/** 轮播图、列表中复用的图片：加载前先清空旧图 */
	public static DisplayImageOptions getViewsHeadOptions() {
		if (viewsHeadOptions == null) {
			viewsHeadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).resetViewBeforeLoading(true).build();
		}
		return viewsHeadOptions;
	}
}
