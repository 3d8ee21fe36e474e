/*
 * Base for platform adapters that keeps the context, the platform, and the state of the current
 * call: its action, listener, share parameters and a result map. share records its arguments and
 * checks authorization. If authorization exists and is valid it shares at once; otherwise it falls
 * back to authorize. The share itself then picks sharePic or shareText. authorize and getAccount
 * here only store their arguments; subclasses supply logout, both share variants and both
 * authorization checks.
 */
package com.android.sharesdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public abstract class BasePlatform implements IBasePlatform{
    protected Context context;
    //是否已经调用了分享方法
    protected boolean isShare = false;
    //是否需要账户信息
    protected boolean isNeedAccount = false;
    //操作的回调接口
    protected PlatformActionListener platformActionListener;
    //分享的参数
    protected ShareParam shareParam;
    //返回的结果集合
    protected HashMap<String, Object> result = new HashMap<String, Object>();
    //平台
    protected Platform platform;
    //操作行为
    protected int action;

    public BasePlatform(Context context, Platform platform){
        this.context = context;
        this.platform = platform;
    }
    @Override
    public void share(int action, ShareParam shareParam, PlatformActionListener listener){
        this.action = action;
        this.shareParam = shareParam;
        this.isShare = true;
        this.platformActionListener = listener;
        boolean isAuthorized = isAuthorize();
        boolean isAuthorizeValid = isAuthorizeValid();
        Log.d("BasePlatform", "isAuthorized = " + isAuthorized + ", isAuthorizeValid = " + isAuthorizeValid);
        // Both checks must pass to share at once, so an authorization that exists but is not valid
        // (true, false) also goes to authorize.
        if (isAuthorized && isAuthorizeValid){
            share(shareParam);
        }else{
            // Through this call action becomes ACTION_AUTHORIZE and isNeedAccount becomes true,
            // while isShare and shareParam stay as set above.
            authorize(Constant.ACTION_AUTHORIZE, true, listener);
        }
    }
    //分享
    private void share(ShareParam shareParam){
        // shareParam must not be null. A non-empty file path or image URL selects sharePic, and
        // TextUtils.isEmpty counts null as empty, so with both missing the text is shared.
        if (!TextUtils.isEmpty(shareParam.getFilePath()) || !TextUtils.isEmpty(shareParam.getImageUrl())){
            sharePic();
        }else{
            shareText();
        }
    }
    @Override
    public void authorize(int action, boolean isNeedAccount,PlatformActionListener listener){
        this.action = action;
        this.isNeedAccount = isNeedAccount;
        platformActionListener = listener;
    }
    @Override
    public void getAccount(int action, PlatformActionListener listener){
        this.action = action;
        this.platformActionListener = listener;
    }
}
