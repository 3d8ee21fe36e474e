/*
 * Sends a web link to WeChat through the WeChat SDK's IWXAPI. The constructor creates the API and
 * registers the platform's app key. setScene chooses where the message lands, and share builds a
 * WXWebpageObject message from the ShareParam target URL, content and description and sends it to
 * that scene. The authorization checks always report false, and logout, shareText and sharePic do
 * nothing.
 */
package com.android.sharesdk.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.sharesdk.BasePlatform;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.android.sharesdk.ShareParam;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class Wechat extends BasePlatform{

    public static final String PLATFORM_NAME="wechat";
    public static final String TIMELINE_NAME="wechat_timeline";
    /**
     * These values go unchanged into SendMessageToWX.Req.scene.
     */
    public static final int WECHAT_SCENE=0;
    public static final int TIMELINE_SCENE=1;

    private int mScene;//分享至朋友圈，还是联系人，

    /**
     * Created once in the constructor and reused by every share call.
     */
    private IWXAPI api;

    public Wechat(Context context,Platform platform) {
        super(context,platform);
        regToWx(context,platform);
    }



    //注册到微信
    private void regToWx(Context context,Platform platform){
        api = WXAPIFactory.createWXAPI(context, platform.getAppKey(), true);
        api.registerApp(platform.getAppKey());

    }

    /**
     * If this is never called, mScene keeps its default 0, which equals WECHAT_SCENE.
     */
    public void setScene(int scene){
        mScene=scene;
    }


    @Override
    public void authorize(int action,boolean isNeedAccount,PlatformActionListener platformActionListener){
        super.authorize(action,isNeedAccount,platformActionListener);


    }

    @Override
    public void getAccount(int action, PlatformActionListener platformActionListener){
        super.getAccount(action,platformActionListener);



    }

    @Override
    public void shareText(){


    }

    @Override
    public void sharePic(){


    }

    @Override
    public void share(int action,ShareParam shareParam, PlatformActionListener platformActionListener){
        // Registration is repeated before each send, so a share still works if the WeChat app was
        // started after the constructor ran.
        super.share(action,shareParam,platformActionListener);
        Log.d("tag","share to timeline");
        api.registerApp(platform.getAppKey());

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareParam.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The content becomes the message title, and the description goes underneath it.
        msg.title = shareParam.getContent();
        msg.description = shareParam.getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction ID only needs to differ between requests; it is built from the current
        // time.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mScene;
        api.sendReq(req);



    }

    @Override
    public void logout(int action, PlatformActionListener platformActionListener){
    }


    @Override
    public boolean isAuthorizeValid(){
        return false;
    }

    @Override
    public boolean isAuthorize(){
        return false;
    }

    private String buildTransaction(final String type){
        // Example: type "img" at millisecond 1234 gives "img1234"; a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling only after compress has finished lets the caller release the bitmap in the
        // same call; it must not be drawn afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
