/*
 * Stand-in for the WeChat SDK's entry. There is no WeChat here to hand a message to, and the app
 * waits for no answer: the api registers the app id, and sends (logs) a message of a registered app
 * to a chat (scene 0) or the timeline (scene 1).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class WXAPIFactory {
	/**
	 * checkSignature is ignored here; the real SDK checks WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (TextUtils.isEmpty(registeredAppId) || req.message == null || (req.scene != 0 && req.scene != 1)) {
					return false;
				}
				Log.d("WXAPI", "send " + req.transaction + " to scene " + req.scene + ": " + req.message.title
						+ " " + req.message.description);
				return true;
			}
		};
	}
}
