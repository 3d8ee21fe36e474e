/*
 * Stand-in for the Tencent Weibo SDK's account: the token that requests carry.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private String accessToken;
	private long expiresIn;

	public AccountModel() {
	}

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
