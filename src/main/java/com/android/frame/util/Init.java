/*
 * Process-wide mutable static fields for app, device, cache-path and session values that any class
 * may read or assign; SystemUtil.initDeviceInfo fills the four screen fields and
 * UserHelper.initUser empties the three session ones.
 */
package com.android.frame.util;

/**
 * 应用程序及设备的全局参数
 */
public class Init {

	public static String APP_NAME = "";
	public static int APP_VERSION_CODE;
	public static String APP_VERSION_NAME;

	public static String DEVICE_OS;
	public static String DEVICE_MODEL;
	public static String DEVICE_ID;
	public static String DEVICE_MAC;
	public static String DEVICE_IP;
	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;
	public static float DEVICE_DENSITY;
	public static int DEVICE_DENSITY_DPI;

	public static String CACHE_PATH;
	public static String TMPPATH;
	public static String TMPPATHPIC;

	public static boolean hasLaunched;

	public static String sessionid;
	public static String tmpsessionid;
	public static String authToken;
}
