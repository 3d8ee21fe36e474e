package com.ralvovel.taobaokuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.android.frame.app.ActivityHttpCallback;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server once and waits for the app's requests to come back. */
public class AppTestSupport {

	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** Runs the main looper until the condition holds; fails after thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Checked before the first wait, so a condition that already holds returns at once.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out");
			}
			// The sleep gives background work time to finish. Idling then runs what it posted to
			// the main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in as LoginActivity does. */
	public static void login(final MyApplication app, String email, String password) throws Exception {
		final AccountManager accounts = (AccountManager) app.getService("service_account");
		accounts.login(app, email, password, new ActivityHttpCallback() {
			@Override
			public void onSuccess(int status, String result) {
				accounts.afterRegisterOrLogin(app, JsonParser.parseAccount(result));
			}

			@Override
			public void onFailure(int status, String result) {
				fail(result);
			}
		});
		// afterRegisterOrLogin runs in the callback, so isLogin turns true only once the reply has
		// been handled.
		waitFor(() -> accounts.isLogin());
	}

	/** Lets the splash's delay pass. */
	public static void passSplash() {
		// Moves the looper's clock five seconds on, running everything posted with a delay up to
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000));
	}
}
