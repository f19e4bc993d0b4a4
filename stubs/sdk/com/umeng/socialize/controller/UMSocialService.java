// Stand-in for the Umeng social sharing SDK (UMSocialService): a share opens the system chooser
// and reports success to the registered listeners; nothing goes over the network.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private String content;
	private UMImage media;

	UMSocialService() {
	}

	public void setShareContent(String text) {
		content = text;
	}

	public void setShareMedia(UMImage image) {
		media = image;
	}

	public void registerListener(SnsPostListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/**
	 * forceLogin is ignored here, while in the Umeng SDK it makes the user log in to the platform
	 * before sharing.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		Uri image = media == null ? null : media.uri(activity);
		if (image != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, image);
		}
		activity.startActivity(Intent.createChooser(send, "分享到"));
		// Reported on the next main-loop turn, so a listener registered right after this call is told too.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener l : new ArrayList<SnsPostListener>(listeners)) {
					l.onStart();
					l.onComplete(200);
				}
			}
		});
	}
}
