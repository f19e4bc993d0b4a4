/*
 * Keeps one share's image, title, text and link, and hands them to the social share panel when
 * share is called. The title also picks the service returned by UMServiceFactory, so a post
 * listener only hears about this share if it was registered on the service fetched with the same
 * title. getOnSensorListener builds such a listener, which reports the outcome as a toast on the
 * given activity.
 */
package com.velnoria.tg.manager;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 分享：图片、标题、内容和链接交给友盟分享面板。
 */
public class ShareManager {

	private UMImage image;
	private String title;
	private String content;
	private String url;

	public ShareManager(UMImage image, String title, String content, String url) {
		this.image = image;
		this.title = title;
		this.content = content;
		this.url = url;
	}

	/** 以标题为服务名打开分享面板，调用方在同名服务上登记的监听会收到结果 */
	public void share(Activity activity) {
		UMSocialService service = UMServiceFactory.getUMSocialService(title, RequestType.SOCIAL);
		// Text and link go out as one string joined by a space, e.g. "Invest" and "u" give "Invest
		// u".
		service.setShareContent(content + " " + url);
		service.setShareMedia(image);
		service.openShare(activity, false);
	}

	public static SocializeListeners.SnsPostListener getOnSensorListener(final Activity activity) {
		return new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int eCode) {
				// Only code 200 counts as success; every other code shows the failure text.
				Toast.makeText(activity, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
			}
		};
	}
}
