/*
 * Robolectric tests of the share library through its ShareSDK entry points. For each platform
 * built by platform(), the tests authorize, fetch the account, share and log out, and a Recorder
 * captures what each listener call reported. idle() runs callbacks posted to the main looper
 * before each assertion. Other cases store a Sina token directly, or reach private listener fields
 * by reflection to feed a refused sign-in or a cancel straight in.
 */
package com.android.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.android.sharesdk.sina.api.AccessTokenKeeper;
import com.android.sharesdk.sina.api.SinaWeibo;
import com.android.sharesdk.tencent.qq.api.TencentQQ;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.tauth.IUiListener;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKTest implements Constant {
	/**
	 * Rebuilt by setUp for every test.
	 */
	private Activity activity;

	/** What a platform reported last: the action, and the result or the error. */
	static class Recorder implements PlatformActionListener {
		/**
		 * Boxed, so null shows that no callback came at all.
		 */
		Integer action;
		HashMap<String, Object> res;
		Throwable error;

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			this.action = action;
			this.res = res;
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			this.action = action;
			// A null throwable is replaced so a reported error can be told apart from no error by
			// null checks.
			this.error = t == null ? new Throwable() : t;
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// A cancel stores the negated action, so asserts can tell it from a completion of the
			// same action. A cancelled share records -ACTION_SHARE.
			this.action = -action;
		}
	}

	@Before
	public void setUp() {
		// setup() runs the activity through create, start and resume.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Platform platform(String name) {
		Platform platform = new Platform(activity);
		platform.setPlatformName(name);
		// Every platform in these tests gets the same app key.
		platform.setAppKey("100000002");
		return platform;
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so asynchronous callbacks have landed before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String uid(Recorder recorder) {
		// Throws if no completion arrived, because res is then null.
		return ((PlatformAccount) recorder.res.get(KEY_USER)).getUid();
	}

	@Test
	public void eachPlatformAuthorizesGivesItsUserSharesAndLogsOut() {
		for (String name : new String[] {PLATFORM_SINA, PLATFORM_QQ, PLATFORM_TECENT_WEIBO, PLATFORM_RENREN}) {
			Platform platform = platform(name);
			Recorder authorize = new Recorder();
			ShareSDK.authorize(activity, ACTION_AUTHORIZE, true, platform, authorize);
			idle();
			assertEquals(name, ACTION_AUTHORIZE, (int) authorize.action);
			assertFalse(name, TextUtils.isEmpty(uid(authorize)));
			assertFalse(name, TextUtils.isEmpty(platform.getToken()));
			assertTrue(name, ShareSDK.isAuthorize(activity, platform) && ShareSDK.isAuthorizeValid(activity, platform));

			Recorder account = new Recorder();
			ShareSDK.getAccount(activity, ACTION_ACCOUNT, platform, account);
			idle();
			assertEquals(name, uid(authorize), uid(account));

			Recorder share = new Recorder();
			ShareParam param = new ShareParam();
			param.setContent("hello");
			param.setTargetUrl("http://share.example/baokuan/share/product/1/");
			ShareSDK.share(activity, ACTION_SHARE, platform, param, share);
			idle();
			assertEquals(name, ACTION_SHARE, (int) share.action);
			assertNull(name, share.error);

			// No listener and no idle call: the assertion that follows expects logout to clear
			// authorization at once.
			ShareSDK.logout(activity, ACTION_LOGOUT, platform, null);
			assertFalse(name, ShareSDK.isAuthorize(activity, platform));
		}
		// WeChat only sends the message: it signs in to nothing and answers nothing
		for (String name : new String[] {PLATFORM_WECHAT, PLATFORM_WECHAT_TIMELINE}) {
			Recorder share = new Recorder();
			ShareParam param = new ShareParam();
			param.setContent("hello");
			ShareSDK.share(activity, ACTION_SHARE, platform(name), param, share);
			idle();
			// Null means the listener was never called.
			assertNull(name, share.action);
			assertFalse(name, ShareSDK.isAuthorize(activity, platform(name)));
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void aSinaUserIdBeyondTheIntRangeIsKeptWhole() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		// This uid exceeds Integer.MAX_VALUE, 2147483647, so any pass through int would change it.
		// The test expects the string back unchanged.
		token.setUid("5000000001");
		token.setToken("kept");
		// The expiry is one minute ahead so the stored token is still valid when read.
		token.setExpiresTime(System.currentTimeMillis() + 60000);
		// Stored where the Sina platform reads its token, so getAccount answers from it without a
		// sign-in.
		AccessTokenKeeper.writeAccessToken(activity, token);
		Recorder account = new Recorder();
		ShareSDK.getAccount(activity, ACTION_ACCOUNT, platform(PLATFORM_SINA), account);
		idle();
		assertEquals("5000000001", uid(account));
	}

	@Test
	public void aRefusedSignInAProfileWithoutTokenAndACancelledShareReachTheListener() throws Exception {
		// Sina answers a sign-in of an app it doesn't know with a code and no token
		SinaWeibo sina = new SinaWeibo(activity, platform(PLATFORM_SINA));
		Recorder signIn = new Recorder();
		// Set by hand as authorize would set them, because the auth listener is called directly
		// below.
		sina.action = ACTION_AUTHORIZE;
		sina.platformActionListener = signIn;
		Bundle refused = new Bundle();
		refused.putString("code", "21337");
		((WeiboAuthListener) field(sina, "mWeiboAuthListener")).onComplete(refused);
		// A bundle with a code and no token must end in onError for the authorize action.
		assertEquals(ACTION_AUTHORIZE, (int) signIn.action);
		assertNotNull(signIn.error);

		// Tencent Weibo answers a profile request without a token with an error reply
		Recorder profile = new Recorder();
		ShareSDK.getAccount(activity, ACTION_ACCOUNT, platform(PLATFORM_TECENT_WEIBO), profile);
		idle();
		assertEquals(ACTION_ACCOUNT, (int) profile.action);
		assertNotNull(profile.error);

		// the user leaves QQ's share dialog
		TencentQQ qq = new TencentQQ(activity, platform(PLATFORM_QQ));
		Recorder share = new Recorder();
		qq.platformActionListener = share;
		((IUiListener) field(qq, "mShareListener")).onCancel();
		// The cancel is recorded as the negated share action.
		assertEquals(-ACTION_SHARE, (int) share.action);
	}

	@Test
	public void theLibraryScreenOpens() {
		// Checks only that the library's MainActivity lays out with its share button showing.
		assertTrue(activity.findViewById(R.id.share_button).isShown());
	}
}
