/*
 * Stand-in for the Renren SDK's token: the token, when it was given (ms) and its lifetime (s).
 */
package com.renn.rennsdk;

public class AccessToken {
	public String accessToken;
	public long requestTime;
	public long expiresIn;
}
