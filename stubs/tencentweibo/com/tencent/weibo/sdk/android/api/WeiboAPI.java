/*
 * Stand-in for the Tencent Weibo SDK's posting API. There is no Tencent Weibo to post to: a post
 * answers, on the main thread, with the post made of what it was given while the account has a
 * token.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAPI {
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/**
	 * The position and flags are ignored here, as in addPicUrl; the real API sends them with the
	 * post.
	 */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
		post(content, null, callback);
	}

	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
		post(content, picUrl, callback);
	}

	private void post(final String content, final String picUrl, final HttpCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = new JSONObject();
					boolean success = !TextUtils.isEmpty(account.getAccessToken());
					reply.put("ret", success ? 0 : 3);
					if (success) {
						JSONObject data = new JSONObject();
						data.put("id", String.valueOf(System.currentTimeMillis()));
						data.put("text", content);
						data.put("pic", picUrl);
						reply.put("data", data);
					}
					callback.onResult(new ModelResult(success, reply));
				} catch (JSONException e) {
					callback.onResult(new ModelResult(false, null));
				}
			}
		});
	}
}
