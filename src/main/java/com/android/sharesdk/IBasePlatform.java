/*
 * Contract for platform adapters. BasePlatform fills in authorize, share and getAccount, and
 * subclasses provide the remaining methods.
 */
package com.android.sharesdk;

public interface IBasePlatform extends Constant {
    //授权
    void authorize(int action, boolean isNeedAccount, PlatformActionListener listener);

    void logout(int action, PlatformActionListener listener);
    //分享
    void share(int action, ShareParam shareParam, PlatformActionListener listener);
    //分享文字
    void shareText();
    //分享图片
    void sharePic();
    //是否授权了
    boolean isAuthorize();
    //授权是否有效
    boolean isAuthorizeValid();
    //获取个人信息
    void getAccount(int action, PlatformActionListener listener);

}
