// Stand-in for the Umeng social sharing SDK (UMImage): an image given by URL or drawable resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {
	private String url;
	private int resId;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public Uri uri(Context context) {
		if (url != null) {
			return Uri.parse(url);
		}
		return resId == 0 ? null : Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
	}
}
