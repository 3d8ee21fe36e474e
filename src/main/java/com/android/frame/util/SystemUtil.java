/*
 * Static helpers over Android services: cache path, device identity and addresses, a launched
 * flag, screen metrics, connectivity, date building and parsing, and loading dialogs and toasts.
 * The device UUID and the launched flag share one private preferences file, written with commit so
 * the value is on disk before the call returns. initDeviceInfo is the one method that writes into
 * Init; the others return their result or act on the UI.
 */
package com.android.frame.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 系统工具
 */
public class SystemUtil {
	private static final String PREFERENCES_NAME = "frame_system";

	public static String getCachePath(Context context) {
		return context.getCacheDir().getPath();
	}

	/**
	 * 设备标识：第一次生成后保存
	 */
	public static String getDeviceUUID(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String uuid = pref.getString("device_uuid", "");
		// Empty means nothing stored yet; the first call generates a random UUID and every later
		// call returns that stored value until app data is cleared.
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString("device_uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4, so IPv6 addresses are skipped; the first
					// non-loopback IPv4 address in interface order wins.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Empty when no such address exists or the interfaces cannot be listed.
		return "";
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Null-checked at each step, so a missing WiFi service or connection info yields an empty
		// string rather than an exception.
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	public static boolean hasLaunched(Context context) {
		// false until setLaunched has stored a value.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("has_launched", false);
	}

	public static void setLaunched(Context context, boolean launched) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean("has_launched", launched).commit();
	}

	/**
	 * 屏幕相关信息
	 */
	public static void initDeviceInfo(Activity activity) {
		// Fills the four screen fields of Init from the default display's metrics as they stand
		// when called.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Init.DEVICE_WIDTH = dm.widthPixels;
		Init.DEVICE_HEIGHT = dm.heightPixels;
		Init.DEVICE_DENSITY = dm.density;
		Init.DEVICE_DENSITY_DPI = dm.densityDpi;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * @param month 1 - 12
	 */
	public static Date getTime(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so hour, minute, second and millisecond are zero and the
		// result is local midnight of that day.
		calendar.clear();
		// Calendar months are zero-based, so month 3 is stored as 2; the calendar is lenient by
		// default, so month 13 rolls over to January of the next year.
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	/**
	 * 服务器的UTC时间转为本地时间，格式不对时返回null
	 */
	public static Date UTC2LocalTime(String utcTime) {
		if (utcTime == null) {
			return null;
		}
		// A new formatter per call, since SimpleDateFormat is not thread-safe; parse(String)
		// ignores text after the seconds, such as a zone suffix.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// The text is read as UTC; the returned Date is an instant and shows as local time only
		// when formatted.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(utcTime);
		} catch (ParseException e) {
			return null;
		}
	}

	public static ProgressDialog showLoadingDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Back press dismisses it; the caller keeps the returned dialog to dismiss it when loading
		// ends.
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	public static void showToast(Context context, String text) {
		// Uses the short duration.
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
