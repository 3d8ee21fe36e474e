/*
 * Robolectric tests drive the guide pager, the main screen's home tab, the operating guide page
 * and the product shop page against StandInServer, whose JSON data some tests edit to shape what
 * the app receives. setUp starts the server and resets the recorded device width and the
 * FragmentController's cached tabs before each test, and tearDown stops the server and starts it
 * again afterwards. The helpers main and home build MainActivity through its MAIN action and wait
 * until the home fragment holds a paper, so assertions run on loaded rows. started checks that an
 * intent resolves to a declared activity before a test relies on it.
 */
package com.ralvovel.taobaokuan;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.frame.util.Init;
import com.ralvovel.taobaokuan.activity.GuideActivity;
import com.ralvovel.taobaokuan.activity.MainActivity;
import com.ralvovel.taobaokuan.activity.OperatingGuideActivity;
import com.ralvovel.taobaokuan.activity.TaobaoDetailActivity;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.fragment.FragmentController;
import com.ralvovel.taobaokuan.fragment.QuestionFragment;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.QuestionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.StandInServer;

/** The guide, the main screen's home tab, the operating guide and the shop page (buy). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Refreshed in every setUp and used for strings, assets and the package manager.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started before any screen is built, so requests made while an activity sets up have a
		// server to reach.
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		Init.DEVICE_WIDTH = 480; // the splash records it
		FragmentController.getInstance(app).clear(); // the tabs of an earlier test's main screen
	}

	@After
	public void tearDown() throws Exception {
		// Stopped and started again so the next test does not meet this test's data edits, such as
		// a changed published flag.
		StandInServer.stop();
		AppTestSupport.startServer();
	}

	/**
	 * Fails with the intent's action as the message when no activity handles it, then hands the
	 * same intent back so the check can wrap a build or a captured start inline.
	 */
	private Intent started(Intent intent) {
		assertTrue(intent.getAction(), app.getPackageManager().resolveActivity(intent, 0) != null);
		return intent;
	}

	/** The main screen as MAIN opens it, with the home tab's paper loaded. */
	private QuestionFragment home(MainActivity main) throws Exception {
		// The fragment tagged "main" is the home tab; its paper arrives asynchronously, so waitFor
		// holds until it is set, and idling the main looper then runs the posted UI work that
		// fills the list.
		final QuestionFragment home = (QuestionFragment) main.getSupportFragmentManager().findFragmentByTag("main");
		waitFor(() -> home.getPaper() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private MainActivity main() {
		// setup runs the activity through create, start and resume, after started has confirmed
		// that MAIN resolves.
		return Robolectric.buildActivity(MainActivity.class, started(new Intent("com.ralvovel.taobaokuan.action.MAIN"))).setup().get();
	}

	@Test
	public void theGuidesLastPageStartsTheMainScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.start_view_pager);
		View start = guide.findViewById(R.id.start_button);
		// Three pages means indices 0 to 2, and the start button stays hidden until index 2 is
		// current.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		// Start must both launch MAIN and finish the guide.
		assertEquals("com.ralvovel.taobaokuan.action.MAIN", started(shadowOf(guide).getNextStartedActivity()).getAction());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theHomeTabListsTodaysPaperAndATappedProductOpensItsDetail() throws Exception {
		MainActivity main = main();
		QuestionFragment home = home(main);
		// With every paper published, the home tab picks paper "4".
		assertEquals("4", home.getPaper().getId());
		QuestionListView list = (QuestionListView) main.findViewById(R.id.questions_list_view);
		// The adapter count includes header and footer rows, so they are subtracted: a count of 9
		// with one header and one footer would leave 7 questions.
		assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Header rows come first, so the child at the header count is the first question's row.
		ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
		assertEquals("Sun hats", ((TextView) row.findViewById(R.id.question_title_text_view)).getText().toString());
		// the hint bar shows, then slides away
		TextView hint = (TextView) main.findViewById(R.id.hint_text_view);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(app.getString(R.string.hint_bar_guess_text), hint.getText().toString());
		// idleFor moves the main looper's clock forward 5 seconds so the delayed hide of the hint
		// bar runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(View.GONE, hint.getVisibility());

		GridView grid = (GridView) row.findViewById(R.id.question_product_grid_view);
		assertEquals(3, grid.getChildCount());
		// The product at grid position 1 is clicked so the product position extra can be told
		// apart from the question position 0.
		grid.getChildAt(1).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("com.ralvovel.taobaokuan.action.DETAIL", detail.getAction());
		assertEquals("4", ((Paper) detail.getSerializableExtra("intent_paper")).getId());
		assertEquals(0, detail.getIntExtra("intent_question_position", -1));
		assertEquals(1, detail.getIntExtra("intent_product_position", -1));
	}

	@Test
	public void withNoPaperTodayYesterdaysShowsAndAPullReloads() throws Exception {
		// Unpublishing the first paper in the server's list makes the home tab fall back to paper
		// "3", as asserted below.
		StandInServer.data.getJSONArray("papers").getJSONObject(0).put("published", false);
		MainActivity main = main();
		QuestionFragment home = home(main);
		assertEquals("3", home.getPaper().getId());

		// Published again before the pull so the reload has paper "4" to find.
		StandInServer.data.getJSONArray("papers").getJSONObject(0).put("published", true);
		QuestionListView list = (QuestionListView) main.findViewById(R.id.questions_list_view);
		// A down at y 100, a move to y 300 and an up make a 200 pixel downward drag, fed straight
		// to onTouchEvent to trigger the list's pull to reload.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
		// The reload is asynchronous, so the test waits until the paper id turns to "4".
		waitFor(() -> "4".equals(home.getPaper().getId()));
	}

	@Test
	public void startGuessShowsTheGuideDialogOnceThenGuesses() throws Exception {
		MainActivity main = main();
		home(main);
		// The title bar's right text acts as the start guess button.
		View start = main.findViewById(R.id.right_text);
		start.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_guide_message), shadowOf(dialog).getMessage().toString());
		// The positive button leads to the operating guide; idling runs the queued start so
		// getNextStartedActivity can see it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent operating = started(shadowOf(main).getNextStartedActivity());
		OperatingGuideActivity guide = Robolectric.buildActivity(OperatingGuideActivity.class, operating).setup().get();
		String url = shadowOf((WebView) guide.findViewById(R.id.operating_guide_web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/guide.html", url);
		// The WebView shadow only records the URL, so opening and closing guide.html checks that
		// the asset really ships with the app.
		app.getAssets().open("guide.html").close();

		// The second tap skips the dialog, showing it appears only once.
		start.performClick();
		assertEquals("com.ralvovel.taobaokuan.action.GUESS", shadowOf(main).getNextStartedActivity().getAction());

		// a paper submitted meanwhile: back on the home tab, start guess is gone
		((QuestionManager) ((MyApplication) app).getService("service_question")).setFinished(app, "4");
		main.findViewById(R.id.history_tab_button).performClick();
		main.findViewById(R.id.home_bar_button).performClick();
		assertEquals(View.GONE, start.getVisibility());
	}

	@Test
	public void buyOpensTheProductsShopPage() {
		Product product = new Product();
		// Only the URL is set, as that is all the shop page reads here.
		product.setUrl("http://www.shop.example/item/411");
		Intent buy = started(new Intent("com.ralvovel.taobaokuan.action.TAOBAO")).putExtra("intent_product", product);
		TaobaoDetailActivity shop = Robolectric.buildActivity(TaobaoDetailActivity.class, buy).setup().get();
		WebView page = (WebView) shop.findViewById(R.id.taobao_detail_web_view);
		assertEquals(product.getUrl(), shadowOf(page).getLastLoadedUrl());

		// a page that keeps failing (offline) is loaded once more, not again and again
		page.loadUrl("about:blank");
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", product.getUrl());
		// The first error reloads the product URL.
		assertEquals(product.getUrl(), shadowOf(page).getLastLoadedUrl());
		page.loadUrl("about:blank");
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", product.getUrl());
		// The second error leaves about:blank in place, so a failing page is retried only once.
		assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
	}
}
