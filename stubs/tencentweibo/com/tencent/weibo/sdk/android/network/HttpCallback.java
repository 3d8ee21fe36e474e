/*
 * Stand-in for the Tencent Weibo SDK's request callback; the result is a ModelResult.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object result);
}
