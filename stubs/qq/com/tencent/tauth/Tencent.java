/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.open): only the members this app
 * calls. There is no QQ behind it: login completes at once, on the main thread, as the stand-in user
 * with a new token that expires in 90 days; the user-info request answers with that user, named
 * after its openid; a share answers with what it was given.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The stand-in user's openid. */
	private static final String OPEN_ID = "Q1000001";
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private String openId = "";
	private String accessToken = "";
	private long expiresTime;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
	}

	public boolean ready(Context context) {
		return isSessionValid() && !TextUtils.isEmpty(openId);
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setOpenId(OPEN_ID);
				setAccessToken(UUID.randomUUID().toString(), String.valueOf(EXPIRES_IN));
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", openId);
					response.put("access_token", accessToken);
					response.put("expires_in", EXPIRES_IN);
					listener.onComplete(response);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public void logout(Context context) {
		openId = "";
		accessToken = "";
		expiresTime = 0;
	}

	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Only this path gets an answer, and params and httpMethod are ignored here; the
				// QQ SDK sends any graph path to the server.
				if (!"user/get_simple_userinfo".equals(graphPath)) {
					listener.onUnknowException(new Exception("no such api: " + graphPath), state);
					return;
				}
				try {
					JSONObject user = new JSONObject();
					user.put("ret", 0);
					user.put("msg", "");
					user.put("nickname", "QQ user " + openId);
					listener.onComplete(user, state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		});
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					for (String key : params.keySet()) {
						response.put(key, params.get(key));
					}
					listener.onComplete(response);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
