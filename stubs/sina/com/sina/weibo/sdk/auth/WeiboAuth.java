/*
 * Stand-in for the Sina Weibo SDK's WeiboAuth, the app key, redirect url and scope of an authorize;
 * the stand-in sign-in needs none of them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
