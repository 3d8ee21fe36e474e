/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): only the members this app
 * calls. There is no Tencent Weibo behind it: auth completes at once, on the main thread, as the
 * stand-in user with a new token that lasts 7 days; the user-info call answers with that user and a
 * post with what it was given.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AuthHelper {
	/** The stand-in user. */
	public static final String OPEN_ID = "T1000001";
	public static final String NAME = "tencent_weibo_user";

	private static OnAuthListener listener;

	/**
	 * appId and appSecret are ignored here; the real SDK signs in with them.
	 */
	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void auth(Context context, String name) {
		final OnAuthListener authListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WeiboToken token = new WeiboToken();
				token.accessToken = UUID.randomUUID().toString();
				token.expiresIn = 7L * 24 * 3600;
				token.openID = OPEN_ID;
				authListener.onAuthPassed(NAME, token);
			}
		});
	}
}
