package com.velnoria.tg.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.velnoria.tg.activity.DownloadService;
import com.velnoria.tg.engine.DataHandler;

/**
 * 版本更新：服务器版本号比已安装的新时弹框提示，确认后由 DownloadService 下载安装。
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * @param code 服务器版本号
	 * @param path 安装包在服务器上的路径
	 * @param isUpdate 1 为强制更新（不能取消）
	 */
	public void checkUpdate(final int code, final String path, int isUpdate) {
		if (code <= getVersionCode()) {
			Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("发现新版本")
				.setMessage("检测到新版本，是否立即下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(code, path);
					}
				});
		if (isUpdate == 1) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download(int code, String path) {
		if (DownloadService.HAS_START) {
			Toast.makeText(mContext, "正在下载更新", Toast.LENGTH_SHORT).show();
			return;
		}
		DownloadService.servicePath = DataHandler.DOMAIN + path;
		DownloadService.serviceCode = code;
		mContext.startService(new Intent(mContext, DownloadService.class));
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
