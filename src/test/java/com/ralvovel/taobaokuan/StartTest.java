/*
 * Launches OpenActivity against StandInServer and checks where it leads: the guide on a first
 * launch and the main screen later, a login from saved credentials, an optional or a forced update
 * dialog set by the server's version entry, and a plain redirect when the server cannot be
 * reached. launch gets past the splash, waits until the screen finishes or shows a dialog, and
 * returns the next started intent, which is null when a dialog held it back. Tests edit the
 * server's data in place without restarting it, so tearDown puts the version entry back.
 */
package com.ralvovel.taobaokuan;

import static com.ralvovel.taobaokuan.AppTestSupport.passSplash;
import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.activity.OpenActivity;
import com.ralvovel.taobaokuan.util.AccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// The server is not restarted between these tests, so a raised version would otherwise
		// carry into the next one.
		StandInServer.data.getJSONObject("version").put("version", "1").put("min_version", "1");
	}

	private Intent launch() throws Exception {
		final OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
		passSplash();
		// The two ways out: finishing means OpenActivity redirected, and a dialog means it stopped
		// to offer an update.
		waitFor(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheGuideAndLaterOnesTheMainScreen() throws Exception {
		assertEquals("com.ralvovel.taobaokuan.action.GUIDE", launch().getAction());
		// The first launch records that the app has launched, which is why the second launch in
		// the same test goes to the main screen instead.
		assertTrue(SystemUtil.hasLaunched(app));
		assertEquals("com.ralvovel.taobaokuan.action.MAIN", launch().getAction());
	}

	@Test
	public void savedEmailAndPasswordLogInAtStart() throws Exception {
		// commit writes synchronously, so the credentials are stored before initAccount reads
		// them.
		app.getSharedPreferences(AccountHelper.CACHE_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString("email", "demo@shop.test").putString("password", "demo123").commit();
		// Loads the saved email and password into the account that the launch then logs in with.
		AccountHelper.initAccount(app);
		launch();
		// The login finishes after launch returns, so this polls for the demo account's user id.
		waitFor(() -> "1".equals(GlobalData.account.getUserId()));
		// The screen name comes from the server's reply and is written back to the saved
		// preferences.
		assertEquals("Demo", app.getSharedPreferences(AccountHelper.CACHE_FILE_NAME, Context.MODE_PRIVATE).getString("screen_name", ""));
		assertTrue(new AccountHelper().isLogin());
	}

	@Test
	public void aWrongSavedPasswordShowsTheError() throws Exception {
		app.getSharedPreferences(AccountHelper.CACHE_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString("email", "demo@shop.test").putString("password", "wrong").commit();
		AccountHelper.initAccount(app);
		launch();
		// The error arrives asynchronously as a toast, so this waits for one before comparing its
		// text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.error_hint_incorrect_username_or_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionOffersTheUpdate() throws Exception {
		// Raising only the version while min_version stays 1 gives the optional update: launch
		// returns null and the negative button is shown.
		StandInServer.data.getJSONObject("version").put("version", "2");
		assertNull(launch());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_version), shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void anOutdatedVersionMustUpdate() throws Exception {
		// A min_version above the app's own forces the update, with its own message and no
		// negative button.
		StandInServer.data.getJSONObject("version").put("version", "3").put("min_version", "2");
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_version_must_update_message), shadowOf(dialog).getMessage().toString());
		assertTrue(!dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void anUnreachableVersionFileJustRedirects() throws Exception {
		// With the server stopped the version request fails, and launch must still redirect
		// without any dialog.
		StandInServer.stop();
		try {
			assertNotNull(launch());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Restarted in finally so that a failed assertion still leaves a server for the tests
			// that follow.
			AppTestSupport.startServer();
		}
	}
}
