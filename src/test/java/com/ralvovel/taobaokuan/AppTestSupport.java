package com.ralvovel.taobaokuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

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
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the splash's delay pass. */
	public static void passSplash() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000));
	}
}
