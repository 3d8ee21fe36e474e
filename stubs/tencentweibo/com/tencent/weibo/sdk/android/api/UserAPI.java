/*
 * Stand-in for the Tencent Weibo SDK's user API: the user-info call answers, on the main thread,
 * with the stand-in user while the account has a token.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the device alone and ignores the format, cls and resultType arguments, unlike the
 * SDK, whose call asks Tencent Weibo's server for the user's information.
 */
public class UserAPI {
	private final AccountModel account;

	public UserAPI(AccountModel account) {
		this.account = account;
	}

	public void getUserInfo(Context context, String format, final HttpCallback callback, Class<?> cls,
			int resultType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = new JSONObject();
					boolean success = !TextUtils.isEmpty(account.getAccessToken());
					reply.put("ret", success ? 0 : 3);
					if (success) {
						JSONObject user = new JSONObject();
						user.put("openid", AuthHelper.OPEN_ID);
						user.put("name", AuthHelper.NAME);
						user.put("nick", "Tencent Weibo user");
						reply.put("data", user);
					}
					callback.onResult(new ModelResult(success, reply));
				} catch (JSONException e) {
					callback.onResult(new ModelResult(false, null));
				}
			}
		});
	}
}
