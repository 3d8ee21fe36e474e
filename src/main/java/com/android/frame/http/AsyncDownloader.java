/*
 * Downloads a url to a file on a worker thread and reports start, progress and end to a
 * DownloadListener on the main looper. download captures the listener at call time and builds a
 * job. The job posts onDownloadStart, runs save on the worker thread, then posts onDownloadEnd
 * with save's result. Jobs go either to one static single-thread executor, so serial downloads
 * from every instance run one after another, or to a fresh thread each. save streams the response
 * in 8 KB chunks, posts progress only when the server sent a length, and deletes the file on any
 * exception.
 */
package com.android.frame.http;

import android.content.Context;
import android.os.Handler;

import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步下载：在工作线程把 url 下载到文件，在主线程回调监听
 */
public class AsyncDownloader extends Downloader {
	private static final CommonLog log = LogFactory.createLog("AsyncDownloader");

	/** 串行的下载排队在这一个线程上，一个接一个地执行 */
	private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Bound to the main looper of the given context, so every listener call runs on the main
	 * thread whichever thread posts it.
	 */
	private final Handler mHandler;
	private DownloadListener mListener;
	private boolean mSerializable;

	public AsyncDownloader(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public void setDownloadListener(DownloadListener listener) {
		mListener = listener;
	}

	/**
	 * true: 与其它串行下载排队依次执行；false: 单独开线程立即执行
	 */
	public void setSerializable(boolean serializable) {
		mSerializable = serializable;
	}

	public void download(final Object flag, final String url, final String filePath) {
		// Read once here, so a later setDownloadListener does not change the listener of a
		// download already started.
		final DownloadListener listener = mListener;
		Runnable job = new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onDownloadStart(flag);
					}
				});
				// Runs on the worker thread; the start callback is only posted, so it may run
				// after the transfer is already under way.
				final boolean success = save(flag, url, new File(filePath), listener);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onDownloadEnd(flag, success, filePath);
					}
				});
			}
		};
		// The serial-or-threaded choice is read when download is called, not when the job runs.
		if (mSerializable) {
			SERIAL_EXECUTOR.execute(job);
		} else {
			new Thread(job).start();
		}
	}

	private boolean save(final Object flag, String url, File file, final DownloadListener listener) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length; the progress branch below
			// then never fires.
			long length = connection.getContentLength();
			// Creates missing parent directories so the FileOutputStream below can open the file.
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0) {
						// Fraction of bytes read so far, e.g. 16384 of 65536 gives 0.25; it is a
						// final local so each posted runnable reports its own value.
						final float progress = (float) done / length;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onDownloading(flag, progress);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Reached only when the whole stream was copied and both streams were closed.
			return true;
		} catch (Exception e) {
			log.d("download failed: " + url + " " + e);
			// 失败时不留下文件，免得装上残缺或旧的包
			file.delete();
			return false;
		} finally {
			// Runs on success and failure alike; connection stays null only if opening it threw.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
