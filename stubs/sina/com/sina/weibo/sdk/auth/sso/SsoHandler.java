/*
 * Stand-in for the Sina Weibo SDK's SSO sign-in. The sign-in can't be had here: authorize
 * completes at once, on the main thread, as the stand-in user with a new token that expires in 30
 * days.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	/** The stand-in user's uid. */
	static final String UID = "1000001";
	static final long EXPIRES_IN = 30L * 24 * 3600;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", UID);
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				listener.onComplete(values);
			}
		});
	}

	/** The stand-in's authorize opens no screen, so no activity result comes back to it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
