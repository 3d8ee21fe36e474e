package com.android.frame.http;

/**
 * 文件下载
 */
public class Downloader {

	/**
	 * 下载监听：flag 为 download 时传入的标识；回调都在主线程
	 */
	public interface DownloadListener {

		/**
		 * Posted before any bytes are read; onDownloading follows only when the length is known.
		 */
		void onDownloadStart(Object flag);

		/** progress: 已下载的比例，0 到 1 */
		void onDownloading(Object flag, float progress);

		/** success: 是否成功；filePath: 保存的文件 */
		void onDownloadEnd(Object flag, boolean success, String filePath);
	}
}
