/*
 * Converts server reply strings into beans with org.json. Each public method builds a JSONObject
 * and catches JSONException, so it returns null when the text is malformed or a required key such
 * as objects, questions or products is missing. Optional fields use the opt getters, so absent
 * strings become empty and absent numbers become zero. The private paper and base helpers are
 * shared: paper builds a whole Paper tree, and base fills the BaseBean fields of papers, questions
 * and products alike.
 */
package com.ralvovel.taobaokuan.util;

import com.android.frame.bean.Version;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Category;
import com.ralvovel.taobaokuan.bean.Lottery;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.bean.Score;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON replies into beans; a reply that is not JSON gives null. List replies
 * hold their items in "objects".
 */
public class JsonParser {

	public static Version parseVersion(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Version version = new Version();
			version.setVersion(object.optString("version"));
			// A reply without min_version gives an empty string, not null.
			version.setMinVersion(object.optString("min_version"));
			return version;
		} catch (JSONException e) {
			return null;
		}
	}

	public static Account parseAccount(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Account account = new Account();
			// The user id comes from the plain id key, while the other fields use the Account key
			// constants.
			account.setUserId(object.optString("id"));
			account.setUserName(object.optString(Account.USER_NAME));
			account.setEmail(object.optString(Account.EMAIL));
			account.setScreenName(object.optString(Account.SCREEN_NAME));
			account.setAvatar(object.optString(Account.AVATAR));
			account.setActive(object.optBoolean(Account.IS_ACTIVE));
			account.setDateJoined(object.optString(Account.DATE_JOINED));
			account.setLastLogin(object.optString(Account.LAST_LOGIN));
			account.setPhone(object.optString(Account.PHONE));
			account.setDevice(object.optString(Account.DEVICE));
			return account;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The first paper of a list reply, or null when the list is empty. */
	public static Paper parsePaper(String json) {
		try {
			JSONArray objects = new JSONObject(json).getJSONArray("objects");
			// Only index 0 is read; any later papers in objects are ignored.
			return objects.length() == 0 ? null : paper(objects.getJSONObject(0));
		} catch (JSONException e) {
			return null;
		}
	}

	public static List<BaseBean> parsePapers(String json) {
		try {
			JSONArray objects = new JSONObject(json).getJSONArray("objects");
			List<BaseBean> papers = new ArrayList<BaseBean>();
			for (int i = 0; i < objects.length(); i++) {
				// A paper without its questions array throws inside paper, so one bad item makes
				// the whole list null instead of being skipped.
				papers.add(paper(objects.getJSONObject(i)));
			}
			return papers;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The lottery of a list reply, or null when the period has none yet. */
	public static Lottery parseLottery(String json) {
		try {
			JSONArray objects = new JSONObject(json).getJSONArray("objects");
			if (objects.length() == 0) {
				// An empty objects array is read as no lottery yet, not as a parse failure.
				return null;
			}
			JSONObject object = objects.getJSONObject(0);
			Lottery lottery = new Lottery();
			lottery.setId(object.optString("id"));
			lottery.setPeriod(object.optString("period"));
			lottery.setScore(object.optInt("score"));
			lottery.setAvgBonus(object.optInt("avg_bonus"));
			lottery.setResourceUrl(object.optString("resource_uri"));
			// paper and users are required: getJSONObject and getJSONArray throw when either is
			// absent, and the whole lottery becomes null.
			lottery.setPaper(paper(object.getJSONObject("paper")));
			JSONArray users = object.getJSONArray("users");
			Account[] accounts = new Account[users.length()];
			for (int i = 0; i < accounts.length; i++) {
				// Each user object is turned back into text so that parseAccount can be reused for
				// it.
				accounts[i] = parseAccount(users.getJSONObject(i).toString());
			}
			lottery.setUsers(accounts);
			return lottery;
		} catch (JSONException e) {
			return null;
		}
	}

	public static Score[] parseMyScore(String json) {
		try {
			JSONArray objects = new JSONObject(json).getJSONArray("objects");
			// An empty objects array gives a zero-length array, not null; null only means the
			// reply could not be parsed.
			Score[] scores = new Score[objects.length()];
			for (int i = 0; i < scores.length; i++) {
				JSONObject object = objects.getJSONObject(i);
				Score score = new Score();
				score.setId(object.optString("id"));
				score.setPeriod(object.optString("period"));
				score.setScore(object.optInt("score"));
				score.setRank(object.optInt("rank"));
				score.setTotalMarks(object.optInt("total_marks"));
				score.setBonus(object.optInt("bonus"));
				score.setDeadline(object.optString("deadline"));
				score.setIsGetBonus(object.optInt("is_get_bonus"));
				scores[i] = score;
			}
			return scores;
		} catch (JSONException e) {
			return null;
		}
	}

	/** All categories, none selected. */
	public static List<Category> parseCategory(String json) {
		return parseCategories(json, false);
	}

	/** The user's favourite categories, all selected. */
	public static List<Category> parseMyFavorite(String json) {
		return parseCategories(json, true);
	}

	/**
	 * Shared by both category parsers; the reply carries no selection, so every item gets the same
	 * selected flag.
	 */
	private static List<Category> parseCategories(String json, boolean selected) {
		try {
			JSONArray objects = new JSONObject(json).getJSONArray("objects");
			List<Category> categories = new ArrayList<Category>();
			for (int i = 0; i < objects.length(); i++) {
				Category category = new Category();
				category.setName(objects.getJSONObject(i).optString("name"));
				category.setSelected(selected);
				categories.add(category);
			}
			return categories;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A paper with its questions; a question names its top product and, once the period is over,
	 * its answer by product id.
	 */
	private static Paper paper(JSONObject object) throws JSONException {
		Paper paper = new Paper();
		// base fills id, title, description and images first, the same way as for questions and
		// products.
		base(paper, object);
		paper.setPeriod(object.optString("period"));
		// score, rank and bonus fall back to 0 when the reply lacks them, as for a period not yet
		// marked.
		paper.setScore(object.optInt("score"));
		paper.setRank(object.optInt("rank"));
		paper.setBonus(object.optInt("bonus"));
		JSONArray array = object.getJSONArray("questions");
		Question[] questions = new Question[array.length()];
		for (int i = 0; i < questions.length; i++) {
			JSONObject q = array.getJSONObject(i);
			Question question = new Question();
			base(question, q);
			// products is required, so a question without it fails the whole paper.
			JSONArray items = q.getJSONArray("products");
			Product[] products = new Product[items.length()];
			for (int j = 0; j < products.length; j++) {
				JSONObject p = items.getJSONObject(j);
				Product product = new Product();
				base(product, p);
				// The default of 0 makes a missing price 0.0 instead of NaN, so a parsed product's
				// price is never null.
				product.setPrice(p.optDouble("price", 0));
				product.setUrl(p.optString("url"));
				product.setShared(p.optInt("shared"));
				product.setScore(p.optInt("score"));
				product.setMark(p.optBoolean("mark"));
				products[j] = product;
				// Both checks run for every product, so one product can be both top and answer,
				// and a field stays unset when no id matches. Example: with top 5 and answer 9
				// among ids 5, 7 and 9, the first product becomes top and the third becomes the
				// answer.
				if (product.getId().equals(q.optString("top"))) {
					question.setTop(product);
				}
				if (product.getId().equals(q.optString("answer"))) {
					question.setAnswer(product);
				}
			}
			question.setProducts(products);
			questions[i] = question;
		}
		paper.setQuestions(questions);
		return paper;
	}

	private static void base(BaseBean bean, JSONObject object) {
		bean.setId(object.optString("id"));
		bean.setTitle(object.optString("title"));
		bean.setDescription(object.optString("description"));
		// optJSONArray gives null for a missing or non-array images value, which yields a
		// zero-length array instead of a failure.
		JSONArray array = object.optJSONArray("images");
		String[] images = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < images.length; i++) {
			images[i] = array.optString(i);
		}
		bean.setImages(images);
	}
}
