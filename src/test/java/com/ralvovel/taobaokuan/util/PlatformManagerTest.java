/*
 * Robolectric tests for the PlatformManager that the application registers as "service_platform".
 * They cover third-party login, binding and unbinding a platform, and how authorization expiry is
 * judged. Each test talks to a local server that setUp starts and tearDown restarts, so users and
 * bindings made in one test never reach the next. The login helper drives authorize with a
 * listener and polls until the account arrives. The expiry test rewrites each SDK's saved time so
 * that isAuthorize stays true while isAuthValid turns false.
 */
package com.ralvovel.taobaokuan.util;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.sharesdk.Constant;
import com.android.sharesdk.MainActivity;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.android.sharesdk.PlatformKeeper;
import com.android.sharesdk.ShareSDK;
import com.android.sharesdk.tencent.qq.api.QQAccessTokenKeeper;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.ralvovel.taobaokuan.AppTestSupport;
import com.ralvovel.taobaokuan.GlobalData;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.view.ThirdLoginView.OnThirdLoginListener;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
	private MyApplication app;
	private Activity activity;
	private PlatformManager manager;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The manager is looked up by service name rather than constructed, so the tests exercise
		// the instance the application itself registers.
		manager = (PlatformManager) app.getService("service_platform");
	}

	/** The server forgets the users and bindings made here. */
	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
		// Starting again right after the stop leaves a fresh server running even after the last
		// test of the class.
		AppTestSupport.startServer();
	}

	/** Logs in with the platform, as ThirdLoginView does, and gives the account. */
	private Account login(String platformName) throws Exception {
		// A one-element array lets the anonymous listener hand its result out, since captured
		// locals must be effectively final.
		final Account[] account = new Account[1];
		manager.authorize(activity, platformName, new OnThirdLoginListener() {
			@Override
			public void onAfterLogin(Account loggedIn) {
				account[0] = loggedIn;
			}

			@Override
			public void onError(int code, String message) {
				// Any platform error fails the test here rather than leaving account[0] null for
				// the wait below.
				fail(code + " " + message);
			}
		});
		// account[0] is set only by onAfterLogin, so this waits until the login has fully
		// finished.
		waitFor(() -> account[0] != null);
		return account[0];
	}

	@Test
	public void aPlatformLoginSignsInThroughOpenLoginAndIsKept() throws Exception {
		Account account = login("renren");
		assertEquals("Renren user 300000001", account.getScreenName());
		assertTrue(new AccountHelper().isLogin());
		Platform kept = PlatformKeeper.readPlatform(app, "renren");
		assertFalse(kept.getToken().isEmpty());
		// The token PlatformKeeper saved under "renren" must equal the one in the account restored
		// by AccountHelper.initAccount, which shows the login persisted both copies.
		assertEquals(kept.getToken(), AccountHelper.initAccount(app).getPlatformAccount().getPlatform().getToken());
		assertTrue(manager.isAuthorize(activity, "renren") && manager.isAuthValid(activity, "renren"));
	}

	@Test
	public void aBoundPlatformLogsInToTheSameAccountUntilUnbound() throws Exception {
		// Logs in by email first and waits until the global account is user "1", so the bind below
		// attaches sina to that account.
		AppTestSupport.login(app, "demo@shop.test", "demo123");
		waitFor(() -> "1".equals(GlobalData.account.getUserId()));
		final Throwable[] error = new Throwable[1];
		final boolean[] bound = new boolean[1];
		manager.bind(activity, "sina", new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				bound[0] = true;
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				error[0] = t;
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		// Waits for either outcome, so a failed bind reports its throwable instead of hanging.
		waitFor(() -> bound[0] || error[0] != null);
		assertNull(error[0]);
		assertTrue(manager.isAuthValid(activity, "sina"));
		// A later sina login must land on user "1", the account the platform was bound to.
		assertEquals("1", login("sina").getUserId());

		// The checks follow with no wait, so they expect unBind to clear the local authorization
		// before it returns; the listener is null here.
		manager.unBind(activity, "sina", null);
		assertFalse(manager.isAuthorize(activity, "sina"));
		// After unbinding, the kept platform still reads back, but with an empty token rather than
		// null.
		assertEquals("", PlatformKeeper.readPlatform(app, "sina").getToken());
	}

	@Test
	public void anExpiredAuthorizationIsNoLongerValid() {
		Platform qq = new Platform(activity);
		qq.setPlatformName(Constant.PLATFORM_QQ);
		ShareSDK.authorize(activity, Constant.ACTION_AUTHORIZE, false, qq, null);
		// Idling the main looper runs whatever authorize queued there before validity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.isAuthValid(activity, Constant.PLATFORM_QQ));

		// QQ keeps its expiry in milliseconds; a time one second in the past makes the token stale
		// while it is still stored.
		QQAccessTokenKeeper.writePersistent(activity, "expires_in", System.currentTimeMillis() - 1000);
		assertTrue(manager.isAuthorize(activity, Constant.PLATFORM_QQ));
		assertFalse(manager.isAuthValid(activity, Constant.PLATFORM_QQ));

		// a Tencent Weibo token given eight days ago, for seven
		Platform weibo = new Platform(activity);
		weibo.setPlatformName(Constant.PLATFORM_TECENT_WEIBO);
		weibo.setAppKey("100000002");
		ShareSDK.authorize(activity, Constant.ACTION_AUTHORIZE, false, weibo, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.isAuthValid(activity, Constant.PLATFORM_TECENT_WEIBO));
		// Tencent Weibo keeps the authorize time as a string of seconds, hence the division by
		// 1000.
		Util.saveSharePersistent(activity, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000 - 8 * 24 * 3600));
		assertTrue(manager.isAuthorize(activity, Constant.PLATFORM_TECENT_WEIBO));
		assertFalse(manager.isAuthValid(activity, Constant.PLATFORM_TECENT_WEIBO));
	}
}
