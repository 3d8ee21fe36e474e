package com.android.frame.core;

import android.content.Context;

import com.android.frame.http.AsyncHttpResponseHandler;

/**
 * 消息服务接口
 */
public interface IBaseService {

	/**
	 * 取得最新版本
	 * 
	 * @param responseHandler
	 */
	public void getVersionInfo(Context context, AsyncHttpResponseHandler responseHandler);

}
