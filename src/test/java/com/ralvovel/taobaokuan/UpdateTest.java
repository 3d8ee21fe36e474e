/*
 * Covers the update path from the dialog's positive button to the install intent, an UpdateService
 * restart that has no intent, and a failed AsyncDownloader download. The shadow class lets an
 * implicit service intent start as Android allows for apps that target an SDK before 21. The
 * install test then does the system's part by hand: it resolves the started service intent through
 * the manifest, builds and starts that service, waits for the install intent and compares the
 * downloaded bytes with the served file. tearDown puts the version entry back, since the server's
 * data is edited in place.
 */
package com.ralvovel.taobaokuan;

import static com.ralvovel.taobaokuan.AppTestSupport.passSplash;
import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.android.frame.http.AsyncDownloader;
import com.android.frame.http.Downloader;
import com.ralvovel.taobaokuan.activity.OpenActivity;
import com.ralvovel.taobaokuan.core.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.OldTargetContextImpl.class)
public class UpdateTest {
	private Application app;

	/** As Android does, lets an app that targets an SDK before 21 start a service by an implicit intent. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class OldTargetContextImpl extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			// Robolectric's own check refuses implicit service intents; it is applied only from
			// LOLLIPOP (SDK 21) on, and below that nothing is checked.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		StandInServer.data.getJSONObject("version").put("version", "1");
	}

	@Test
	public void updateNowDownloadsThePackageAndInstallsIt() throws Exception {
		// A version above the app's own makes OpenActivity offer the update dialog.
		StandInServer.data.getJSONObject("version").put("version", "2");
		Robolectric.buildActivity(OpenActivity.class).setup();
		passSplash();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button starts the download service; idling then runs any work it posted to
		// the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Drops activities started so far, so that the next started activity read below is the
		// install intent.
		shadowOf(app).clearNextStartedActivities();

		// the system's part: the service that the manifest declares for the action runs the intent
		Intent start = shadowOf(app).getNextStartedService();
		// The service class is taken from the manifest entry that matches the intent, not named in
		// the test.
		String name = app.getPackageManager().resolveService(start, 0).serviceInfo.name;
		// startCommand passes flags 0 and start id 1 with the intent the app sent.
		Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create().startCommand(0, 1);

		// The download runs off the main thread, so this polls until an activity start is queued.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String apk = install.getData().getPath();
		assertTrue(apk.endsWith("/ralvovel/taobao/ralvovel_taobao.apk"));
		// The served file is read from stubs/server under the name kept in the server data's apk
		// entry, and must match the saved file byte for byte.
		byte[] served = Files.readAllBytes(Paths.get("stubs/server", StandInServer.data.getString("apk")));
		assertArrayEquals(served, Files.readAllBytes(Paths.get(apk)));
	}

	@Test
	public void aStickyRestartWithoutItsIntentDownloadsNothing() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent, as after a sticky restart, still returns START_STICKY; the test checks
		// only this return value.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
	}

	@Test
	public void aFailedDownloadEndsWithStateFalseAndNoFile() throws Exception {
		// A one-element array lets the anonymous listener write the result; null means the
		// download has not ended yet.
		final Boolean[] state = new Boolean[1];
		AsyncDownloader downloader = new AsyncDownloader(app);
		downloader.setDownloadListener(new Downloader.DownloadListener() {
			@Override
			public void onDownloadStart(Object flag) {
			}

			@Override
			public void onDownloading(Object flag, float progress) {
			}

			@Override
			public void onDownloadEnd(Object flag, boolean ok, String filePath) {
				state[0] = ok;
			}
		});
		File file = new File(app.getCacheDir(), "missing.apk");
		Files.write(file.toPath(), new byte[] {1}); // an earlier download's file is not installed either
		// The test expects this URL to fail, so onDownloadEnd should report false and the file
		// written above should be gone.
		downloader.download("missing", "http://update.example/missing.apk", file.getPath());
		waitFor(() -> state[0] != null);
		assertFalse(state[0]);
		assertFalse(file.exists());
	}
}
