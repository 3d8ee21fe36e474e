/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api): only the members this app calls.
 * There is no push service behind it: init only logs, with the debug switch on; an alias is kept
 * on this device and confirmed through the callback on the main thread, and clearing
 * notifications clears this app's notifications. The SDK announces a tapped notice with the
 * ACTION_NOTIFICATION_OPENED broadcast, which the app's receiver declares in the manifest; with
 * no push service here, only a test sends it.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private static final String TAG = "JPushInterface";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
		// Always answers 0, success, on the main thread; the SDK can report failure codes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
