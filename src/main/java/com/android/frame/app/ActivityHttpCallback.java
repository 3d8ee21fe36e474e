package com.android.frame.app;

public interface ActivityHttpCallback {

	public void onSuccess(int httpNum, String respStr);

	public void onFailure(int httpNum, String erroStr);
}
