/*
 * Serializable holder of one platform's name, token and expiry and of the app's credentials and
 * redirect url there, all read and written through plain accessors with no checks.
 */
package com.android.sharesdk;

import android.content.Context;

import java.io.Serializable;

/**
 * 平台：名称、授权的token和过期时间 (a platform: its name, its authorization's token and expiry
 * time), and the app's id, keys, secret and redirect url there.
 */
public class Platform implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String platformName;
    private String token;
    /**
     * A long taken as the caller sets it; this class neither converts nor compares it.
     */
    private long expiresTime;
    private String appId;
    private String appKey;
    private String appSecret;
    private String apiKey;
    private String redirectUrl;

    /**
     * The context is neither used nor stored; every field starts null or zero until its setter is
     * called.
     */
    public Platform(Context context) {
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
