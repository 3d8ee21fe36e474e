/*
 * Static entry point that picks a platform adapter from the Platform's name and forwards one call
 * to it. Each public method builds a fresh adapter, so adapter fields from one call do not carry
 * into the next. The Sina adapter is the exception: it is also kept in a static field so that
 * onSinaAuthorizeCallBack can hand activity results back to it afterwards.
 */
package com.android.sharesdk;

import android.content.Context;
import android.content.Intent;

import com.android.sharesdk.renren.api.Renren;
import com.android.sharesdk.sina.api.SinaWeibo;
import com.android.sharesdk.tencent.qq.api.TencentQQ;
import com.android.sharesdk.wxapi.Wechat;

/**
 * 分享sdk
 */
public class ShareSDK implements Constant {
    /**
     * Most recently created SinaWeibo adapter; each new Sina call replaces it.
     */
    private static SinaWeibo mSinaWeibo;

    /**
     * 认证
     *
     * @param context
     * @param action
     * @param isNeedAccount
     * @param listener
     */
    public static void authorize(Context context, int action,
                                 boolean isNeedAccount, Platform platform, PlatformActionListener listener) {
        // The adapter is built per call and not stored, except for the Sina case inside
        // getPlatformInstance.
        BasePlatform instance = getPlatformInstance(context, platform);
        instance.authorize(action, isNeedAccount, listener);
    }

    /**
     * 分享
     *
     * @param context
     * @param action
     * @param params
     * @param listener
     */

    public static void share(Context context, int action, Platform platform, ShareParam params,
                             PlatformActionListener listener) {
        BasePlatform instance = getPlatformInstance(context, platform);
        instance.share(action, params, listener);
    }

    /**
     * 获取个人信息
     *
     * @param context
     * @param action
     * @param listener
     */
    public static void getAccount(Context context, int action, Platform platform,
                                  PlatformActionListener listener) {
        BasePlatform instance = getPlatformInstance(context, platform);
        instance.getAccount(action, listener);
    }

    /**
     * 退出
     *
     * @param context
     * @param action
     * @param listener
     */
    public static void logout(Context context, int action, Platform platform,
                              PlatformActionListener listener) {
        BasePlatform instance = getPlatformInstance(context, platform);
        instance.logout(action, listener);
    }

    /**
     * 判断是否授权
     *
     * @param context
     * @param platform
     * @return
     */
    public static boolean isAuthorize(Context context, Platform platform) {
        BasePlatform instance = getPlatformInstance(context, platform);
        return instance.isAuthorize();
    }

    /**
     * 判断授权是否有效
     *
     * @param context
     * @param platform
     * @return
     */
    public static boolean isAuthorizeValid(Context context, Platform platform) {
        BasePlatform instance = getPlatformInstance(context, platform);
        return instance.isAuthorizeValid();
    }

    /**
     * The platform name must be non-null, since equals is called on it. Examples: "qq" gives the
     * tencent.weibo TencentWeibo, "qzone" gives TencentQQ, and "wechat" gives Wechat with
     * WECHAT_SCENE.
     */
    private static BasePlatform getPlatformInstance(Context context, Platform platform) {
        String platformName = platform.getPlatformName();
        BasePlatform instance;
        if (platformName.equals(ShareSDK.PLATFORM_SINA)) {//新浪微博
            mSinaWeibo = new SinaWeibo(context, platform);
            instance = mSinaWeibo;
        } else if (platformName.equals(ShareSDK.PLATFORM_RENREN)) {//人人
            instance = new Renren(context, platform);
        } else if (platformName.equals(ShareSDK.PLATFORM_QQ)){//qq空间
            instance = new TencentQQ(context, platform);
        } else if (platformName.equals(ShareSDK.PLATFORM_TECENT_WEIBO)) {//腾讯微博
            instance = new com.android.sharesdk.tencent.weibo.api.TencentWeibo(context, platform);
        }else {
            instance = new Wechat(context, platform);
            // WECHAT_SCENE sends to a friend; anything else that reaches Wechat, not only the
            // timeline name, gets TIMELINE_SCENE.
            if (platformName.equals(ShareSDK.PLATFORM_WECHAT)) {//微信
                ((Wechat) instance).setScene(Wechat.WECHAT_SCENE);
            }else{//朋友圈
                ((Wechat) instance).setScene(Wechat.TIMELINE_SCENE);
            }
        }
        return instance;
    }

    /**
     * Takes onActivityResult arguments and forwards them to the latest SinaWeibo adapter. If no
     * Sina adapter has been created yet, nothing happens, so a Sina call through this class must
     * come first.
     */
    public static void onSinaAuthorizeCallBack(int requestCode, int resultCode, Intent data){
        if (mSinaWeibo != null){
            mSinaWeibo.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
