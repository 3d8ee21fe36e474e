/*
 * Wraps android.util.Log, sending debug and verbose messages under the tag fixed at construction.
 */
package com.android.frame.util;

import android.util.Log;

/**
 * 带标签的日志
 */
public class CommonLog {
	private final String tag;

	public CommonLog(String tag) {
		this.tag = tag;
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void v(String msg) {
		Log.v(tag, msg);
	}
}
