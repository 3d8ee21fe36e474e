/*
 * All services share one static AsyncHttpClient, set up once with headers and a user agent;
 * getVersionInfo does nothing here.
 */
package com.android.frame.core;

import android.content.Context;

import com.android.frame.http.AsyncHttpClient;
import com.android.frame.http.AsyncHttpResponseHandler;
import com.android.frame.util.Init;

/**
 * 基础消息服务
 */
public class BaseService implements IBaseService {

	protected static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.addHeader("Connection", "Close");
		client.addHeader("Accept", "*/*");

		// This runs when the class loads, so the Init values present at that moment stay in the
		// agent.
		client.setUserAgent(Init.APP_NAME + " " + Init.APP_VERSION_CODE + " (Android; Android os " + Init.DEVICE_OS
				+ "; zh_CN)");
	}

	@Override
	public void getVersionInfo(Context context, AsyncHttpResponseHandler responseHandler) {
	}

}
