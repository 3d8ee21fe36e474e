/*
 * Platform name strings matched by ShareSDK, and distinct action codes 1 to 6 stored as an
 * adapter's action field.
 */
package com.android.sharesdk;

public interface Constant {
    String PLATFORM_SINA = "sina";
    String PLATFORM_QQ = "qzone";
    String PLATFORM_RENREN = "renren";
    String PLATFORM_WECHAT = "wechat"; //微信分享给好友
    String PLATFORM_WECHAT_TIMELINE = "wechat_timeline";//分享到朋友圈
    String PLATFORM_TECENT_WEIBO = "qq";//腾讯微博

    int ACTION_AUTHORIZE = 1;
    int ACTION_SHARE = 2;
    int ACTION_ACCOUNT = 3;
    int ACTION_LOGOUT = 4;
    int ACTION_IS_AUTHORIZE = 5;
    int ACTION_IS_AUTH_VALID = 6;

    String KEY_USER = "user";
    String KEY_UID = "uid";
}
