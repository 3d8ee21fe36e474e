/*
 * Part of the stand-in for the quiz's own server: the data file's categories and each user's
 * favourite ones, kept in the user's account as "favorites".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Categories {
	private static final String API = "/baokuan/api/v1/";

	static void register() {
		StandInServer.route("/baokuan/assets/categories.JSON", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				return StandInServer.Reply.ok(list(StandInServer.data.getJSONArray("categories")));
			}
		});
		// GET ?user=id; POST {"categories": [names]} sets the signed-in user's
		StandInServer.route(API + "favoritecategory/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				if (request.method.equals("GET")) {
					JSONObject user = Accounts.users.get(String.valueOf(request.query.get("user")));
					return StandInServer.Reply.ok(list(user == null ? null : user.optJSONArray("favorites")));
				}
				if (request.userId == null) {
					return StandInServer.Reply.error(401, 1, "login required");
				}
				JSONArray names = request.body.optJSONArray("categories");
				Accounts.users.get(request.userId).put("favorites", names == null ? new JSONArray() : names);
				return StandInServer.Reply.ok(list(names));
			}
		});
	}

	/** {"objects": [{"name": ..}]} */
	static JSONObject list(JSONArray names) throws JSONException {
		JSONArray objects = new JSONArray();
		for (int i = 0; names != null && i < names.length(); i++) {
			objects.put(new JSONObject().put("name", names.getString(i)));
		}
		return new JSONObject().put("objects", objects);
	}
}
