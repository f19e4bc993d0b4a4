/*
 * Downloads an app update APK with the system DownloadManager and hands it to the package
 * installer. Callers set the static servicePath (the download URL) and serviceCode (the expected
 * versionCode) before starting the service. Each start first looks for an already downloaded
 * archive whose versionCode matches. It checks the URI saved in preferences, then the public
 * Download folder, and enqueues a new download only if neither matches. While a download runs, a
 * Handler polls its status every second. A completion broadcast saves the file's URI and launches
 * installation, after which the service stops itself.
 */
package com.velnoria.tg.activity;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.L;

import java.io.File;

public class DownloadService extends Service {

	private static final String TAG = DownloadService.class.getSimpleName();
	/**
	 * Set by callers before the service starts; startDownload reads it on every start, and the
	 * text after its last slash becomes the local file name.
	 */
	public static String servicePath;
	/**
	 * The versionCode a downloaded archive must equal to be installed instead of downloaded again.
	 */
	public static int serviceCode;
	/**
	 * True from onCreate or onStart until onDestroy, so other code can tell whether the service is
	 * running.
	 */
	public static boolean HAS_START = false;
	/**
	 * Preferences file and key that hold the local URI of the last successful download; the
	 * completion receiver writes it and startDownload reads it.
	 */
	protected static final String UPDATE_NAME = "updateName";
	protected static final String SAVE_URL = "saveUrl";
	private Context mContext;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

    /**
     * Returns true only when the file at the given URI parses as an APK whose versionCode equals
     * serviceCode; a missing or unparsable file gives no PackageInfo and so false.
     */
    public boolean isAlreadLoadApk(Context context, int serviceCode,String savefileApk) {
		String currPackageName = context.getPackageName();
		L.i(TAG, "isAlreadLoadApk() 当前使用的包名: " + currPackageName);
		// Reads mContext, which is assigned in onCreate, so this method must not run before
		// onCreate.
		L.i(TAG, "isAlreadLoadApk() 当前使用的版本: " + getVersion(mContext, false));

		boolean isInstall = false;
		String path = savefileApk.replace("file://","");
		L.i(TAG, "isAlred.path="+path);
		L.i(TAG, "isAlreadLoadApk() 服务器apk的版本: " + serviceCode); 

		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

		if (pi != null) {
			L.i(TAG, "isAlreadLoadApk() 已下载apk的版本: " + pi.versionCode); 
			L.i(TAG, "isAlreadLoadApk() 已下载apk的版本名: " + pi.versionName); 
			if (pi.versionCode == serviceCode) {
				isInstall = true;
			}
		}

		return isInstall;
	}


	/**
	 * Returns the installed app's versionName when isName is true, otherwise its versionCode as a
	 * string; returns null if the package lookup throws.
	 */
	public String getVersion(Context context, boolean isName) {
		String versionString = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			L.i(TAG, "getVersion() versionName= "+packageInfo.versionName + " verCode ="+packageInfo.versionCode);
			if (isName) {
				versionString = packageInfo.versionName;
			} else {
				versionString = packageInfo.versionCode + "";
			}
		} catch (Exception e) {
			L.w(TAG, "getVersion() ex = "+e.getMessage()); e.printStackTrace();
		}  

