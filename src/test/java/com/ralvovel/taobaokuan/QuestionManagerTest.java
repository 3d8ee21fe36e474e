/*
 * Exercises QuestionManager's requests and its saved state against StandInServer, which is stopped
 * and started again before and after each test so that data one test edits never reaches the next.
 * Each request goes through call, which hands a Result to the manager and polls until a status
 * arrives, so every request has finished before the following line runs. The tests cover answering
 * a paper twice, finished flags and the current paper read back by a new QuestionManager, and the
 * order of a date-range history.
 */
package com.ralvovel.taobaokuan;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.frame.app.ActivityHttpCallback;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.StandInServer;

/** The data layer against the stand-in server; each test starts it afresh from the data file. */
@RunWith(RobolectricTestRunner.class)
public class QuestionManagerTest {
	private MyApplication app;
	private QuestionManager manager;

	/** What a request's callback got. */
	static class Result implements ActivityHttpCallback {
		/**
		 * Stays null until a reply arrives; call polls on exactly this null, so it doubles as the
		 * done flag.
		 */
		Integer status;
		String body;

		@Override
		public void onSuccess(int status, String body) {
			this.status = status;
			this.body = body;
		}

		/**
		 * A failure is recorded like a success, so call returns on either and each test checks the
		 * status and body itself.
		 */
		@Override
		public void onFailure(int status, String body) {
			onSuccess(status, body);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Other test classes do not all stop the server when they end, so stopping before starting
		// drops any data they left edited.
		StandInServer.stop();
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// The manager is the application's own instance, looked up by its service key; the restart
		// test later compares it with a fresh one.
		manager = (QuestionManager) app.getService("service_question");
	}

	@After
	public void tearDown() throws Exception {
		// Restarting here drops the shifted papers list and the submitted answers before the next
		// test class runs.
		StandInServer.stop();
		AppTestSupport.startServer();
	}

	/**
	 * Runs the request with a new Result and blocks in waitFor until a status is set, then returns
	 * that Result.
	 */
	private Result call(Consumer<ActivityHttpCallback> request) throws Exception {
		final Result result = new Result();
		request.accept(result);
		waitFor(() -> result.status != null);
		return result;
	}

	@Test
	public void aPaperIsAnsweredOnceAndItsMarkCountsTheRightAnswers() throws Exception {
		AccountManager accounts = (AccountManager) app.getService("service_account");
		// Logs in the demo account before the paper is fetched and answered; the login reply
		// itself is not checked.
		call(cb -> accounts.login(app, "demo@shop.test", "demo123", cb));
		Paper paper = JsonParser.parsePaper(call(cb -> manager.getQuestions(app, cb)).body);
		// four right answers and two wrong ones, by the data file's answers
		JSONArray questions = StandInServer.data.getJSONArray("papers").getJSONObject(0).getJSONArray("questions");
		// A LinkedHashMap keeps the questions in paper order for the submission.
		Map<Question, Product> answers = new LinkedHashMap<Question, Product>();
		// Only the first six questions are answered, so the data file's paper must have at least
		// six.
		for (int i = 0; i < 6; i++) {
			Question question = paper.getQuestions()[i];
			String right = questions.getJSONObject(i).getString("answer");
			for (Product product : question.getProducts()) {
				// For i 0 to 3 this keeps the product equal to the answer; for i 4 and 5 it keeps
				// products that differ, and each later one overwrites the put. Example: right
				// answer b and products a, b, c at i 4 put a, then c, so c is sent.
				if (product.getId().equals(right) == i < 4) {
					answers.put(question, product);
				}
			}
		}
		// A first submission is answered with the plain body "true".
		assertEquals("true", call(cb -> manager.submitAnswer(app, "1", paper.getId(), answers, cb)).body);
		Result again = call(cb -> manager.submitAnswer(app, "1", paper.getId(), answers, cb));
		// A repeat submission still gets HTTP 200; the refusal travels in the JSON body as
		// error_code 4.
		assertEquals(200, (int) again.status);
		assertEquals(4, new JSONObject(again.body).getInt("error_code"));

		// a day later the data file's first paper is a new one and this one is yesterday's
		JSONArray papers = StandInServer.data.getJSONArray("papers");
		// Prepending keeps every earlier paper in order but one place later, so the answered paper
		// becomes the second entry.
		JSONArray shifted = new JSONArray().put(new JSONObject().put("id", "9").put("questions", new JSONArray()));
		for (int i = 0; i < papers.length(); i++) {
			shifted.put(papers.get(i));
		}
		// The new list is written into the live data, so the next request sees it without a
		// restart.
		StandInServer.data.put("papers", shifted);
		Paper yesterday = JsonParser.parsePaper(call(cb -> manager.getYesterday(app, cb)).body);
		assertEquals(paper.getId(), yesterday.getId());
		// A score of 4 matches the four right answers sent; rank 1 and the whole bonus_pool are
		// what the server reports for this single submission.
		assertEquals(4, yesterday.getScore());
		assertEquals(1, yesterday.getRank());
		assertEquals(StandInServer.data.getInt("bonus_pool"), yesterday.getBonus());
	}

	@Test
	public void finishedFlagsAndTheCurrentPaperOutliveARestart() throws Exception {
		Result today = call(cb -> manager.getQuestions(app, cb));
		Paper paper = JsonParser.parsePaper(today.body);
		// Stores the raw reply together with the parsed paper, which the new manager below reads
		// back.
		manager.setPaper(app, today.body, paper);
		manager.setFinished(app, paper.getId());

		// A new QuestionManager has nothing from the old one in memory, so whatever it returns has
		// to come from what was saved.
		QuestionManager restarted = new QuestionManager();
		assertEquals(paper.getId(), restarted.getPaper(app, true).getId());
		assertTrue(restarted.isFinished(app, paper.getId()));
		// Another paper's id was never flagged and reads as unfinished.
		assertFalse(restarted.isFinished(app, "3"));
		restarted.clearFinishedFlag(app);
		// Clearing through the new instance is seen by the old one, which shows that the flags
		// live in shared storage and not in either object.
		assertFalse(manager.isFinished(app, paper.getId()));
	}

	@Test
	public void aMonthsHistoryEndsBeforeItsEndTimeNewestFirst() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		String end = format.format(day.getTime());
		List<String> expected = new ArrayList<String>();
		// One expected day for each paper but the first, counting back from yesterday. Example:
		// four papers give yesterday and the two and three days before, newest first.
		for (int i = 1; i < StandInServer.data.getJSONArray("papers").length(); i++) {
			day.add(Calendar.DAY_OF_MONTH, -1);
			expected.add(format.format(day.getTime()));
		}
		// The oldest expected day is the start; the end is today at midnight, and today's paper is
		// not expected in the list.
		String start = expected.get(expected.size() - 1);
		List<BaseBean> papers = JsonParser.parsePapers(
				call(cb -> manager.getHistory(app, start + " 00:00:00", end + " 00:00:00", cb)).body);
		List<String> periods = new ArrayList<String>();
		for (BaseBean paper : papers) {
			periods.add(((Paper) paper).getPeriod());
		}
		assertEquals(expected, periods);
	}
}
