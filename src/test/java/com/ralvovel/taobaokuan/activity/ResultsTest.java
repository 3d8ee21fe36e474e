package com.ralvovel.taobaokuan.activity;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.ralvovel.taobaokuan.AppTestSupport;
import com.ralvovel.taobaokuan.GlobalData;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.fragment.FragmentController;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.base.DrawableEditText;

import cn.jpush.android.api.JPushInterface;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** History lottery, yesterday's results, the prize hint, my score and the opened push notice. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
	private final String yesterday = LocalDate.now().minusDays(1).toString();
	private MyApplication app;
	private AccountManager accounts;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		accounts = (AccountManager) app.getService("service_account");
		FragmentController.getInstance(app).clear();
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
				Account account = JsonParser.parserAccount(result);
				account.setPassword(password);
				accounts.afterRegisterOrLogin(app, account);
				done[0] = true;
			}

			@Override
			public void onFailure(int status, String result) {
				fail(status + " " + result);
			}
		};
	}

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

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aPeriodsLotteryListsItsWinners() throws Exception {
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.HISTORYLOTTERY").putExtra("intent_period", yesterday);
		HistoryLotteryActivity activity = Robolectric.buildActivity(HistoryLotteryActivity.class, intent).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.history_prize_grid_view);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Demo", text(grid.getAdapter().getView(0, null, grid)));
		assertEquals(activity.getString(R.string.score_info_template, 2, 1, 100),
				text(activity, R.id.history_lottery_score_text_view));
		assertEquals("100", text(activity, R.id.history_lottery_award_text_view));
		activity.findViewById(R.id.hisotory_lottery_close_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yesterdayShowsThePaperTheLotteryAndMyScore() throws Exception {
		login("demo@shop.test", "demo123");
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.YESTERDAY").putExtra("intent_period", yesterday)
				.putExtra("intent_bonus", 100);
		final YesterdayActivity activity = Robolectric.buildActivity(YesterdayActivity.class, intent).setup().get();
		waitFor(() -> text(activity, R.id.yesterday_score_text_view).length() > 0
				&& text(activity, R.id.yesterday_lottery_people_num_text_view).length() > 0);
		assertEquals(activity.getString(R.string.header_yesterday, LocalDate.now().minusDays(1).getMonthValue() + "/"
				+ LocalDate.now().minusDays(1).getDayOfMonth()), text(activity, R.id.header_title));
		assertEquals("2", text(activity, R.id.yesterday_score_text_view));
		assertEquals("1", text(activity, R.id.yesterday_rank_text_view));
		ListView list = (ListView) activity.findViewById(R.id.question_list_view);
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("2", text(activity, R.id.yesterday_lottery_score_text_view));
		assertEquals("1", text(activity, R.id.yesterday_lottery_people_num_text_view));
		assertEquals("100", text(activity, R.id.yesterday_lottery_bonus_text_view));
		GridView winners = (GridView) activity.findViewById(R.id.yesterday_lottery_grid_view);
		assertEquals("Demo", text(winners.getAdapter().getView(0, null, winners).findViewById(R.id.lottery_item_user_name_text_view)));

		// with a bonus, the header shows the cup and opens my score
		View cup = activity.findViewById(R.id.yesterday_my_cup_image_view);
		assertEquals(View.VISIBLE, cup.getVisibility());
		((View) cup.getParent()).performClick();
		assertEquals("com.ralvovel.taobaokuan.action.SCORE", nextStarted().getAction());
	}

	private YesterdayHintActivity hint(int bonus, int score, int rank) {
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.YESTERDAYHINT").putExtra("intent_bonus", bonus)
				.putExtra("intent_period", yesterday).putExtra("intent_rank", rank).putExtra("intent_score", score);
		return Robolectric.buildActivity(YesterdayHintActivity.class, intent).setup().get();
	}

	@Test
	public void theHintShowsAWinOrALoss() throws Exception {
		login("demo@shop.test", "demo123");
		final YesterdayHintActivity win = hint(100, 2, 1);
		waitFor(() -> text(win, R.id.yesterday_hint_score_text_view).length() > 0);
		assertEquals(win.getString(R.string.score_info_template, 2, 1, 100), text(win, R.id.yesterday_hint_score_text_view));
		assertEquals(win.getString(R.string.yesterday_win_template, 100), text(win, R.id.yesterday_hint_result_text_view));
		ImageView gif = (ImageView) win.findViewById(R.id.yesterday_hint_result_gif_view);
		assertEquals(R.drawable.result_expression_win, shadowOf(gif.getDrawable()).getCreatedFromResId());
		win.findViewById(R.id.yesterday_accept_the_prize_button).performClick();
		assertEquals("com.ralvovel.taobaokuan.action.SCORE", nextStarted().getAction());
		assertTrue(win.isFinishing());

		login("ann@shop.test", "ann123");
		YesterdayHintActivity loss = hint(0, 1, 2);
		assertEquals(loss.getString(R.string.yesterday_lost_template), text(loss, R.id.yesterday_hint_result_text_view));
		gif = (ImageView) loss.findViewById(R.id.yesterday_hint_result_gif_view);
		assertEquals(R.drawable.result_expression_lost, shadowOf(gif.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, loss.findViewById(R.id.yesterday_accept_the_prize_button).getVisibility());
		loss.findViewById(R.id.yesterday_view_yesterday_result_button).performClick();
		Intent results = nextStarted();
		assertEquals("com.ralvovel.taobaokuan.action.YESTERDAY", results.getAction());
		assertEquals(yesterday, results.getStringExtra("intent_period"));
	}

	/** The contacts: every contact has a home and a mobile number. */
	public static class ContactsProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		login("demo@shop.test", "demo123");
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.SCORE");
		MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.my_score_list_view);
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.my_score_not_get_bonus_layout).getVisibility());

		// a touch on the field's contact icon picks a contact, whose mobile number fills the field
		DrawableEditText phone = (DrawableEditText) row.findViewById(R.id.my_score_tel_number_edit_text_view);
		phone.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
		assertEquals("13800000000", phone.getText().toString());

		row.findViewById(R.id.my_score_get_bonus_button).performClick();
		final String dealing = app.getString(R.string.profile_my_score_state_dealing);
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
		final boolean[] done = new boolean[2];
		accounts.openLogin(app, "results-1", "sina", "Newcomer", "token", afterLogin("", done));
		final QuestionManager questions = (QuestionManager) app.getService("service_question");
		// today's paper, as the home tab keeps it
		questions.getQuestions(app, new ActivityHttpCallback() {
			@Override
			public void onSuccess(int status, String result) {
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
		waitFor(() -> open.findViewById(R.id.my_score_no_score_layout).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.my_score_has_no_score_hint), text(open, R.id.my_score_hint_text_view));
		open.findViewById(R.id.my_score_guess_button).performClick();
		assertEquals("com.ralvovel.taobaokuan.action.GUESS", nextStarted().getAction());

		Paper paper = questions.getPaper(app, true);
		questions.setFinished(app, paper.getId());
		final MyScoreActivity answered = Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get();
		waitFor(() -> answered.findViewById(R.id.my_score_no_score_layout).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.my_score_publish_answer_hint), text(answered, R.id.my_score_hint_text_view));
		assertEquals(View.GONE, answered.findViewById(R.id.my_score_guess_button).getVisibility());
	}

	@Test
	public void anOpenedNoticeBringsBackTheMainScreenForThePrizeCheck() throws Exception {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = nextStarted();
		assertEquals("com.ralvovel.taobaokuan.action.MAIN", main.getAction());
		assertTrue(main.getBooleanExtra("intent_notification", false));
	}
}
