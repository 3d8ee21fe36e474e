/*
 * Stand-in for the Tencent Weibo SDK's kept values (token, openid...), in a preferences file.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
	private static final String PREFERENCES_NAME = "tencent_weibo_sdk";

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
