/*
 * Fills the static Init fields with device data, app version, launch flag and cache path, then
 * sets up user data through UserHelper; BaseApplication creates it as its default
 * IApplicationParams.
 */
package com.android.frame.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.frame.util.Init;
import com.android.frame.util.SystemUtil;
import com.android.frame.util.UserHelper;

public class  ApplicationParamsImpl implements IApplicationParams {

	private Context mContext;
	public ApplicationParamsImpl(Context context) {
		mContext = context;
	}

	/*
	 * @see com.android.frame.app.IApplicationParams#init(android.content.Context)
	 */
	@Override
	public void init(Context context) {
		// Init is filled before UserHelper.initUser runs.
		initVersion();

		// 初始化User信息
		UserHelper.initUser(context);
	}

	/**
	 * 初始化版本信息
	 */
	private void initVersion() {
		Init.DEVICE_OS = Build.VERSION.RELEASE;
		Init.DEVICE_MODEL = Build.MODEL;
		// Device values use the constructor's context, not the one passed to init.
		Init.DEVICE_ID = SystemUtil.getDeviceUUID(mContext);
		Init.DEVICE_MAC = SystemUtil.getLocalMacAddress(mContext);
		Init.DEVICE_IP = SystemUtil.getLocalIpAddress(mContext);

		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			Init.APP_VERSION_CODE = info.versionCode;
			Init.APP_VERSION_NAME = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.d(ApplicationParamsImpl.class.getName(),"====== version code : " + Init.APP_VERSION_CODE);

		Init.hasLaunched = SystemUtil.hasLaunched(mContext);

		Init.CACHE_PATH = SystemUtil.getCachePath(mContext);
		Log.d(Init.class.getName(),"init.path is : " +Init.CACHE_PATH);

		// The temporary paths are reset to empty on every init.
		Init.TMPPATH = "";
		Init.TMPPATHPIC = "";

	}
}
