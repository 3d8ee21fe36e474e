/*
 * Saves, loads and clears a Weibo Oauth2AccessToken in one preferences file, under the keys uid,
 * access_token and expires_in.
 */
package com.android.sharesdk.sina.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo token (uid, token, expiry time) in its own preferences file.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously, so a readAccessToken right after sees the new token.
		editor.commit();
	}

	/** An empty token when none is kept. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		Oauth2AccessToken token = new Oauth2AccessToken();
		// Missing keys give an empty uid and token and an expiry of 0, so the result is never
		// null.
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	public static void clear(Context context) {
		// Removes every key in this file, so a later readAccessToken returns the empty token.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND).edit().clear().commit();
	}
}
