/*
 * Part of the stand-in for the quiz's own server: the marks of past periods, computed from the
 * answers Papers keeps against the data file's answers, and the claims of their bonuses.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Marks {
	private static final String API = "/baokuan/api/v1/";

	/** mark id -> the phone number its bonus is claimed for */
	static final Map<String, String> claims = new ConcurrentHashMap<String, String>();

	static void register() {
		claims.clear();
		// mark/?user=id (newest first), mark/latest/ (the signed-in user's), POST mark/{id}/bonus/ {"phone": ..}
		StandInServer.route(API + "mark/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				String rest = request.path.substring((API + "mark/").length());
				if (rest.isEmpty()) {
					JSONArray objects = new JSONArray(of(request.query.get("user")));
					return StandInServer.Reply.ok(new JSONObject().put("objects", objects));
				}
				if (request.userId == null) {
					return StandInServer.Reply.error(401, 1, "login required");
				}
				List<JSONObject> own = of(request.userId);
				if (rest.equals("latest/")) {
					return StandInServer.Reply.ok(own.isEmpty() ? new JSONObject() : own.get(0));
				}
				for (JSONObject mark : own) {
					if (request.method.equals("POST") && rest.equals(mark.getString("id") + "/bonus/")) {
						if (mark.getInt("bonus") == 0) {
							return StandInServer.Reply.error(400, 2, "the mark has no bonus");
						}
						if (claims.containsKey(mark.getString("id"))) {
							return StandInServer.Reply.error(400, 3, "the bonus was claimed already");
						}
						claims.put(mark.getString("id"), request.body.optString("phone"));
						return StandInServer.Reply.ok(mark.put("is_get_bonus", 1));
					}
				}
				return StandInServer.Reply.error(400, 1, "no such mark of the user");
			}
		});
	}

	/** The user's marks, newest first. */
	static List<JSONObject> of(String userId) throws JSONException {
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (int i = 1; i < Papers.papers().length(); i++) {
			for (JSONObject mark : marks(i)) {
				if (mark.getString("user").equals(userId)) {
					own.add(mark);
				}
			}
		}
		return own;
	}

	/**
	 * The marks on the past paper at index, one per user who answered it: the score is the number
	 * of right answers, the rank 1 + the marks that scored more. Bonus rule: the marks with the
	 * period's top score, if above 0, share the data file's bonus_pool equally (rounded down); the
	 * others get none. The bonus can be claimed until 00:00 UTC seven days after the period.
	 */
	static List<JSONObject> marks(int index) throws JSONException {
		JSONObject paper = Papers.papers().getJSONObject(index);
		JSONArray questions = paper.getJSONArray("questions");
		JSONObject sheet = Papers.sheets(paper.getString("id"));
		List<JSONObject> marks = new ArrayList<JSONObject>();
		int top = 0;
		for (String user : Papers.users(sheet)) {
			JSONObject chosen = sheet.getJSONObject(user);
			int score = 0;
			for (int i = 0; i < questions.length(); i++) {
				JSONObject question = questions.getJSONObject(i);
				score += question.getString("answer").equals(chosen.optString(question.getString("id"))) ? 1 : 0;
			}
			top = Math.max(top, score);
			String id = paper.getString("id") + "-" + user;
			marks.add(new JSONObject().put("id", id).put("user", user).put("period", Papers.period(index))
					.put("score", score).put("total_marks", sheet.length())
					.put("is_get_bonus", claims.containsKey(id) ? 1 : 0)
					.put("deadline", LocalDate.parse(Papers.period(index)).plusDays(7) + "T00:00:00"));
		}
		int winners = 0;
		for (JSONObject mark : marks) {
			winners += top > 0 && mark.getInt("score") == top ? 1 : 0;
		}
		for (JSONObject mark : marks) {
			int rank = 1;
			for (JSONObject other : marks) {
				rank += other.getInt("score") > mark.getInt("score") ? 1 : 0;
			}
			boolean wins = top > 0 && mark.getInt("score") == top;
			mark.put("rank", rank).put("bonus", wins ? StandInServer.data.optInt("bonus_pool") / winners : 0);
		}
		return marks;
	}
}