		return versionString;
	}  

	private void installApk(String uriString) {

		Intent intent = new Intent(Intent.ACTION_VIEW); 
		// A Service is not an Activity context, so the new-task flag is needed to start the
		// installer activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");  
		startActivity(intent);
		stopSelf();
	}

	private DownloadManager downloadManager;
	private long mDownloadId;



	@Override
	public void onCreate() {
		L.w(TAG, "onCreate() ");
		super.onCreate();
		mContext = getApplicationContext();
		// Kept for queryState and startDownload; the completion receiver fetches its own instance.
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);


		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE); 
		// Completion broadcasts drive installation, and notification clicks open the system
		// downloads list.
		registerReceiver(receiver, filter);

		IntentFilter notificationFilter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(notificationReceiver, notificationFilter);

		HAS_START = true;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		L.v(TAG, "onStart() ");
		super.onStart(intent, startId);
		// Every start request runs a fresh download check, not just the first one.
		startDownload();
		HAS_START = true;
	}

	/**
	 * Used only to schedule the status poll with postDelayed; its messages are ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);	
		};
	};	
	/**
	 * Poll interval in milliseconds.
	 */
	int step = 1000;
	/**
	 * A single shared runnable, so starting a new query replaces the download id being polled.
	 */
	QueryRunnable runnable = new QueryRunnable();
	class QueryRunnable implements Runnable{
		public long DownID;
		@Override
		public void run() {
			// Reschedules itself while the download is pending, running or paused, and stops once
			// it fails, succeeds or disappears.
			boolean needStartRun = queryState(DownID);
			if (needStartRun) {
				handler.postDelayed(runnable, step);
			}
		}
	};
	
	BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager dl= (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
			String action = intent.getAction();
			if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
			{
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

				// Looks up the finished download's row; installation follows only when that row
				// reports success, not on failure.
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor c = dl.query(query);
				if(c.moveToFirst())
				{
					int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if(DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex))
					{
						String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						L.d(TAG, "get file complete: "+uriString);
						SharedPreferences   pref = getSharedPreferences(UPDATE_NAME,Context.MODE_PRIVATE);
						// Saving the URI lets a later start reuse this file through
						// isAlreadLoadApk instead of downloading again; commit writes it
						// synchronously before installation starts.
						pref.edit().putString(SAVE_URL, uriString).commit();
						installApk(uriString);
					}
				}
			}
		}
	};

	BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			String action = intent.getAction();
			if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
				L.d(TAG, "DownloadManage.clicked() ");
				lookDownload();
			}
		}
	};

	/**
	 * Returns true only while a row for downID exists with a status other than failed or
	 * successful; a null cursor shows a toast, and a missing row returns false.
	 */
	private boolean queryState(long downID){
		boolean needStartRun = false;
		Cursor c=downloadManager.query(new DownloadManager.Query().setFilterById(downID)); 
		if(c==null){
			Toast.makeText(this, "Download not found!", Toast.LENGTH_LONG).show();
		}else{ //需要关闭cursor
			if(c.moveToFirst()){
				String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				L.d(TAG, "Column local uri : "+filePath);
				int state=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				c.close();
				
				L.i(TAG, statusMessage(state));
				if ((state != DownloadManager.STATUS_FAILED) && (state != DownloadManager.STATUS_SUCCESSFUL)) {  
					needStartRun = true;
				} else {
					needStartRun = false;
				}
			}else{ //cursor都没找到
				c.close();
			}
		}

		return needStartRun;
	}

	/**
	 * Maps a DownloadManager status code to the text logged on each poll.
	 */
	private String statusMessage(int state){
		String stateString="";
		switch(state){
		case DownloadManager.STATUS_FAILED:
			stateString = "Download failed";
			break;
		case DownloadManager.STATUS_PAUSED:
			stateString = "Download paused";
			break;
		case DownloadManager.STATUS_PENDING:
			stateString = "Download pending";
			break;
		case DownloadManager.STATUS_RUNNING:
			stateString = "Download in progress!";
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			stateString = "Download finished";
			break;
		default:
			stateString = "Unknown Information";
		}

		return stateString;
	}

	
    @SuppressWarnings("deprecation")
    private void startDownload() {
    	SharedPreferences  pref = getSharedPreferences(UPDATE_NAME,Context.MODE_PRIVATE);
		String savefileApk = pref.getString(SAVE_URL, "");
    	System.out.println("servicePath:"+servicePath+", serviceCode:"+serviceCode+",context:"+mContext);
    	// Keeps the text after the last slash, e.g. "a/b/app.apk" gives "app.apk"; with no slash
    	// lastIndexOf is -1, so the whole string is kept.
    	String name = servicePath == null ? "" : servicePath.substring(servicePath.lastIndexOf("/") + 1);
        if(isAlreadLoadApk(mContext, serviceCode,savefileApk)){
        	installApk(savefileApk); 
        }else{
        	// Second candidate is the file that an earlier download with the same name would have
        	// left in the public Download folder.
        	savefileApk = "file:///storage/emulated/0/Download/"+name;
        	if(isAlreadLoadApk(mContext, serviceCode,savefileApk)){
            	installApk(savefileApk); 
            }else{
            	File f  = new File(savefileApk);
            	f.delete();
            	if (servicePath != null) {
            		try {
    					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(servicePath));
    					// Allows mobile or Wi-Fi but not roaming, and saves under the same
    					// Download name checked above.
    					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
    					.setAllowedOverRoaming(false).setTitle( getString(R.string.app_name) + "->" +"更新").setDescription("下载" + name)
    					.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
    					mDownloadId = downloadManager.enqueue(request);
    					// Any exception from building or enqueueing is only printed, so no
    					// download is enqueued and no polling starts.
    					startQuery(mDownloadId);
    				} catch (Exception e) {e.printStackTrace();}
    			}
            }
        	
        }
    	
    }
    

	private void startQuery(long downloadId) {
		// A download id of 0 is never polled.
		if ((downloadId != 0) ) {		
			runnable.DownID = downloadId;
			handler.postDelayed(runnable, step);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		HAS_START = false;
		L.d(TAG, "onDestroy() ");
	}
	
	public void lookDownload() {
		// Opens the system list of downloads; the notification-click receiver calls this.
		startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
	}

}
