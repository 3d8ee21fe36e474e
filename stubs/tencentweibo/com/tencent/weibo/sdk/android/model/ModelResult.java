/*
 * Stand-in for the Tencent Weibo SDK's request result: whether it succeeded and the reply.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean success;
	private final Object obj;

	public ModelResult(boolean success, Object obj) {
		this.success = success;
		this.obj = obj;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getObj() {
		return obj;
	}
}
