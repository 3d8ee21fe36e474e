/*
 * Stand-in for the QQ connect SDK's error of a sign-in or share screen.
 */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
	public String errorDetail;
}
