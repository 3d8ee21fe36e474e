/*
 * Sends plain text to a WeChat friend chat. Each shareToWeixin call registers the app id again and
 * wraps the text as both the message body and the description. It then sends the request with the
 * friend scene and logs whether sendReq accepted it.
 */
package com.android.sharesdk;

import android.content.Context;
import android.util.Log;

import com.android.sharesdk.wxapi.Wechat;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class WXShare {

    private String mAppID;

    private IWXAPI api;

    public WXShare(String appId) {
        this.mAppID = appId;
    }

    public void regToWx(Context context) {
        // Runs on every share, so api is always set before sendReq is called.
        api = WXAPIFactory.createWXAPI(context, mAppID, true);
        api.registerApp(mAppID);
    }

    public void shareToWeixin(Context context, String publicText) {

        regToWx(context);

        WXTextObject textObj = new WXTextObject();
        textObj.text = publicText;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = publicText;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(publicText);
        req.message = msg;
        // 分享给好友
        req.scene = Wechat.WECHAT_SCENE;
        boolean result = api.sendReq(req);
        Log.d("TAG", " share to wexin result = " + result);
    }

    private String buildTransaction(final String type) {
        // The transaction id is the text plus the current milliseconds, e.g. "hi" at 123 gives
        // "hi123"; null text gives just "123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
