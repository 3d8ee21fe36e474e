/*
 * Callback pair reporting an HTTP status code and result text.
 */
package com.android.frame.app;

public interface ActivityHttpCallback {

	public void onSuccess(int status, String result);

	public void onFailure(int status, String result);
}
