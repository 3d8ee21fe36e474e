package com.android.sharesdk;

import android.content.Context;

import java.io.Serializable;

/**
 * 平台：名称、授权的token和过期时间
 */
public class Platform implements Serializable {
    private static final long serialVersionUID = 1L;

    private String platformName;
    private String token;
    private long expiresTime;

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
}
