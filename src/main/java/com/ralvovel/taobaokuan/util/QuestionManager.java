package com.ralvovel.taobaokuan.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paper on the home tab and the answers being chosen on it, the papers that were submitted
 * (kept across restarts by paper id), and the requests for papers, lotteries and answers.
 */
public class QuestionManager {

	private static final CommonLog log = LogFactory.createLog("QuestionManager");

	private static final String API = "http://api.shop.example/baokuan/api/v1/";
	private static final String FINISHED_FILE = "ralvovel_finished_papers";
	private static final String KEY_PAPER = "current_paper";

	/**
	 * Null until setPaper runs, or until getPaper with restore finds a saved reply.
	 */
	private Paper mPaper;
	private Product mCurProduct;

	public void addAnswer(String qid, BaseBean product) {
		AnswerHelper.getInstance().addAnswer(qid, product);
	}

	public void removeAnswer(String qid) {
		AnswerHelper.getInstance().removeAnswer(qid);
	}

	public boolean hasAnswered(String qid) {
		return AnswerHelper.getInstance().hasAnswered(qid);
	}

	public int getAnswerCount() {
		return AnswerHelper.getInstance().getAnswerCount();
	}

	/** Clears the answers and takes the stars off the held paper's products. */
	public void clearAnswer() {
		AnswerHelper.getInstance().clearAnswer();
		// Only the held paper's products lose their stars.
		if (mPaper != null && mPaper.getQuestions() != null) {
			for (Question question : mPaper.getQuestions()) {
				if (question.getProducts() != null) {
					for (Product product : question.getProducts()) {
						product.setChecked(false);
					}
				}
			}
		}
	}

	/** Holds the paper and saves the reply it came from, for getPaper after a restart. */
	public void setPaper(Context context, String result, Paper paper) {
		mPaper = paper;
		// The raw reply is saved, not the bean, so getPaper rebuilds it with parsePaper. commit
		// writes before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PAPER, result).commit();
	}

	/** The paper held; with restore, the last saved one when none is held yet. */
	public Paper getPaper(Context context, boolean restore) {
		if (mPaper == null && restore) {
			String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PAPER, null);
			if (saved != null) {
				// A saved reply that no longer parses leaves mPaper null, so the next restore
				// tries again.
				mPaper = JsonParser.parsePaper(saved);
			}
		}
		return mPaper;
	}

	public boolean isFinished(Context context, String paperId) {
		// Keys are paper ids; an unknown id reads as not finished.
		return context.getSharedPreferences(FINISHED_FILE, Context.MODE_PRIVATE).getBoolean(paperId, false);
	}

	public void setFinished(Context context, String paperId) {
		context.getSharedPreferences(FINISHED_FILE, Context.MODE_PRIVATE).edit().putBoolean(paperId, true).commit();
	}

	public void clearFinishedFlag(Context context) {
		// Drops every paper's flag at once.
		context.getSharedPreferences(FINISHED_FILE, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public void setCurProduct(Context context, Product product) {
		mCurProduct = product;
	}

	/** Today's paper. */
	public void getQuestions(Context context, ActivityHttpCallback callback) {
		// The period comes from the device clock and default time zone.
		getHistory(context, getPeriod(0), callback);
	}

	public void getYesterday(Context context, ActivityHttpCallback callback) {
		getHistory(context, getPeriod(-1), callback);
	}

	/** The paper of one period (yyyy-MM-dd). */
	public void getHistory(Context context, String period, ActivityHttpCallback callback) {
		Map<String, String> mapKey = new HashMap<String, String>();
		mapKey.put("period", period);
		HttpRequest.getInstance().requestWithGet(context, API + "paper/", mapKey, callback);
	}

	/** The papers from startTime up to endTime (yyyy-MM-dd HH:mm:ss, end left out), newest first. */
	public void getHistory(Context context, String startTime, String endTime, ActivityHttpCallback callback) {
		Map<String, String> mapKey = new HashMap<String, String>();
		mapKey.put("period__gte", startTime);
		mapKey.put("period__lt", endTime);
		// The leading minus sorts by period, descending.
		mapKey.put("order_by", "-period");
		HttpRequest.getInstance().requestWithGet(context, API + "paper/", mapKey, callback);
	}

	public void getLottery(Context context, String period, ActivityHttpCallback callback) {
		Map<String, String> mapKey = new HashMap<String, String>();
		mapKey.put("period", period);
		HttpRequest.getInstance().requestWithGet(context, API + "lottery/", mapKey, callback);
	}

	/** Sends the chosen product of each answered question of the paper. */
	public void submitAnswer(Context context, String userId, String paperId, Map<Question, Product> answers,
			ActivityHttpCallback callback) {
		try {
			JSONArray array = new JSONArray();
			// Questions without an entry are not sent; the map's iteration order decides the array
			// order.
			for (Map.Entry<Question, Product> answer : answers.entrySet()) {
				JSONObject json = new JSONObject();
				json.put("quiz", answer.getKey().getId());
				json.put("product", answer.getValue().getId());
				array.put(json);
			}
			JSONObject json = new JSONObject();
			json.put("user", userId);
			json.put("paper", paperId);
			json.put("answers", array);
			log.d("submit answer : " + json.toString());

			// The body is the JSON text encoded as UTF-8.
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			HttpRequest.getInstance().requestWithPost(context, API + "answer/", entity, "application/json",
					callback);
		} catch (JSONException e) {
			// Neither exception reaches the callback; the request is then not sent.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** The period (yyyy-MM-dd) some days from today. */
	private static String getPeriod(int days) {
		Calendar calendar = Calendar.getInstance();
		// e.g. days -1 gives yesterday. Adding to DAY_OF_MONTH rolls over month and year ends.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		// A new SimpleDateFormat on each call, so no instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
