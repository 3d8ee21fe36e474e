/*
 * Tests the result screens against StandInServer, mostly with the demo account logged in through a
 * helper that ends the login reply the way LoginActivity does. The expected numbers, a score of 2,
 * rank 1 and a bonus of 100 for yesterday's paper, come from the server's data, while newly made
 * platform users serve for the cases with no mark. The prize hint tests use MainActivity: its home
 * fragment loads today's paper, a prize check may start YesterdayHintActivity, and settle gives
 * that check time to come back when it opens nothing. The history tests move through the month
 * pages of the history tab and its date picker. setUp clears fragments kept by FragmentController,
 * which outlives a single test.
 */
package com.ralvovel.taobaokuan.activity;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.Init;
import com.ralvovel.taobaokuan.AppTestSupport;
import com.ralvovel.taobaokuan.GlobalData;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.fragment.FragmentController;
import com.ralvovel.taobaokuan.fragment.HistoryItemFragment;
import com.ralvovel.taobaokuan.fragment.QuestionFragment;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.base.DrawableEditText;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The history tab and a day's winners, yesterday's results, the prize hint (once a period, again for an opened
 * push notice), my score and its bonus claim. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
	/**
	 * LocalDate.toString gives the yyyy-MM-dd form, the same form the period extras and the
	 * history header use.
	 */
	private final String yesterday = LocalDate.now().minusDays(1).toString();
	private MyApplication app;
	private AccountManager accounts;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		accounts = (AccountManager) app.getService("service_account");
		FragmentController.getInstance(app).clear(); // the fragments of an earlier test's screens
		Init.DEVICE_WIDTH = 480; // the splash records it
	}

	/** The server forgets the claims made here; nobody stays logged in. */
	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
		AppTestSupport.startServer();
		GlobalData.account = new Account();
	}

	/** Ends a login reply as LoginActivity does. */
	private ActivityHttpCallback afterLogin(final String password, final boolean[] done) {
		return new ActivityHttpCallback() {
			@Override
			public void onSuccess(int status, String result) {
				Account account = JsonParser.parseAccount(result);
				// The password is set from the argument onto the parsed account before it is
				// handed to afterRegisterOrLogin.
				account.setPassword(password);
				accounts.afterRegisterOrLogin(app, account);
				// Set last, so that the waiting test resumes only after the account is stored.
				done[0] = true;
			}

			@Override
			public void onFailure(int status, String result) {
				// fail throws inside the callback; done stays false and the waiting test does not
				// go on.
				fail(status + " " + result);
			}
		};
	}

	/**
	 * Returns only after the login callback has stored the account.
	 */
	private void login(String email, String password) throws Exception {
		final boolean[] done = new boolean[1];
		accounts.login(app, email, password, afterLogin(password, done));
		waitFor(() -> done[0]);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Each call takes one intent from the queue of started activities; it returns null when the
	 * queue is empty.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void yesterdayShowsThePaperTheLotteryAndMyScore() throws Exception {
		login("demo@shop.test", "demo123");
		// The period and the bonus arrive as extras; the score and the lottery list are fetched by
		// the screen.
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.YESTERDAY").putExtra("intent_period", yesterday)
				.putExtra("intent_bonus", 100);
		final YesterdayActivity activity = Robolectric.buildActivity(YesterdayActivity.class, intent).setup().get();
		// Waits until both the score and the lottery people count are filled.
		waitFor(() -> text(activity, R.id.yesterday_score_text_view).length() > 0
				&& text(activity, R.id.yesterday_lottery_people_num_text_view).length() > 0);
		// The header shows the month and day numbers of yesterday, without leading zeros, joined
		// by a slash.
		assertEquals(activity.getString(R.string.header_yesterday, LocalDate.now().minusDays(1).getMonthValue() + "/"
				+ LocalDate.now().minusDays(1).getDayOfMonth()), text(activity, R.id.header_title));
		assertEquals("2", text(activity, R.id.yesterday_score_text_view));
		assertEquals("1", text(activity, R.id.yesterday_rank_text_view));
		ListView list = (ListView) activity.findViewById(R.id.question_list_view);
		// The list has a header view, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter counts only the 3 questions.
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("2", text(activity, R.id.yesterday_lottery_score_text_view));
		assertEquals("1", text(activity, R.id.yesterday_lottery_people_num_text_view));
		assertEquals("100", text(activity, R.id.yesterday_lottery_bonus_text_view));
		GridView winners = (GridView) activity.findViewById(R.id.yesterday_lottery_grid_view);
		// getView with a null convertView builds the first winner's cell directly, without waiting
		// for layout.
		assertEquals("Demo", text(winners.getAdapter().getView(0, null, winners).findViewById(R.id.lottery_item_user_name_text_view)));

		// a product's detail, from yesterday's list, can be bought
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		GridView grid = (GridView) row.findViewById(R.id.question_product_grid_view);
		// A product cell in a question row starts the detail screen, which is then built from that
		// started intent.
		grid.getAdapter().getView(0, null, grid).performClick();
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, nextStarted()).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_buy_button).getVisibility());

		// with a bonus, the header shows the cup and opens my score
		View cup = activity.findViewById(R.id.yesterday_my_cup_image_view);
		// The cup shows because the bonus extra is above zero, and its parent view opens the score
		// screen.
		assertEquals(View.VISIBLE, cup.getVisibility());
		((View) cup.getParent()).performClick();
		assertEquals("com.ralvovel.taobaokuan.action.SCORE", nextStarted().getAction());
	}

	/** The contacts: every contact has a home and a mobile number. */
	public static class ContactsProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone queries get two rows for any contact, home first and mobile second; any other
			// query gets one contact whose id is the URI's last segment and which has a phone
			// number.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
				phones.addRow(new Object[] {"010-1234-5678", Phone.TYPE_HOME});
				phones.addRow(new Object[] {"138-0000-0000", Phone.TYPE_MOBILE});
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] {Contacts._ID, Contacts.HAS_PHONE_NUMBER});
			contact.addRow(new Object[] {uri.getLastPathSegment(), 1});
			return contact;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aBonusIsClaimedWithAPhoneNumberFromTheContacts() throws Exception {
		// Registers the provider under the contacts authority so the screen's contact queries
		// reach it.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		login("demo@shop.test", "demo123");
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.SCORE");
		MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.my_score_list_view);
		// The two score entries come from the server; idling lays the list out so that getChildAt
		// returns a row.
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.my_score_not_get_bonus_layout).getVisibility());

		// a touch on the field's contact icon picks a contact, whose mobile number fills the field
		DrawableEditText phone = (DrawableEditText) row.findViewById(R.id.my_score_tel_number_edit_text_view);
		// The field's second child is its contact icon, and the screen reacts to an ACTION_UP
		// touch on it.
		phone.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact is id 7; its mobile number is chosen over the home one and its dashes
		// are dropped, giving 13800000000.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
		assertEquals("13800000000", phone.getText().toString());

		row.findViewById(R.id.my_score_get_bonus_button).performClick();
		final String dealing = app.getString(R.string.profile_my_score_state_dealing);
		// The row is looked up again on each poll, as the list may rebuild its rows when the
		// claim's reply arrives.
		waitFor(() -> dealing.equals(text(list.getChildAt(0).findViewById(R.id.my_score_is_get_bonus_state_text_view))));

		// the server keeps the claim
		final ListView again = (ListView) Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get()
				.findViewById(R.id.my_score_list_view);
		waitFor(() -> again.getAdapter().getCount() == 2);
		View first = again.getAdapter().getView(0, null, again);
		assertEquals(dealing, text(first.findViewById(R.id.my_score_is_get_bonus_state_text_view)));
		assertEquals(View.GONE, first.findViewById(R.id.my_score_not_get_bonus_layout).getVisibility());
	}

	@Test
	public void withNoMarksMyScoreSaysWhatIsNext() throws Exception {
		// Two flags, one for the platform login and one for today's paper, so both requests run at
		// once and are awaited together.
		final boolean[] done = new boolean[2];
		// A new platform user has no marks, and has no password to keep.
		accounts.openLogin(app, "results-1", "sina", "Newcomer", "token", afterLogin("", done));
		final QuestionManager questions = (QuestionManager) app.getService("service_question");
		// today's paper, as the home tab keeps it
		questions.getQuestions(app, new ActivityHttpCallback() {
			@Override
			public void onSuccess(int status, String result) {
				// Stores today's paper, which the score screen reads to choose its hint.
				questions.setPaper(app, result, JsonParser.parsePaper(result));
				done[1] = true;
			}

			@Override
			public void onFailure(int status, String result) {
				fail(result);
			}
		});
		waitFor(() -> done[0] && done[1]);

		Intent intent = new Intent("com.ralvovel.taobaokuan.action.SCORE");
		final MyScoreActivity open = Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get();
		// With no marks the no-score layout shows, and until the paper is finished it offers the
		// guess button.
		waitFor(() -> open.findViewById(R.id.my_score_no_score_layout).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.my_score_has_no_score_hint), text(open, R.id.my_score_hint_text_view));
		open.findViewById(R.id.my_score_guess_button).performClick();
		assertEquals("com.ralvovel.taobaokuan.action.GUESS", nextStarted().getAction());

		Paper paper = questions.getPaper(app, true);
		// Once today's paper is flagged finished, the hint says the answers are yet to be
		// published and the guess button is hidden.
		questions.setFinished(app, paper.getId());
		final MyScoreActivity answered = Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get();
		waitFor(() -> answered.findViewById(R.id.my_score_no_score_layout).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.my_score_publish_answer_hint), text(answered, R.id.my_score_hint_text_view));
		assertEquals(View.GONE, answered.findViewById(R.id.my_score_guess_button).getVisibility());
	}

	private MainActivity main(ActivityController<MainActivity> controller) throws Exception {
		// The home fragment carries the tag "main"; the screen counts as ready once that fragment
		// holds a paper.
		final QuestionFragment home = (QuestionFragment) controller.get().getSupportFragmentManager().findFragmentByTag("main");
		waitFor(() -> home.getPaper() != null);
		return controller.get();
	}

	/** Gives the prize check, whose reply leaves no trace when it opens nothing, time to come back. */
	private void settle() throws Exception {
		// About a second in all: 50 sleeps of 20 ms, each followed by running the main looper's
		// pending work.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private Intent hintStarted() throws Exception {
		final Intent[] hint = new Intent[1];
		// The assignment inside the lambda keeps the intent that ended the wait, so it can be
		// checked after.
		waitFor(() -> (hint[0] = nextStarted()) != null);
		assertEquals("com.ralvovel.taobaokuan.action.YESTERDAYHINT", hint[0].getAction());
		return hint[0];
	}

	@Test
	public void thePrizeCheckOpensTheHintOncePerPeriodAndAgainForAnOpenedNotice() throws Exception {
		login("demo@shop.test", "demo123");
		main(Robolectric.buildActivity(MainActivity.class, new Intent("com.ralvovel.taobaokuan.action.MAIN")).setup());
		Intent hint = hintStarted();
		// The hint carries yesterday's period and the demo account's bonus, score and rank as
		// extras.
		assertEquals(yesterday, hint.getStringExtra("intent_period"));
		assertEquals(100, hint.getIntExtra("intent_bonus", 0));
		assertEquals(2, hint.getIntExtra("intent_score", 0));
		assertEquals(1, hint.getIntExtra("intent_rank", 0));
		final YesterdayHintActivity win = Robolectric.buildActivity(YesterdayHintActivity.class, hint).setup().get();
		// A bonus above zero picks the win text and the win expression image.
		assertEquals(win.getString(R.string.yesterday_win_template, 100), text(win, R.id.yesterday_hint_result_text_view));
		ImageView gif = (ImageView) win.findViewById(R.id.yesterday_hint_result_gif_view);
		assertEquals(R.drawable.result_expression_win, shadowOf(gif.getDrawable()).getCreatedFromResId());
		// The score line fills in later than the result text, so it is waited for.
		waitFor(() -> text(win, R.id.yesterday_hint_score_text_view).length() > 0);
		assertEquals(win.getString(R.string.score_info_template, 2, 1, 100), text(win, R.id.yesterday_hint_score_text_view));
		// Accepting the prize opens the score screen and finishes the hint.
		win.findViewById(R.id.yesterday_accept_the_prize_button).performClick();
		assertEquals("com.ralvovel.taobaokuan.action.SCORE", nextStarted().getAction());
		assertTrue(win.isFinishing());

		// the same period: no hint at the next start
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
				new Intent("com.ralvovel.taobaokuan.action.MAIN"));
		main(again.setup());
		settle();
		// After a second start in the same period and time for the prize check, no activity has
		// been started.
		assertNull(nextStarted());

		// an opened notice reaches the running main screen, which shows the hint again
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent notice = nextStarted();
		assertEquals("com.ralvovel.taobaokuan.action.MAIN", notice.getAction());
		assertTrue(notice.getBooleanExtra("intent_notification", false));
		// Handing that intent to the running screen through newIntent makes the prize check open
		// the hint again.
		again.newIntent(notice);
		assertEquals(yesterday, hintStarted().getStringExtra("intent_period"));
	}

	@Test
	public void aMarkWithoutABonusGetsTheHintOfALoss() throws Exception {
		// This account has a mark but no bonus.
		login("ann@shop.test", "ann123");
		main(Robolectric.buildActivity(MainActivity.class, new Intent("com.ralvovel.taobaokuan.action.MAIN")).setup());
		Intent hint = hintStarted();
		// The default of -1 tells a missing extra apart from the 0 that was sent.
		assertEquals(0, hint.getIntExtra("intent_bonus", -1));
		YesterdayHintActivity loss = Robolectric.buildActivity(YesterdayHintActivity.class, hint).setup().get();
		assertEquals(loss.getString(R.string.yesterday_lost_template), text(loss, R.id.yesterday_hint_result_text_view));
		ImageView gif = (ImageView) loss.findViewById(R.id.yesterday_hint_result_gif_view);
		assertEquals(R.drawable.result_expression_lost, shadowOf(gif.getDrawable()).getCreatedFromResId());
		// With no bonus the accept button is hidden, and the results button opens yesterday's
		// results for the same period.
		assertEquals(View.GONE, loss.findViewById(R.id.yesterday_accept_the_prize_button).getVisibility());
		loss.findViewById(R.id.yesterday_view_yesterday_result_button).performClick();
		Intent results = nextStarted();
		assertEquals("com.ralvovel.taobaokuan.action.YESTERDAY", results.getAction());
		assertEquals(yesterday, results.getStringExtra("intent_period"));
	}

	@Test
	public void withoutAMarkNotEvenANoticeOpensTheHint() throws Exception {
		final boolean[] done = new boolean[1];
		// Another new platform user, so this account has no mark at all.
		accounts.openLogin(app, "results-2", "sina", "Newcomer", "token", afterLogin("", done));
		waitFor(() -> done[0]);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent("com.ralvovel.taobaokuan.action.MAIN"));
		main(controller.setup());
		// Even with the notice extra, delivered by newIntent, no hint is started for an account
		// without a mark.
		controller.newIntent(new Intent("com.ralvovel.taobaokuan.action.MAIN").putExtra("intent_notification", true));
		settle();
		assertNull(nextStarted());
	}

	/** The list of the history tab's page at position. */
	private static ListView page(MainActivity main, int position) {
		// Idling for 50 ms lets the pager attach its page; the tag is FragmentPagerAdapter's form,
		// "android:switcher:" then the pager id and the position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.history_view_pager
				+ ":" + position).getView().findViewById(R.id.question_list_view);
	}

	private static void pick(View history, LocalDate day) {
		// Clicking the header title opens the date picker; DatePickerDialog counts months from 0,
		// hence the minus one.
		history.findViewById(R.id.header_title).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theHistoryDatePickerMovesThePageOnScreenToThePickedDay() throws Exception {
		// a paper each day back to the 1st of the month before last
		LocalDate today = LocalDate.now();
		// The first day of the month two months before the current one.
		LocalDate first = today.withDayOfMonth(1).minusMonths(2);
		JSONArray papers = StandInServer.data.getJSONArray("papers");
		// Copies paper 3 until there is one paper per day from today back to first. Example: 70
		// days between with 4 papers appends copies for i from 4 to 70, leaving 71 papers.
		for (int i = papers.length(); i <= ChronoUnit.DAYS.between(first, today); i++) {
			papers.put(new JSONObject(papers.getJSONObject(3).toString()));
		}
		final MainActivity main = main(Robolectric.buildActivity(MainActivity.class, new Intent("com.ralvovel.taobaokuan.action.MAIN")).setup());
		main.findViewById(R.id.history_tab_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View history = main.getSupportFragmentManager().findFragmentByTag("history").getView();
		ViewPager pager = (ViewPager) history.findViewById(R.id.history_view_pager);
		// The page index of the current month; earlier months lie at lower indexes.
		final int current = pager.getCurrentItem();

		// a month not built yet opens at the picked day, the last row of its list
		pick(history, first);
		assertEquals(current - 2, pager.getCurrentItem());
		// A first visible row above 0 shows the list has scrolled to the picked day.
		waitFor(() -> page(main, current - 2).getFirstVisiblePosition() > 0);

		// the month after it, built already, moves to the picked day once it is on screen
		history.findViewById(R.id.right_text).performClick();
		// The next month's page is on screen once its list holds more than 20 days, still scrolled
		// to the top.
		waitFor(() -> page(main, current - 1).getAdapter().getCount() > 20);
		assertEquals(0, page(main, current - 1).getFirstVisiblePosition());
		pick(history, first.plusMonths(1));
		// Picking a day in the month on screen scrolls its list away from the top.
		waitFor(() -> page(main, current - 1).getFirstVisiblePosition() > 0);

		// a month built already, picked from another month, moves to the picked day: its 15th, newest first
		pick(history, first.withDayOfMonth(15));
		assertEquals(current - 2, pager.getCurrentItem());
		// Example: for a 31-day month it expects row 17, because the 31st to the 16th take 16 rows
		// ahead of the 15th.
		waitFor(() -> page(main, current - 2).getFirstVisiblePosition() == first.lengthOfMonth() - 14);
	}

	@Test
	public void theHistoryTabListsPastPapersByDayMovesBetweenDaysAndMonthsAndOpensADaysWinners() throws Exception {
		login("demo@shop.test", "demo123");
		MainActivity main = main(Robolectric.buildActivity(MainActivity.class, new Intent("com.ralvovel.taobaokuan.action.MAIN")).setup());
		settle();
		// Takes the prize hint's intent off the queue, so the checks below see only intents
		// started by the history tab.
		nextStarted(); // the prize hint
		main.findViewById(R.id.history_tab_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the tab's own header: previous month, the date, next month
		View history = main.getSupportFragmentManager().findFragmentByTag("history").getView();
		ViewPager pager = (ViewPager) history.findViewById(R.id.history_view_pager);
		LocalDate today = LocalDate.now();
		// One page per month from January 2014 through the current month. Example: the third month
		// of 2015 gives 15 pages, with the current item at index 14.
		int months = (today.getYear() - 2014) * 12 + today.getMonthValue();
		assertEquals(months, pager.getAdapter().getCount());
		assertEquals(months - 1, pager.getCurrentItem());
		View next = history.findViewById(R.id.right_text);
		// The current month is the last page, so the next-month button starts disabled.
		assertFalse(next.isEnabled());
		// If yesterday fell in the previous month, that month's page is the one with yesterday's
		// papers, so the test moves there first.
		if (today.minusDays(1).getMonthValue() != today.getMonthValue()) {
			history.findViewById(R.id.left_text).performClick(); // yesterday was last month
			assertTrue(next.isEnabled());
		}

		// the page of yesterday's month: its past papers, newest first
		int position = pager.getCurrentItem();
		final ListView list = page(main, position);
		int days = 0;
		// Counts the days 1 to 3 back that fall in yesterday's month, one paper each. Example: on
		// the 2nd of a month only the 1st counts, so one paper is expected.
		for (int d = 1; d <= 3; d++) {
			days += today.minusDays(d).getMonthValue() == today.minusDays(1).getMonthValue() ? 1 : 0;
		}
		final int papers = days;
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == papers);
		shadowOf(Looper.getMainLooper()).idle();
		// The first row after the header views is yesterday's paper.
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals(today.minusDays(1).getMonthValue() + "/" + today.minusDays(1).getDayOfMonth(),
				text(first.findViewById(R.id.history_day_text_view)));
		assertEquals(app.getString(R.string.history_prize_template, 2, 1, 100), text(first.findViewById(R.id.history_day_my_score_text_view)));
		assertEquals(yesterday, text(history.findViewById(R.id.header_title)));
		// a reload whose reply can't be read leaves the papers shown, which still scroll
		Field callback = HistoryItemFragment.class.getDeclaredField("mCallback");
		callback.setAccessible(true);
		((ActivityHttpCallback) callback.get(main.getSupportFragmentManager().findFragmentByTag("android:switcher:"
				+ R.id.history_view_pager + ":" + position))).onSuccess(200, "<html>");
		// Scrolling after the failed reload still sets the header to the date of the row now at
		// the top.
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(yesterday, text(history.findViewById(R.id.header_title)));

		// the date picker moves to a day of the month; today and later are refused
		pick(history, today);
		// Picking today is refused with a toast hint.
		assertEquals(app.getString(R.string.history_date_picker_error_hint), ShadowToast.getTextOfLatestToast());
		// The oldest day that has a paper on this page.
		LocalDate last = today.minusDays(papers);
		pick(history, last);
		assertEquals(last.toString(), text(history.findViewById(R.id.header_title)));

		// a day's winners
		first.findViewById(R.id.history_day_prize_list_layout).performClick();
		Intent intent = nextStarted();
		assertEquals("com.ralvovel.taobaokuan.action.HISTORYLOTTERY", intent.getAction());
		HistoryLotteryActivity lottery = Robolectric.buildActivity(HistoryLotteryActivity.class, intent).setup().get();
		final GridView winners = (GridView) lottery.findViewById(R.id.history_prize_grid_view);
		// The adapter is set only after the winners' reply arrives.
		waitFor(() -> winners.getAdapter() != null);
		assertEquals(1, winners.getAdapter().getCount());
		assertEquals("Demo", text(winners.getAdapter().getView(0, null, winners)));
		assertEquals(app.getString(R.string.score_info_template, 2, 1, 100), text(lottery, R.id.history_lottery_score_text_view));
		// The close button ends the winners screen.
		lottery.findViewById(R.id.hisotory_lottery_close_button).performClick();
		assertTrue(lottery.isFinishing());

		// the month before
		history.findViewById(R.id.left_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The previous-month button moves the pager back one page and enables the next-month
		// button.
		assertEquals(position - 1, pager.getCurrentItem());
		assertTrue(next.isEnabled());
	}
}
