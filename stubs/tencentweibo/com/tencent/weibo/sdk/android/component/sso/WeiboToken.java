/*
 * Stand-in for the Tencent Weibo SDK's token: the token, its lifetime in seconds and the openid.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
}
