/*
 * Adds a post overload without a headers argument that forwards to the loopj client's post with
 * null headers.
 */
package com.android.frame.http;

import android.content.Context;

/**
 * 异步http客户端
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public void post(Context context, String url, RequestParams params, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		post(context, url, null, params, contentType, responseHandler);
	}
}
