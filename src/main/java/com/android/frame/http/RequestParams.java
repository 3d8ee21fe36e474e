/*
 * Lets request parameters be built directly from a string-to-string map.
 */
package com.android.frame.http;

import java.util.Map;

/**
 * http请求参数
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams(Map<String, String> source) {
		super(source);
	}
}
