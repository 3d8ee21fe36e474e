/*
 * Robolectric tests of the detail and guess screens against StandInServer, which setUp starts and
 * tearDown restarts. Each test loads today's paper through QuestionManager and hands it to the
 * manager as the home tab does. It then builds screens with Robolectric and drives them by clicks;
 * star() presses a product's check box through the same adapters the list uses. Replies arrive
 * asynchronously, so waitFor runs the main looper until a reply, a toast or a dialog appears.
 * GlobalData.account and the manager's answers are reset before each test because both outlive any
 * single activity.
 */
package com.ralvovel.taobaokuan;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovel.taobaokuan.activity.DetailActivity;
import com.ralvovel.taobaokuan.activity.GuessActivity;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.fragment.FragmentController;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;

import org.json.JSONObject;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The product detail screen and the guess screen, on today's paper from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GuessTest {
	private MyApplication app;
	private QuestionManager manager;
	private Paper paper;
	/**
	 * Kept so guessSix and the tests can destroy the previous guess screen before building
	 * another.
	 */
	private ActivityController<GuessActivity> guess;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		manager = (QuestionManager) app.getService("service_question");
		// the fragments an earlier test's screens left in the shared controller
		FragmentController.getInstance(app).clear();
		// An empty account starts each test logged out; login() replaces it.
		GlobalData.account = new Account();
		// The manager is shared through the application, so answers from an earlier test would
		// otherwise remain.
		manager.clearAnswer();
	}

	@After
	public void tearDown() throws Exception {
		// Stopped and started again, so the next test finds the server running even when a test
		// stopped it.
		StandInServer.stop();
		AppTestSupport.startServer();
	}

	/** Today's paper, held as the home tab holds it. */
	private void loadPaper() throws Exception {
		// Holds the reply's status and body; a non-null status means the reply came back.
		final QuestionManagerTest.Result today = new QuestionManagerTest.Result();
		manager.getQuestions(app, today);
		waitFor(() -> today.status != null);
		// The test keeps the same Paper object it hands the manager, so checks on its products see
		// what the screens change.
		paper = JsonParser.parsePaper(today.body);
		manager.setPaper(app, today.body, paper);
	}

	private void login() throws Exception {
		final AccountManager accounts = (AccountManager) app.getService("service_account");
		final QuestionManagerTest.Result reply = new QuestionManagerTest.Result();
		accounts.login(app, "demo@shop.test", "demo123", reply);
		waitFor(() -> reply.status != null);
		// Applied by hand, as the login screen does with a successful reply.
		accounts.afterRegisterOrLogin(app, JsonParser.parseAccount(reply.body));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Set<String> pagerTitles(ViewPager pager) {
		Set<String> titles = new HashSet<String>();
		// Reads only the pages the pager has created as child views, not every page its adapter
		// can make.
		for (int i = 0; i < pager.getChildCount(); i++) {
			titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.detail_product_title_text_view)).getText().toString());
		}
		return titles;
	}

	/** The cell of a product in the guess list, drawn by the list's own adapters. */
	private View cell(int question, int product) {
		ListView list = (ListView) guess.get().findViewById(R.id.questions_list_view);
		// The list wraps its adapter for header and footer, so the wrapped adapter is used.
		// Passing no recycled view builds a fresh row on each call.
		ViewGroup row = (ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(question, null, list);
		GridView grid = (GridView) row.findViewById(R.id.question_product_grid_view);
		// A fresh cell from the grid's own adapter, so clicks on it run that adapter's listeners
		// on the paper's products.
		return grid.getAdapter().getView(product, null, grid);
	}

	private void star(int question, int product) {
		// Clicking again on a starred product goes through the same code, which can unstar it.
		cell(question, product).findViewById(R.id.product_pop_check_box).performClick();
	}

	/** A guess screen on a fresh copy of today's paper with the first six questions starred. */
	private GuessActivity guessSix() throws Exception {
		if (guess != null) {
			// The previous screen is torn down first so only one guess screen is live.
			guess.pause().stop().destroy();
		}
		// The paper is reloaded so stars and edits on the held copy do not carry over.
		loadPaper();
		guess = Robolectric.buildActivity(GuessActivity.class, new Intent("com.ralvovel.taobaokuan.action.GUESS")).setup();
		// Six questions, each with its first product, which is the most a guess takes.
		for (int q = 0; q < 6; q++) {
			star(q, 0);
		}
		return guess.get();
	}

	private void submitShows(int message) throws Exception {
		// right_text is the title bar's finish button that submits the guess.
		guess.get().findViewById(R.id.right_text).performClick();
		final String expected = app.getString(message);
		// Fails after thirty seconds if the latest toast never shows the expected text.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theDetailScreenPagesAQuestionsProductsAndGoesToTheNextAndPreviousQuestion() throws Exception {
		loadPaper();
		// as the home tab's list sends it
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.DETAIL");
		intent.putExtra("intent_paper", paper);
		intent.putExtra("intent_question_position", 0);
		// The pager is expected to open on this product, page 1.
		intent.putExtra("intent_product_position", 1);
		// Checks that the manifest routes this action to DetailActivity.
		assertEquals(DetailActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_view_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.stream(paper.getQuestions()[0].getProducts()).map(Product::getTitle).collect(Collectors.toSet()),
				pagerTitles(pager));
		assertEquals(paper.getQuestions()[0].getTitle(), text(detail, R.id.detail_question_title_text_view));
		// On the first question there is no earlier one, so previous is disabled.
		assertFalse(detail.findViewById(R.id.detail_previous_button).isEnabled());

		detail.findViewById(R.id.detail_next_button).performClick();
		// Lets the switch to the next question finish before reading the title.
		idle();
		assertEquals(paper.getQuestions()[1].getTitle(), text(detail, R.id.detail_question_title_text_view));
		// The pager now holds one page per product of the second question.
		assertEquals(paper.getQuestions()[1].getProducts().length, pager.getAdapter().getCount());
		assertTrue(pagerTitles(pager).contains(paper.getQuestions()[1].getProducts()[0].getTitle()));
		assertTrue(detail.findViewById(R.id.detail_previous_button).isEnabled());
		detail.findViewById(R.id.detail_previous_button).performClick();
		assertEquals(paper.getQuestions()[0].getTitle(), text(detail, R.id.detail_question_title_text_view));

		// from the history list: the product alone, which the buy button hands to the shop screen
		intent = new Intent("com.ralvovel.taobaokuan.action.DETAIL");
		intent.putExtra("intent_product", paper.getQuestions()[2].getProducts()[0]);
		intent.putExtra("intent_location", 1);
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		pager = (ViewPager) detail.findViewById(R.id.detail_view_pager);
		// A single product gives a single page.
		assertEquals(1, pager.getAdapter().getCount());
		detail.findViewById(R.id.detail_buy_button).performClick();
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals("com.ralvovel.taobaokuan.action.TAOBAO", buy.getAction());
		assertEquals(paper.getQuestions()[2].getProducts()[0].getId(), ((Product) buy.getSerializableExtra("intent_product")).getId());

		// on a paper of two questions, each way is open while there is a question that way
		paper.setQuestions(Arrays.copyOf(paper.getQuestions(), 2));
		// With only two questions, next must close on the second and reopen after going back.
		intent = new Intent("com.ralvovel.taobaokuan.action.DETAIL").putExtra("intent_paper", paper);
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.detail_next_button).performClick();
		assertTrue(detail.findViewById(R.id.detail_previous_button).isEnabled());
		assertFalse(detail.findViewById(R.id.detail_next_button).isEnabled());
		detail.findViewById(R.id.detail_previous_button).performClick();
		assertTrue(detail.findViewById(R.id.detail_next_button).isEnabled());
	}

	@Test
	public void aGuessTakesOneAnswerAQuestionAndSixAtMostAndIsSubmittedOnce() throws Exception {
		// Logging in first makes the finish button submit to the server instead of opening the
		// login dialog.
		login();
		loadPaper();
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.GUESS");
		assertEquals(GuessActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		guess = Robolectric.buildActivity(GuessActivity.class, intent).setup();
		GuessActivity activity = guess.get();
		star(0, 0);
		star(0, 1);
		// Starring a second product of the same question moves the star, so only the later one is
		// checked and the count stays at 1.
		assertFalse(paper.getQuestions()[0].getProducts()[0].isChecked());
		assertTrue(paper.getQuestions()[0].getProducts()[1].isChecked());
		assertEquals(1, manager.getAnswerCount());
		// The progress text shows the answered count against the maximum of six.
		assertEquals(app.getString(R.string.answer_bar_finish_button_text, 1, 6), text(activity, R.id.answer_process_text_view));
		for (int q = 1; q < 5; q++) {
			star(q, 0);
		}
		assertFalse(activity.findViewById(R.id.right_text).isEnabled());

		// the sixth through the product's detail page, then back to the list
		cell(5, 0).performClick();
		// Lets the product's detail page open before its star button is pressed.
		idle();
		activity.findViewById(R.id.detail_pop_me_button).performClick();
		assertEquals(6, manager.getAnswerCount());
		assertTrue(activity.findViewById(R.id.right_text).isEnabled());
		activity.findViewById(R.id.detail_back_button).performClick();
		idle();

		star(6, 0);
		// A seventh star is refused with a toast, the count stays at 6 and the product stays
		// unchecked.
		assertEquals(app.getString(R.string.toast_guess_has_reached_max_answer_count), ShadowToast.getTextOfLatestToast());
		assertEquals(6, manager.getAnswerCount());
		assertFalse(paper.getQuestions()[6].getProducts()[0].isChecked());

		submitShows(R.string.toast_submit_success);
		// A successful submit finishes the screen with RESULT_OK and clears the answers.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, manager.getAnswerCount());

		guessSix();
		// The same user submitting a second time on today's paper is refused.
		submitShows(R.string.error_hint_user_already_answered);
	}

	@Test
	public void loggedOutFinishAsksToLogInOrRegisterAndCancelAsksFirst() throws Exception {
		// Logged out, because setUp left an empty account.
		GuessActivity activity = guessSix();
		activity.findViewById(R.id.right_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCount());
		// The dialog offers two choices; item 1 opens registration for a result.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("com.ralvovel.taobaokuan.action.REGISTER", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		activity.findViewById(R.id.left_text).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_sure_quit_guess), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the screen open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// Back asks the same question, and the positive button finishes the screen and drops the
		// answers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(0, manager.getAnswerCount());

		// a reopened guess screen starts with no stars
		guess.pause().stop().destroy();
		// The answers were cleared, so a single star on the new screen counts as one.
		guess = Robolectric.buildActivity(GuessActivity.class, new Intent("com.ralvovel.taobaokuan.action.GUESS")).setup();
		star(0, 0);
		assertTrue(paper.getQuestions()[0].getProducts()[0].isChecked());
		assertEquals(1, manager.getAnswerCount());
	}

	@Test
	public void aRefusedSubmissionShowsWhy() throws Exception {
		login();
		// Today's paper is the first entry of "papers" in the server's live data. The edits below
		// change what the server holds.
		JSONObject today = StandInServer.data.getJSONArray("papers").getJSONObject(0);
		JSONObject question = today.getJSONArray("questions").getJSONObject(0);
		// the paper changed on the server while the user was guessing
		guessSix();
		// Each edit is made after guessSix loads the paper, so only the newest change differs from
		// what the client holds.
		question.getJSONArray("products").getJSONObject(0).put("id", "gone");
		submitShows(R.string.error_hint_product_not_exists_for_quiz);
		guessSix();
		question.put("id", "gone");
		submitShows(R.string.error_hint_quiz_not_exists_for_the_paper);
		guessSix();
		today.put("id", "gone");
		submitShows(R.string.error_hint_user_or_paper_not_exists);
		// a paper held without its id
		guessSix();
		// The id is removed only from the client's copy, so the request lacks it.
		paper.setId(null);
		submitShows(R.string.error_hint_400_param_is_missing);
		// the session ended on the server
		guessSix();
		// The restart drops the login, so finishing asks to log in or register again.
		StandInServer.stop();
		AppTestSupport.startServer();
		guess.get().findViewById(R.id.right_text).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		// the server can't be reached
		login();
		guessSix();
		// Stopped without a restart, so the request cannot reach the server; tearDown starts it
		// again.
		StandInServer.stop();
		submitShows(R.string.error_hint_request);
	}
}
