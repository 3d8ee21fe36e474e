package com.ralvovel.taobaokuan.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * An opened push notice brings the main screen back with intent_notification, which makes
 * MainActivity.onNewIntent check for a prize again.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent("com.ralvovel.taobaokuan.action.MAIN");
			main.putExtra("intent_notification", true);
			// NEW_TASK is needed to start an activity from a receiver. CLEAR_TOP with SINGLE_TOP
			// reuses the running main screen, so its onNewIntent runs.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(main);
		}
	}
}
