/*
 * Wrapper around the QQ SDK's Tencent object, created once per instance from an app id. It exposes
 * the session check and login, and sends a share whose Bundle is built from six strings. Callers
 * check isSessionValid, log in if needed, and share once login completes, as MainActivity does.
 */
package com.android.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class TencentShare {
    private Context mContext;
    private Tencent mTencent;
    private String mAppId;

    public TencentShare(Context context, String appId) {
        mContext = context;
        mAppId = appId;
        initTencent(context, appId);
    }

    private void initTencent(Context context, String appid) {
        // The created Tencent is the one every later session check, login and share uses.
        mTencent = Tencent.createInstance(appid, context);
    }

    public boolean isSessionValid() {
        return mTencent.isSessionValid();
    }

    public Tencent getTencent() {
        return mTencent;
    }

    /**
     * Starts login with scope "all" only when there is no valid session; with a valid session the
     * listener is never called.
     */
    public void login(Activity activity, IUiListener listener) {
        if (!mTencent.isSessionValid()) {
            Log.d("Share", "login");
            mTencent.login(activity, "all", listener);
        }
    }

    /**
     * @param activity
     * @param title     标题
     * @param imageUrl  图片url
     * @param targetUrl 点击后跳转
     * @param summary   摘要
     * @param site      站点
     * @param appName   应用名称
     * @param listener
     */
    public void share(Activity activity, String title, String imageUrl, String targetUrl, String summary, String site, String appName, IUiListener listener) {
        mTencent.shareToQQ(activity, buildShareParams(title, imageUrl, targetUrl, summary, site, appName), listener);
    }

    /**
     * Packs the six strings under keys such as title and targetUrl; a null argument is stored as a
     * null value.
     */
    private Bundle buildShareParams(String title, String imageUrl, String targetUrl, String summary, String site, String appName) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title); // 标题
        bundle.putString("imageUrl", imageUrl); // 图片
        bundle.putString("targetUrl", targetUrl); // 目标网址
        bundle.putString("summary", summary); // 摘要
        bundle.putString("site", site); // 站点
        bundle.putString("appName", appName); // 应用名称

        return bundle;

    }
}
