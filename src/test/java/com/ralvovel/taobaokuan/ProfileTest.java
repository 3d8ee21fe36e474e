/*
 * Robolectric tests cover the profile tab, the setting screen, the platform binding buttons,
 * logout and the share popup and share screen, all against StandInServer. Most tests log in first
 * through AppTestSupport.login, then profile builds MainActivity, switches to the profile tab and
 * waits until its layout and its two server loads are in place. The app's services come from
 * MyApplication.getService by name ("service_account", "service_platform", "service_question"),
 * and tests read and change that shared state directly. setUp clears the FragmentController's
 * cached tabs so each test starts on a fresh main screen.
 */
package com.ralvovel.taobaokuan;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.frame.util.Init;
import com.ralvovel.taobaokuan.activity.LoginActivity;
import com.ralvovel.taobaokuan.activity.MainActivity;
import com.ralvovel.taobaokuan.activity.SettingActivity;
import com.ralvovel.taobaokuan.activity.ShareActivity;
import com.ralvovel.taobaokuan.activity.ShareActivity.OnShareListener;
import com.ralvovel.taobaokuan.activity.SharePopActivity;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.fragment.FragmentController;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.PlatformManager;
import com.ralvovel.taobaokuan.util.QuestionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The profile tab, the setting screen and the share screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Cast to MyApplication so getService is reachable.
	 */
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		Init.DEVICE_WIDTH = 480; // the splash records it
		FragmentController.getInstance(app).clear(); // the tabs of an earlier test's main screen
	}

	/** The server forgets the favourites and bindings made here. */
	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
		AppTestSupport.startServer();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The main screen as MAIN opens it, on its profile tab with the account's score and favourites loaded. */
	private ActivityController<MainActivity> profile() throws Exception {
		// The controller is returned, not only the activity, so a test can pause and resume it
		// later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent("com.ralvovel.taobaokuan.action.MAIN")).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.profile_tab_button).performClick();
		// A logout button means the profile layout for a logged-in account is shown, and non-empty
		// score and favourites texts mean both server loads have finished.
		waitFor(() -> main.findViewById(R.id.profile_logout_button) != null
				&& text(main, R.id.profile_lastest_pop_score_text_view).length() > 0
				&& text(main, R.id.profile_pop_setting_text_view).length() > 0);
		return controller;
	}

	@Test
	public void theProfileShowsTheAccountItsLinksAndSavesTheChosenFavourites() throws Exception {
		// Logged in before the main screen is built so the profile shows this account rather than
		// asking for a login.
		AppTestSupport.login(app, "demo@shop.test", "demo123");
		ActivityController<MainActivity> controller = profile();
		MainActivity main = controller.get();
		assertEquals("Demo", text(main, R.id.profile_nickname_text_view));
		assertEquals("demo@shop.test", text(main, R.id.profile_account_text_view));
		// The score template filled with 2, 1 and 2 from the demo account's latest score, with its
		// award not yet collected.
		assertEquals(app.getString(R.string.profile_my_score_template, 2, 1, 2), text(main, R.id.profile_lastest_pop_score_text_view));
		assertEquals(app.getString(R.string.profile_my_score_state_unget), text(main, R.id.profile_lastest_pop_award_state_text_view));
		assertEquals(app.getString(R.string.profile_my_score_bonus_template, 100), text(main, R.id.profile_lastest_pop_bonus_text_view));
		// Each favourite category is followed by a space, so two give "Shoes Sport " with a
		// trailing space.
		assertEquals("Shoes Sport ", text(main, R.id.profile_pop_setting_text_view));

		int[] rows = { R.id.profile_my_score_layout, R.id.profile_operating_guide_layout,
				R.id.profile_edit_screenname_layout, R.id.profile_edit_password_layout };
		String[] actions = { "SCORE", "OPERATING", "EDITINFO", "EDITPSW" };
		// rows and actions pair by index; getNextStartedActivity consumes each start, so every
		// pass sees only its own click's intent.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals("com.ralvovel.taobaokuan.action." + actions[i], shadowOf(main).getNextStartedActivity().getAction());
		}

		// the setting screen starts from the favourites: Sport off, Clothes on; a new category has no icon
		StandInServer.data.getJSONArray("categories").put("Garden");
		// Added before the setting screen opens, so "Garden" is its last entry, index 15 of 16.
		main.findViewById(R.id.profile_setting_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// A copy is used so the original intent can still be handed to receiveResult as the
		// request.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new Intent(intent)).setup().get();
		final ListView list = (ListView) setting.findViewById(R.id.setting_list_view);
		// The adapter is set only after the categories load.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("Garden", ((TextView) list.getAdapter().getView(15, null, list).findViewById(R.id.setting_item_category_name_text_view)).getText().toString());
		// Index 3 is Sport, checked because it is a favourite; a click unchecks it, and the click
		// on index 0 checks Clothes.
		View sport = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, sport.findViewById(R.id.setting_item_check_image_view).getVisibility());
		sport.performClick();
		list.getAdapter().getView(0, null, list).performClick();
		// The right text saves the choice, and the screen finishes once that is done.
		setting.findViewById(R.id.right_text).performClick();
		waitFor(() -> setting.isFinishing());
		// Robolectric does not pass results between separately built activities, so the setting's
		// result is delivered to main by hand.
		shadowOf(main).receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		assertEquals("Shoes Clothes ", text(main, R.id.profile_pop_setting_text_view));
		// the server kept them: the profile reloads them when it comes back
		((TextView) main.findViewById(R.id.profile_pop_setting_text_view)).setText("");
		controller.pause().resume();
		waitFor(() -> "Shoes Clothes ".equals(text(main, R.id.profile_pop_setting_text_view)));
	}

	@Test
	public void thePlatformButtonsBindUnbindAndReactivateAndLogoutEndsAll() throws Exception {
		AppTestSupport.login(app, "demo@shop.test", "demo123");
		// a Renren sign-in whose token has expired
		app.getSharedPreferences("renren_sdk", Context.MODE_PRIVATE).edit().putString("access_token", "old")
				.putLong("request_time", 1).putLong("expires_in", 1).commit();
		// A request time and lifetime of 1 put the renren token's expiry long past, so its button
		// shows the active label rather than unbind.
		MainActivity main = profile().get();
		final Button sina = (Button) main.findViewById(R.id.profile_platform_sina_state_button);
		final Button renren = (Button) main.findViewById(R.id.profile_platform_renren_state_button);
		final String bind = app.getString(R.string.platform_state_bind);
		final String unbind = app.getString(R.string.platform_state_unbind);
		assertEquals(bind, sina.getText().toString());
		assertEquals(bind, text(main, R.id.profile_platform_tencent_state_button));
		assertEquals(app.getString(R.string.platform_state_active), renren.getText().toString());

		// The first click binds sina, asynchronously; the second asks to unbind and the positive
		// button confirms.
		sina.performClick();
		waitFor(() -> unbind.equals(sina.getText().toString()));
		sina.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(bind, sina.getText().toString());
		PlatformManager platforms = (PlatformManager) app.getService("service_platform");
		assertFalse(platforms.isAuthorize(main, "sina"));
		// Clicking the expired renren sign-in renews it, after which it reads unbind and its token
		// is valid again.
		renren.performClick();
		waitFor(() -> unbind.equals(renren.getText().toString()));
		assertTrue(platforms.isAuthValid(main, "renren"));

		QuestionManager questions = (QuestionManager) app.getService("service_question");
		// Set here so the logout below can be shown to clear finished papers.
		questions.setFinished(app, "4");
		main.findViewById(R.id.profile_logout_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Logout clears the login, the platform sign-ins and the finished papers, then hides the
		// profile and shows the home tab.
		assertFalse(((AccountManager) app.getService("service_account")).isLogin());
		assertFalse(platforms.isAuthorize(main, "renren"));
		assertFalse(questions.isFinished(app, "4"));
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("profile").isHidden());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("main").isVisible());
		// the profile tab, clicked again as logout does, asks for a login
		assertEquals("com.ralvovel.taobaokuan.action.LOGIN", shadowOf(main).getNextStartedActivity().getAction());
	}

	/** Logs out from the profile tab, logs in with the email account and opens the tab again. */
	private void switchAccount(MainActivity main, String email, String password) throws Exception {
		// The idle lets logout complete before the next login; the final click reopens the profile
		// tab, whose score loads asynchronously, so callers wait on it.
		main.findViewById(R.id.profile_logout_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AppTestSupport.login(app, email, password);
		main.findViewById(R.id.profile_tab_button).performClick();
	}

	@Test
	public void aPlatformAccountHasNoAccountOrPasswordRowsAndTheNextEmailLoginsHaveThemAndTheirScores() throws Exception {
		// The platform sign-in needs an activity, so a LoginActivity is built to host it, with no
		// listener.
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent("com.ralvovel.taobaokuan.action.LOGIN")).setup().get();
		((PlatformManager) app.getService("service_platform")).authorize(login, "renren", null);
		final AccountManager accounts = (AccountManager) app.getService("service_account");
		// The platform sign-in logs in asynchronously.
		waitFor(() -> accounts.isLogin());
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("com.ralvovel.taobaokuan.action.MAIN")).setup().get();
		main.findViewById(R.id.profile_tab_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An account made by a platform sign-in shows neither the account row nor the change
		// password row.
		assertEquals(View.GONE, main.findViewById(R.id.profile_account_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.profile_edit_password_layout).getVisibility());

		switchAccount(main, "ann@shop.test", "ann123");
		assertEquals(View.VISIBLE, main.findViewById(R.id.profile_account_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.profile_edit_password_layout).getVisibility());
		// a score without a bonus shows no award; the next account's score with one shows it
		waitFor(() -> text(main, R.id.profile_lastest_pop_score_text_view).length() > 0);
		assertEquals(View.GONE, main.findViewById(R.id.profile_lastest_pop_bonus_text_view).getVisibility());
		switchAccount(main, "demo@shop.test", "demo123");
		final String bonus = app.getString(R.string.profile_my_score_bonus_template, 100);
		// The test waits on the bonus text, not the score text, since the score text is already
		// non-empty from the previous account.
		waitFor(() -> bonus.equals(text(main, R.id.profile_lastest_pop_bonus_text_view)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.profile_lastest_pop_bonus_text_view).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.profile_lastest_pop_award_state_text_view).getVisibility());
	}

	/** A product as the home screen's products come. */
	private static Product product() {
		Product product = new Product();
		// The id 411 becomes part of the share link checked below.
		product.setId("411");
		product.setTitle("Red shoes");
		product.setImages(new String[] { "http://img.example/images/411.png" });
		product.setUrl("http://www.shop.example/item/411");
		return product;
	}

	/** Opens the share popup on a product, as the product's share button does, and clicks one of its targets. */
	private void sharePop(int target) {
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.SHAREPOP").putExtra("intent_product", product());
		SharePopActivity pop = Robolectric.buildActivity(SharePopActivity.class, intent).setup().get();
		// The popup activity shows a PopupWindow at setup, found through the application's shadow.
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(target).performClick();
		// Any share target click finishes the popup activity.
		assertTrue(pop.isFinishing());
	}

	@Test
	public void aProductIsSharedToOnePlatformAndThenToAllBoundOnes() throws Exception {
		sharePop(R.id.share_one_key_btn);
		// With no platform bound, one-key sharing only shows this toast.
		assertEquals(app.getString(R.string.toast_can_not_one_key_share), ShadowToast.getTextOfLatestToast());

		sharePop(R.id.share_sina_btn);
		// The share screen is started from the application context, so it is read from the
		// application's shadow.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.ralvovel.taobaokuan.action.SHARE", intent.getAction());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		String template = app.getString(R.string.share_template, "http://share.example/baokuan/share/product/411/");
		// The counter shows 140 minus the text length: the template alone leaves 140 minus its
		// length, and typing "Look" removes 4 more, giving 136 minus it.
		assertEquals(String.valueOf(140 - template.length()), text(share, R.id.share_edit_text_counter_text_view));
		((TextView) share.findViewById(R.id.share_edit_text)).setText("Look");
		assertEquals(String.valueOf(136 - template.length()), text(share, R.id.share_edit_text_counter_text_view));
		// finish tapped again, as after coming back from the platform, shares the same text
		final List<String> shared = new ArrayList<String>();
		// Reflection swaps the private platform manager for a subclass that records each shared
		// text, then shares as before.
		Field manager = ShareActivity.class.getDeclaredField("mPlatformManager");
		manager.setAccessible(true);
		manager.set(share, new PlatformManager((AccountManager) app.getService("service_account")) {
			@Override
			public void share(Context context, String platformName, String content, Product product, OnShareListener listener) {
				shared.add(content);
				super.share(context, platformName, content, product, listener);
			}
		});
		// Two finish taps must record "Look" plus the template twice, so the text is not built up
		// again on the second tap.
		share.findViewById(R.id.right_text).performClick();
		share.findViewById(R.id.right_text).performClick();
		assertEquals(Arrays.asList("Look" + template, "Look" + template), shared);
		waitFor(() -> share.isFinishing());
		assertEquals(app.getString(R.string.success_hint_share_success), ShadowToast.getTextOfLatestToast());

		// the share signed in to Sina, so the one-key share now goes there
		ShadowToast.reset();
		// The toasts were reset just before, so the wait below only sees the toast from this
		// share.
		sharePop(R.id.share_one_key_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}
}
