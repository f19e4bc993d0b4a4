/*
 * Starts camera or album picks for a result and delivers one image path once the host activity
 * forwards onActivityResult here. Both routes end in the same cache file, so each new pick
 * overwrites the previous image.
 */
package com.velnoria.tg.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册取图。结果以 what=3、obj=本地图片路径 发给调用方的 Handler。
 */
public class MediaManager {

	private static final int REQUEST_CAMERA = 0x301;
	private static final int REQUEST_ALBUM = 0x302;

	private static File getImageFile(Activity activity) {
		return new File(activity.getExternalCacheDir(), "util_photo.jpg");
	}

	public static void getPhotoFromCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to the fixed file, so its result needs no copying.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(activity)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void getPhotoFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public static void onActivityResult(Activity activity, Handler handler, int requestCode,
			int resultCode, Intent data) {
		// A cancelled pick sends no message.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		File file = getImageFile(activity);
		if (requestCode == REQUEST_ALBUM) {
			// 相册图片复制到本地文件，以便按路径上传
			try {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (requestCode != REQUEST_CAMERA) {
			return;
		}
		handler.obtainMessage(3, file.getAbsolutePath()).sendToTarget();
	}
}
