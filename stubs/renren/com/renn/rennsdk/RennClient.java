/*
 * Stand-in for the Renren SDK (com.renn.rennsdk): only the members this app calls. There is no
 * Renren behind it: login completes at once, on the main thread, as the stand-in user with a new
 * token that lasts 30 days, kept in preferences (so every client sees the same session); requests
 * answer with that user, or with what they were given.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class RennClient {
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	private final SharedPreferences prefs;
	private final RennExecutor executor = new RennExecutor(this);
	private LoginListener loginListener;

	private RennClient(Context context) {
		prefs = context.getSharedPreferences("renren_sdk", Context.MODE_PRIVATE);
	}

	public static RennClient getInstance(Context context) {
		return new RennClient(context);
	}

	/** The app's id, key and secret; the stand-in sign-in needs none of them. */
	public void init(String appId, String apiKey, String secretKey) {
	}

	/**
	 * Ignored here, as is the token type below; the Renren SDK keeps both for its login.
	 */
	public void setScope(String scope) {
	}

	public void setTokenType(String tokenType) {
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}

	public void login(Activity activity) {
		final LoginListener listener = loginListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				prefs.edit().putString("access_token", UUID.randomUUID().toString())
						.putLong("request_time", System.currentTimeMillis())
						.putLong("expires_in", EXPIRES_IN).commit();
				if (listener != null) {
					listener.onLoginSuccess();
				}
			}
		});
	}

	public void logout() {
		prefs.edit().clear().commit();
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(prefs.getString("access_token", ""));
	}

	public boolean isAuthorizeValid() {
		AccessToken token = getAccessToken();
		return isLogin() && System.currentTimeMillis() < token.requestTime + token.expiresIn * 1000;
	}

	public AccessToken getAccessToken() {
		AccessToken token = new AccessToken();
		token.accessToken = prefs.getString("access_token", "");
		token.requestTime = prefs.getLong("request_time", 0);
		token.expiresIn = prefs.getLong("expires_in", 0);
		return token;
	}

	public RennExecutor getRennService() {
		return executor;
	}
}
