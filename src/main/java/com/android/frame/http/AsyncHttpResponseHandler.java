package com.android.frame.http;

import android.os.Handler;
import android.os.Message;

/**
 * 异步http回调
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * Created on the thread that builds this handler, which needs a looper; replies are handled
	 * there.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * loopj's handler holds its responder only weakly, so an anonymous responder could be collected
	 * before its reply arrives and the reply would be lost; the reply is posted with the responder
	 * held instead.
	 */
	@Override
	protected void sendMessage(final Message msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}
}
