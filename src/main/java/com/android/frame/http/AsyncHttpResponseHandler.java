package com.android.frame.http;

/**
 * 异步http回调
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
