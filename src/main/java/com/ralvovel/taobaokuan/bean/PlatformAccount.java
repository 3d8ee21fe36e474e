package com.ralvovel.taobaokuan.bean;

import com.android.sharesdk.Platform;

import java.io.Serializable;

/**
 * An account on a social platform: the platform with its token, the user's id and screen name there.
 */
public class PlatformAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The authorized platform from PlatformManager.keepAccount, the same object PlatformKeeper
	 * stored under its name.
	 */
	private Platform platform;
	private String uid;
	private String screenName;

	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
}
