/*
 * Runs an app update download in the background. Each start command reads a URL, a save directory
 * and a file name from the intent and hands them to an UpdateManager. One shared listener reports
 * progress and asks that same manager to install the APK only when the download succeeded.
 */
package com.ralvovel.taobaokuan.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.frame.common.UpdateManager;
import com.android.frame.http.Downloader;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.app.RalvovelContext;
import com.ralvovel.taobaokuan.app.MyApplication;

public class UpdateService extends Service implements RalvovelContext {

	/**
	 * The same binder is returned to every bind and it only exposes this service object, so it
	 * works for callers in the same process.
	 */
	private final IBinder mBinder = new UpdateBinder();
	
	public class UpdateBinder extends Binder {
		
		UpdateService getService() {
			return UpdateService.this;
		}
	}
	
	private Downloader.DownloadListener mDownloadListener = new Downloader.DownloadListener() {
		
		@Override
		public void onDownloadStart(Object flag) {
			
			SystemUtil.showToast(UpdateService.this, "start download behind");
		}
		
		@Override
		public void onDownloading(Object flag, float progress) {
			
		}
		
		@Override
		public void onDownloadEnd(Object flag, boolean success, String filePath) {
			
			SystemUtil.showToast(UpdateService.this, success ? "download finished" : "download failed");
			
			if (success) {
				// mUpdateManager is read when the download ends, not when the listener is built,
				// so creating it in onCreate is early enough.
				mUpdateManager.installApk();
			}
		}
	};
	
	private UpdateManager mUpdateManager;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// Created here because Android runs onCreate before any onStartCommand or onBind, so
		// update never sees a null manager.
		mUpdateManager = new UpdateManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A sticky restart after the process was killed brings no intent: nothing to download.
		if (intent == null) {
			return Service.START_STICKY;
		}
		// Extras missing from the intent arrive as null and are passed on unchanged.
		String updateUrl = intent.getStringExtra("intent_update_url");
		String savePath = intent.getStringExtra("intent_save_path");
		String saveName = intent.getStringExtra("intent_file_name");
		
		update(updateUrl, savePath, saveName);
		
		return Service.START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}
	
	public void update(String updateUrl, String savePath, String saveName) {
		
		mUpdateManager.downloadApk(updateUrl, savePath, saveName, mDownloadListener);
	}

	@Override
	public Object getService(String serviceName) {
		
		// Returns null when the application object is not MyApplication, so callers must check the
		// result.
		return getApplication() instanceof MyApplication ? ((MyApplication) getApplication())
				.getService(serviceName)
				: null;
	}
}
