/*
 * Stand-in for the Sina Weibo SDK's statuses API. There is no Weibo to post to: a post answers, on
 * the main thread, with the status made of the text given (a picture's file must exist), while the
 * token is valid.
 */
package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/**
	 * lat and lon are ignored here, as in upload; the real API sends them with the status.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file == null ? "" : file, listener);
	}

	private void post(final String content, final String file, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!token.isSessionValid()) {
					listener.onError(new WeiboException("expired_token"));
				} else if (file != null && !new File(file).isFile()) {
					listener.onIOException(new FileNotFoundException(file));
				} else {
					try {
						JSONObject status = new JSONObject();
						status.put("id", System.currentTimeMillis());
						status.put("text", content);
						status.put("uid", token.getUid());
						listener.onComplete(status.toString());
					} catch (JSONException e) {
						listener.onError(new WeiboException(e.toString()));
					}
				}
			}
		});
	}
}
