/*
 * Part of the stand-in for the quiz's own server: accounts and sessions, kept in memory and seeded
 * from the data file's "accounts". Registration, login, logout, the password mail, nickname and
 * password changes, platform login and binding, and the device token for push notices.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
	private static final String API = "/baokuan/api/v1/";
	private static final String[] PUBLIC_FIELDS = {"id", "email", "screen_name", "date_joined", "last_login"};

	/** user id -> the account as the data file gives it or a client registered it, password included (tests read it) */
	public static final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	/** session id -> user id */
	public static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** "platform:aid" of a bound platform account -> user id */
	static final Map<String, String> bindings = new ConcurrentHashMap<String, String>();

	static void register() throws JSONException {
		users.clear();
		sessions.clear();
		bindings.clear();
		JSONArray seed = StandInServer.data.getJSONArray("accounts");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject user = new JSONObject(seed.getJSONObject(i).toString());
			users.put(user.getString("id"), user);
		}
		StandInServer.route(API + "user/register/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				JSONObject body = request.body;
				if (body.optString("email").isEmpty() || body.optString("password").isEmpty()
						|| body.optString("screen_name").isEmpty()) {
					return StandInServer.Reply.error(400, 1, "param is missing");
				}
				if (byField("email", body.getString("email")) != null) {
					return StandInServer.Reply.error(400, 2, "This email is already registered");
				}
				// one account a device: a device that registered one is sent to log in
				String device = body.optString("device_id");
				if (!device.isEmpty() && byField("device_id", device) != null) {
					return StandInServer.Reply.error(403, 3, "this device has registered an account");
				}
				JSONObject user = create();
				for (String field : new String[] {"email", "password", "screen_name", "device_platform", "device_id"}) {
					user.put(field, body.optString(field));
				}
				return signedIn(user);
			}
		});
		StandInServer.route(API + "user/login/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				JSONObject user = byField("email", request.body.optString("username"));
				if (user == null || !user.optString("password").equals(request.body.optString("password"))) {
					return StandInServer.Reply.error(401, 1, "wrong email or password");
				}
				return signedIn(user);
			}
		});
		StandInServer.route(API + "user/open_login/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				String key = request.body.optString("platform") + ":" + request.body.optString("aid");
				JSONObject user = bindings.containsKey(key) ? users.get(bindings.get(key)) : byField("open_id", key);
				if (user == null) {
					user = create();
					user.put("open_id", key);
					user.put("screen_name", request.body.optString("screen_name"));
				}
				return signedIn(user);
			}
		});
		StandInServer.route(API + "user/logout/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) {
				if (request.userId == null) {
					return StandInServer.Reply.error(401, 1, "not logged in");
				}
				sessions.remove(request.session);
				return StandInServer.Reply.ok(new JSONObject());
			}
		});
		// the mail with a link to reset the password is not sent; the account keeps when it was asked
		StandInServer.route(API + "user/fgtpwd/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				JSONObject user = byField("email", request.body.optString("email"));
				if (user == null) {
					return StandInServer.Reply.error(400, 1, "no account with this email");
				}
				user.put("reset_mail_sent", StandInServer.now());
				return StandInServer.Reply.ok(new JSONObject().put("email", user.getString("email")));
			}
		});
		// user/{id}/ changes the nickname, user/{id}/chgpwd/ the password, of the signed-in user
		StandInServer.route(API + "user/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				String[] path = request.path.substring((API + "user/").length()).split("/");
				JSONObject user = request.userId == null ? null : users.get(request.userId);
				if (user == null || !request.userId.equals(path[0])) {
					return StandInServer.Reply.error(401, 1, "not logged in");
				}
				JSONObject body = request.body;
				if (path.length == 1) {
					if (body.optString("screen_name").isEmpty()) {
						return StandInServer.Reply.error(400, 1, "param is missing");
					}
					user.put("screen_name", body.getString("screen_name"));
				} else if (path[1].equals("chgpwd")) {
					if (body.optString("new_password").isEmpty()
							|| !body.optString("new_password").equals(body.optString("confirm_password"))) {
						return StandInServer.Reply.error(400, 1, "param is missing");
					}
					if (!user.optString("password").equals(body.optString("old_password"))) {
						return StandInServer.Reply.error(400, 2, "wrong old password");
					}
					user.put("password", body.getString("new_password"));
				} else {
					return StandInServer.Reply.error(404, 0, "not found");
				}
				return StandInServer.Reply.ok(view(user));
			}
		});
		// the device token of the signed-in user, to which push notices are sent
		StandInServer.route(API + "notification/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				JSONObject user = request.userId == null ? null : users.get(request.userId);
				if (user == null) {
					return StandInServer.Reply.error(401, 1, "not logged in");
				}
				if (request.body.optString("device_token").isEmpty()) {
					return StandInServer.Reply.error(400, 1, "param is missing");
				}
				user.put("device_token", request.body.getString("device_token"));
				user.put("device_token_platform", request.body.optString("platform"));
				return StandInServer.Reply.of(201, new JSONObject().put("device_token", user.getString("device_token"))
						.put("platform", user.getString("device_token_platform")).put("user", request.userId));
			}
		});
		// binds a platform account to the signed-in user, who can then also log in with it
		StandInServer.route(API + "user/bind/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				JSONObject user = request.userId == null ? null : users.get(request.userId);
				if (user == null) {
					return StandInServer.Reply.error(401, 1, "not logged in");
				}
				String platform = request.body.optString("platform");
				JSONObject binding = new JSONObject();
				for (String field : new String[] {"aid", "screen_name", "token", "bind_type"}) {
					binding.put(field, request.body.optString(field));
				}
				if (!user.has("bindings")) {
					user.put("bindings", new JSONObject());
				}
				user.getJSONObject("bindings").put(platform, binding);
				bindings.put(platform + ":" + binding.getString("aid"), request.userId);
				return StandInServer.Reply.ok(view(user));
			}
		});
	}

	static JSONObject byField(String field, String value) {
		for (JSONObject user : users.values()) {
			if (user.optString(field).equals(value)) {
				return user;
			}
		}
		return null;
	}

	static JSONObject create() throws JSONException {
		JSONObject user = new JSONObject();
		String id = String.valueOf(users.size() + 1);
		user.put("id", id);
		user.put("date_joined", StandInServer.now());
		users.put(id, user);
		return user;
	}

	/** The account as clients see it, with a new session for it. */
	static StandInServer.Reply signedIn(JSONObject user) throws JSONException {
		user.put("last_login", StandInServer.now());
		StandInServer.Reply reply = StandInServer.Reply.ok(view(user));
		reply.session = UUID.randomUUID().toString();
		sessions.put(reply.session, user.getString("id"));
		return reply;
	}

	static JSONObject view(JSONObject user) throws JSONException {
		JSONObject view = new JSONObject();
		for (String field : PUBLIC_FIELDS) {
			view.put(field, user.optString(field));
		}
		view.put("username", user.has("email") ? user.optString("email") : user.optString("screen_name"));
		view.put("is_active", true);
		return view;
	}
}
