/*
 * Resets the three session fields of Init to empty strings; the context argument is not used.
 */
package com.android.frame.util;

import android.content.Context;

/**
 * 用户会话的初始状态
 */
public class UserHelper {

	public static void initUser(Context context) {
		Init.sessionid = "";
		Init.tmpsessionid = "";
		Init.authToken = "";
	}
}
