/*
 * Drives the account screens through their own views against StandInServer and checks three
 * places: GlobalData.account, the preferences in AccountHelper.CACHE_FILE_NAME, and the server's
 * Accounts.users and Accounts.sessions. Helpers start a screen by its action, type into its fields
 * and press its buttons, then return without waiting. Replies arrive asynchronously, so each test
 * polls with waitFor on a screen finishing, a toast or a server-side value.
 */
package com.ralvovel.taobaokuan.activity;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvovel.taobaokuan.AppTestSupport;
import com.ralvovel.taobaokuan.GlobalData;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.util.AccountHelper;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.view.base.DrawableEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.StandInServer;

/** Login, registration, logout, forgotten password, platform login and the edit screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private MyApplication app;
	private AccountManager accounts;
	private SharedPreferences saved;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		accounts = (AccountManager) app.getService("service_account");
		saved = app.getSharedPreferences(AccountHelper.CACHE_FILE_NAME, Context.MODE_PRIVATE);
	}

	/** The server forgets the accounts made and changed here, and the app its account. */
	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
		AppTestSupport.startServer();
		new AccountHelper().logout(app);
	}

	private <T extends Activity> T start(Class<T> screen, String action) {
		// The action is the app's prefix plus a name. Example: LOGIN gives
		// com.ralvovel.taobaokuan.action.LOGIN, which the screen is built with.
		return Robolectric.buildActivity(screen, new Intent("com.ralvovel.taobaokuan.action." + action)).setup().get();
	}

	private void type(Activity screen, int id, String text) {
		// DrawableEditText is not cast to EditText; it has its own setText, so the view type is
		// checked first.
		if (screen.findViewById(id) instanceof DrawableEditText) {
			((DrawableEditText) screen.findViewById(id)).setText(text);
		} else {
			((EditText) screen.findViewById(id)).setText(text);
		}
	}

	/**
	 * Fills in and submits the login form, then returns the screen at once; callers wait for the
	 * outcome.
	 */
	private LoginActivity login(String email, String password) {
		LoginActivity login = start(LoginActivity.class, "LOGIN");
		type(login, R.id.login_email_edit_text, email);
		type(login, R.id.login_password_edit_text, password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	private RegisterActivity register(String name, String email, String password) {
		RegisterActivity register = start(RegisterActivity.class, "REGISTER");
		type(register, R.id.register_nick_name_edit_text, name);
		type(register, R.id.register_email_edit_text, email);
		type(register, R.id.register_password_edit_text, password);
		((CheckBox) register.findViewById(R.id.register_agree_check_box)).setChecked(true);
		register.findViewById(R.id.register_button).performClick();
		return register;
	}

	private void waitForToast(int message) throws Exception {
		// Polls until the latest toast's text equals the string resource given by its id.
		waitFor(() -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewAccountIsSavedGetsItsAliasLogsOutAndLogsInAgain() throws Exception {
		RegisterActivity register = register("Bea", "bea@shop.test", "bea123");
		waitFor(register::isFinishing);
		// Every log line written during registration is scanned so that the typed password appears
		// in none of them.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.msg, line.msg.contains("bea123"));
		}
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		String id = GlobalData.account.getUserId();
		assertEquals(id, saved.getString("user_id", ""));
		// The saved preferences keep the password exactly as typed, and the user id matches the
		// logged-in account.
		assertEquals("bea123", saved.getString("password", ""));
		// The device token reaches the server after registration finishes, so it is polled for; it
		// and the push alias are both the user id.
		waitFor(() -> id.equals(Accounts.users.get(id).optString("device_token")));
		assertEquals(id, app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));

		// this device has registered once: a second registration is sent to the register hint
		register("Cy", "cy@shop.test", "cy123");
		// getNextStartedActivity removes each intent it returns, so this steps through the queue
		// until a REGISTERHINT start turns up.
		waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && next.getAction().endsWith("REGISTERHINT");
		});

		accounts.logout(app);
		// logout clears the saved user id to an empty string at once, while removing the server
		// session is polled for.
		assertEquals("", saved.getString("user_id", ""));
		assertFalse(accounts.isLogin());
		waitFor(() -> !Accounts.sessions.containsValue(id));

		// login runs immediately, and waitFor then polls the returned screen's isFinishing.
		waitFor(login("bea@shop.test", "bea123")::isFinishing);
		assertEquals(id, GlobalData.account.getUserId());
		assertEquals("Bea", saved.getString("screen_name", ""));
	}

	@Test
	public void aBadEmailIsRefusedAtOnceAndAWrongPasswordByTheServer() throws Exception {
		login("demo@shop", "demo123");
		// No waitFor here: a malformed email is refused on the click itself, before any server
		// reply.
		assertEquals(app.getString(R.string.error_hint_email_format_not_correct), ShadowToast.getTextOfLatestToast());
		LoginActivity login = login("demo@shop.test", "wrong");
		waitForToast(R.string.error_hint_incorrect_username_or_password);
		// After a wrong password the screen stays open and no account is logged in.
		assertFalse(login.isFinishing() || accounts.isLogin());
	}

	@Test
	public void anEmailAlreadyRegisteredShowsTheServersMessage() throws Exception {
		RegisterActivity register = register("Dee", "demo@shop.test", "dee123");
		// The text is the server's message as sent, not a string resource.
		waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgotPasswordSendsTheMailToAKnownEmailOnly() throws Exception {
		LoginActivity login = start(LoginActivity.class, "LOGIN");
		// The same screen is used twice: the known demo email gets the sent message and an unknown
		// one the error, with the dialog reopened each round.
		for (String email : new String[] {"demo@shop.test", "nobody@shop.test"}) {
			login.findViewById(R.id.login_forget_password_text_view).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.forget_psw_email_edit_text)).setText(email);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitForToast(email.startsWith("demo") ? R.string.success_hint_reset_passwrod_email_has_sent
					: R.string.error_hint_forget_psw_email_is_not_correct);
		}
	}

	private void sinaLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, "LOGIN");
		GridView platforms = (GridView) login.findViewById(R.id.third_login_view);
		// Clicks the first item of the platform grid; the test below finds it leads to a sina
		// login.
		platforms.performItemClick(null, 0, 0);
		waitFor(login::isFinishing);
	}

	@Test
	public void aSinaLoginEndsLoggedInKeepsItsNicknameAndLogsInAsThePlatformUserAtStart() throws Exception {
		sinaLogin();
		assertTrue(accounts.isLogin());
		assertTrue(GlobalData.account.getScreenName().startsWith("Weibo user"));
		assertEquals("sina", saved.getString("platform_name", ""));

		// a nickname given later stays at the next platform login
		EditScreenNameActivity name = start(EditScreenNameActivity.class, "EDITINFO");
		type(name, R.id.edit_screen_name_edit_text, "Sam");
		name.findViewById(R.id.right_text).performClick();
		waitFor(name::isFinishing);
		accounts.logout(app);
		sinaLogin();
		assertEquals("Sam", GlobalData.account.getScreenName());

		// the next start logs in through the saved platform account and keeps it
		GlobalData.account = new Account();
		final Account started = AccountHelper.initAccount(app);
		Robolectric.buildActivity(OpenActivity.class).setup();
		// OpenActivity's login replaces GlobalData.account, so the test waits for the reference to
		// change.
		waitFor(() -> GlobalData.account != started);
		assertEquals("sina", GlobalData.account.getPlatformAccount().getPlatform().getPlatformName());
	}

	@Test
	public void theNicknameAndPasswordChangesReachTheServerAndTheSavedAccount() throws Exception {
		AppTestSupport.login(app, "demo@shop.test", "demo123");
		// The helper's login finishes asynchronously; the demo account's id is 1.
		waitFor(() -> "1".equals(GlobalData.account.getUserId()));

		EditScreenNameActivity name = start(EditScreenNameActivity.class, "EDITINFO");
		type(name, R.id.edit_screen_name_edit_text, "Dem");
		name.findViewById(R.id.right_text).performClick();
		waitFor(name::isFinishing);
		// The new nickname must be on the server's user record and in the saved preferences.
		assertEquals("Dem", Accounts.users.get("1").optString("screen_name"));
		assertEquals("Dem", saved.getString("screen_name", ""));

		EditPasswordActivity password = start(EditPasswordActivity.class, "EDITPSW");
		// A wrong old password gets the error toast and leaves the screen open, so the same screen
		// is retyped and submitted again.
		type(password, R.id.edit_password_old_edit_text, "wrong");
		type(password, R.id.edit_password_new_edit_text, "demo456");
		password.findViewById(R.id.right_text).performClick();
		waitForToast(R.string.error_hint_old_password_error);
		type(password, R.id.edit_password_old_edit_text, "demo123");
		password.findViewById(R.id.right_text).performClick();
		waitFor(password::isFinishing);
		// After the change, the server's record and the saved preferences both hold the new
		// password.
		assertEquals("demo456", Accounts.users.get("1").optString("password"));
		assertEquals("demo456", saved.getString("password", ""));
	}
}
