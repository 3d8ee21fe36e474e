/*
 * Abstract startup initializer for a first screen: it keeps the context, creates a default
 * BaseService if none is set, and fills device info only when given an Activity. It then passes
 * version lookup to the subclass's initVersion.
 */
package com.android.frame.app;

import android.app.Activity;
import android.content.Context;

import com.android.frame.bean.Version;
import com.android.frame.core.BaseService;
import com.android.frame.core.IBaseService;
import com.android.frame.util.SystemUtil;

public abstract class WelcomActivityParamsImpl implements IApplicationParams {
	protected IBaseService service;
	protected Context mContext;

	@Override
	public void init(Context context) {
		mContext = context;
		// A subclass may assign service beforehand to replace the default.
		if (service == null) {
			service = new BaseService();
		}

		if(context instanceof Activity){
			Activity activity = (Activity) context;
			//手机相关信息的初始化放到第一个页面
			SystemUtil.initDeviceInfo(activity);
		}

		initVersion(context);
	}

	/**
	 * 跳转
	 */
	public abstract void redirect(Context context);

	/**
	 * 获取版本信息
	 */
	public abstract void initVersion(Context context);

	public abstract void updateVersion(final Version currentVersion);

}
