/*
 * Creates CommonLog instances, either under the fixed default tag or under a tag the caller gives.
 */
package com.android.frame.util;

/**
 * 日志工厂
 */
public class LogFactory {
	private static final String DEFAULT_TAG = "ralvovel";

	public static CommonLog createLog() {
		return new CommonLog(DEFAULT_TAG);
	}

	public static CommonLog createLog(String tag) {
		return new CommonLog(tag);
	}
}
