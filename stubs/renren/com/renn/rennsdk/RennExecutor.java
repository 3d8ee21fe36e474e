/*
 * Stand-in for the Renren SDK's requests: sent only while the session is valid, they answer on the
 * main thread, the user one with the stand-in user and a share or feed with what it was given.
 */
package com.renn.rennsdk;

import android.os.Handler;
import android.os.Looper;

import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.GetLoginUserParam;
import com.renn.rennsdk.param.PutFeedParam;
import com.renn.rennsdk.param.PutShareUrlParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RennExecutor {
	/** The stand-in user's id. */
	private static final String UID = "300000001";

	public interface CallBack {
		void onSuccess(RennResponse response);

		void onFailed(String errorCode, String errorMessage);
	}

	private final RennClient client;

	RennExecutor(RennClient client) {
		this.client = client;
	}

	public void sendAsynRequest(GetLoginUserParam param, CallBack callBack) throws RennException {
		answer(callBack, "id", UID, "name", "Renren user " + UID, "avatar", new JSONArray());
	}

	public void sendAsynRequest(PutShareUrlParam param, CallBack callBack) throws RennException {
		answer(callBack, "id", String.valueOf(System.currentTimeMillis()), "url", param.getUrl(),
				"comment", param.getComment());
	}

	public void sendAsynRequest(PutFeedParam param, CallBack callBack) throws RennException {
		answer(callBack, "id", String.valueOf(System.currentTimeMillis()), "title", param.getTitle(),
				"message", param.getMessage(), "targetUrl", param.getTargetUrl());
	}

	/** Answers with the given names and values as one JSON object. */
	private void answer(final CallBack callBack, final Object... fields) throws RennException {
		if (!client.isAuthorizeValid()) {
			throw new RennException("not logged in");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject();
					for (int i = 0; i < fields.length; i += 2) {
						object.put((String) fields[i], fields[i + 1]);
					}
					callBack.onSuccess(new RennResponse(object));
				} catch (JSONException e) {
					callBack.onFailed("json", e.toString());
				}
			}
		});
	}
}
