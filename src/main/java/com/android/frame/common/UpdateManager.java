/*
 * Downloads an APK through AsyncDownloader to a local file and then opens it in the system package
 * installer. downloadApk must run first, because installApk builds the file path from the savePath
 * and apkFileName that downloadApk stores.
 */
package com.android.frame.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.frame.http.AsyncDownloader;
import com.android.frame.http.Downloader;

import java.io.File;

public class UpdateManager {

	private String apkUrl = "";

	private String savePath;

	private String apkFileName;

	private Context mContext;

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 下载apk
	 * 
	 * @param url
	 */

	public void downloadApk(String url, String savePath, String apkFileName, Downloader.DownloadListener listener) {
		this.apkUrl = url;
		this.savePath = savePath;
		this.apkFileName = apkFileName;

		// 下载文件
		AsyncDownloader downloader = new AsyncDownloader(mContext);
		// 设置下载监听
		downloader.setDownloadListener(listener);
		downloader.setSerializable(true);
		// 下载
		downloader.download(apkFileName, url, savePath + apkFileName);
	}

	/**
	 * 安装apk
	 */
	public void installApk() {
		// The path is plain concatenation, so savePath needs its trailing separator: "/dl/" +
		// "a.apk" gives "/dl/a.apk".
		File apkfile = new File(savePath + apkFileName);
		// Returns silently when the file does not exist yet.
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		// Required because the context may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
