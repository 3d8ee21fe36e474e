/*
 * Part of the stand-in for the quiz's own server: the data file's papers, dated back from today
 * (the first is today's, the next yesterday's, ...), the answers users submit on them (seeded from
 * each paper's "sheets"), the lottery of a past period, the products' images and their shop pages.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class Papers {
	private static final String API = "/baokuan/api/v1/";

	/** paper id -> user id -> that user's answers (question id -> product id) */
	static final Map<String, JSONObject> sheets = new ConcurrentHashMap<String, JSONObject>();

	static void register() throws JSONException {
		sheets.clear();
		for (int i = 0; i < papers().length(); i++) {
			JSONObject paper = papers().getJSONObject(i);
			JSONObject seed = paper.optJSONObject("sheets");
			sheets.put(paper.getString("id"), new JSONObject(seed == null ? "{}" : seed.toString()));
		}
		// ?period=yyyy-MM-dd, or ?period__gte=..&period__lt=.. (yyyy-MM-dd HH:mm:ss); newest first; a paper
		// with "published": false is left out (the day has no paper yet)
		StandInServer.route(API + "paper/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				String period = request.query.get("period");
				String from = request.query.get("period__gte");
				String to = request.query.get("period__lt");
				JSONArray objects = new JSONArray();
				for (int i = 0; i < papers().length(); i++) {
					String day = period(i) + " 00:00:00";
					if ((period == null || period.equals(period(i))) && (from == null || day.compareTo(from) >= 0)
							&& (to == null || day.compareTo(to) < 0) && papers().getJSONObject(i).optBoolean("published", true)) {
						objects.put(view(i, request.userId));
					}
				}
				return StandInServer.Reply.ok(new JSONObject().put("objects", objects));
			}
		});
		// {"user": id, "paper": id, "answers": [{"quiz": question id, "product": product id}]}, today's paper only
		StandInServer.route(API + "answer/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				if (request.userId == null) {
					return StandInServer.Reply.error(401, 1, "login required");
				}
				if (!request.body.has("user") || !request.body.has("paper") || !request.body.has("answers")) {
					return StandInServer.Reply.error(400, 0, "param is missing");
				}
				// a refusal of a well-formed submission is a 200 whose error_code tells why
				JSONObject paper = papers().length() == 0 ? null : papers().getJSONObject(0);
				if (!request.userId.equals(request.body.optString("user")) || paper == null
						|| !paper.getString("id").equals(request.body.optString("paper"))) {
					return StandInServer.Reply.error(200, 1, "no such user or open paper");
				}
				JSONObject chosen = new JSONObject();
				JSONArray answers = request.body.optJSONArray("answers");
				for (int i = 0; answers != null && i < answers.length(); i++) {
					JSONObject answer = answers.getJSONObject(i);
					JSONObject question = byId(paper.getJSONArray("questions"), answer.optString("quiz"));
					if (question == null) {
						return StandInServer.Reply.error(200, 2, "no such quiz in the paper");
					}
					if (byId(question.getJSONArray("products"), answer.optString("product")) == null) {
						return StandInServer.Reply.error(200, 3, "no such product in the quiz");
					}
					chosen.put(question.getString("id"), answer.optString("product"));
				}
				synchronized (sheets) {
					JSONObject sheet = sheets(paper.getString("id"));
					if (sheet.has(request.userId)) {
						return StandInServer.Reply.error(200, 4, "the user has answered this paper");
					}
					sheet.put(request.userId, chosen);
				}
				return StandInServer.Reply.ok("true");
			}
		});
		// ?period=yyyy-MM-dd: a past period's answers, its winners (the marks with a bonus) and their bonus
		StandInServer.route(API + "lottery/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws JSONException {
				JSONArray objects = new JSONArray();
				int index = index(request.query.get("period"));
				if (index > 0) {
					String id = papers().getJSONObject(index).getString("id");
					JSONArray users = new JSONArray();
					int score = 0;
					int bonus = 0;
					for (JSONObject mark : Marks.marks(index)) {
						if (mark.getInt("bonus") > 0) {
							score = mark.getInt("score");
							bonus = mark.getInt("bonus");
							JSONObject user = Accounts.users.get(mark.getString("user"));
							users.put((user == null ? new JSONObject() : Accounts.view(user)).put("score", score));
						}
					}
					objects.put(new JSONObject().put("id", id).put("period", period(index)).put("score", score)
							.put("avg_bonus", bonus).put("users", users).put("paper", view(index, request.userId))
							.put("resource_uri", API + "lottery/" + id + "/"));
				}
				return StandInServer.Reply.ok(new JSONObject().put("objects", objects));
			}
		});
		// a product's image, with or without a size suffix: one solid colour per product
		StandInServer.route("/images/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws Exception {
				String path = request.path.replaceAll("_(\\d+x\\d+|sum)$", "");
				List<JSONObject> products = products();
				for (int n = 0; n < products.size(); n++) {
					JSONArray images = products.get(n).getJSONArray("images");
					for (int m = 0; m < images.length(); m++) {
						if (URI.create(images.getString(m)).getPath().equals(path)) {
							return png(Color.HSBtoRGB(n * 0.137f % 1, 0.55f, 0.9f));
						}
					}
				}
				return StandInServer.Reply.error(404, 0, "no such image");
			}
		});
		// the shop's page of a product (its url, http://www.shop.example/item/<id>): its title and price
		StandInServer.route("/item/", new StandInServer.Route() {
			@Override
			StandInServer.Reply answer(StandInServer.Request request) throws Exception {
				String id = request.path.substring("/item/".length());
				for (JSONObject product : products()) {
					if (product.getString("id").equals(id)) {
						StandInServer.Reply reply = StandInServer.Reply.of(200, "<html><head><title>" + product.getString("title")
								+ "</title></head><body><h1>" + product.getString("title") + "</h1><p>Price: "
								+ product.get("price") + "</p></body></html>");
						reply.contentType = "text/html; charset=utf-8";
						return reply;
					}
				}
				return StandInServer.Reply.error(404, 0, "no such item");
			}
		});
	}

	static JSONArray papers() throws JSONException {
		return StandInServer.data.getJSONArray("papers");
	}

	/** Every product of the data file's papers, in order. */
	static List<JSONObject> products() throws JSONException {
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (int i = 0; i < papers().length(); i++) {
			JSONArray questions = papers().getJSONObject(i).getJSONArray("questions");
			for (int j = 0; j < questions.length(); j++) {
				JSONArray items = questions.getJSONObject(j).getJSONArray("products");
				for (int k = 0; k < items.length(); k++) {
					products.add(items.getJSONObject(k));
				}
			}
		}
		return products;
	}

	/** The period (yyyy-MM-dd) of the data file's paper at index. */
	static String period(int index) {
		return LocalDate.now().minusDays(index).toString();
	}

	static int index(String period) throws JSONException {
		for (int i = 0; i < papers().length(); i++) {
			if (period(i).equals(period)) {
				return i;
			}
		}
		return -1;
	}

	static JSONObject sheets(String paperId) {
		return sheets.computeIfAbsent(paperId, id -> new JSONObject());
	}

	static List<String> users(JSONObject sheet) {
		List<String> users = new ArrayList<String>();
		for (Iterator<String> keys = sheet.keys(); keys.hasNext();) {
			users.add(keys.next());
		}
		return users;
	}

	static JSONObject byId(JSONArray array, String id) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString("id").equals(id)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The paper at index as clients see it. A product's score is the share (%) of the question's
	 * answers that chose it, and a question's top is its most chosen product. Once the period is
	 * over, each question names its answer, that product is marked, and the paper carries the
	 * user's score, rank and bonus.
	 */
	static JSONObject view(int index, String userId) throws JSONException {
		JSONObject paper = papers().getJSONObject(index);
		JSONObject sheet = sheets(paper.getString("id"));
		JSONObject view = new JSONObject().put("id", paper.getString("id")).put("period", period(index))
				.put("title", paper.optString("title")).put("description", paper.optString("description"));
		JSONArray questions = new JSONArray();
		for (int i = 0; i < paper.getJSONArray("questions").length(); i++) {
			JSONObject question = paper.getJSONArray("questions").getJSONObject(i);
			String id = question.getString("id");
			int answered = 0;
			for (String user : users(sheet)) {
				answered += sheet.getJSONObject(user).has(id) ? 1 : 0;
			}
			JSONArray products = new JSONArray();
			String top = null;
			int most = -1;
			JSONArray items = question.getJSONArray("products");
			for (int j = 0; j < items.length(); j++) {
				JSONObject product = new JSONObject(items.getJSONObject(j).toString());
				int chosen = 0;
				for (String user : users(sheet)) {
					chosen += product.getString("id").equals(sheet.getJSONObject(user).optString(id)) ? 1 : 0;
				}
				if (chosen > most) {
					most = chosen;
					top = product.getString("id");
				}
				product.put("score", answered == 0 ? 0 : chosen * 100 / answered);
				if (index > 0) {
					product.put("mark", product.getString("id").equals(question.getString("answer")));
				}
				products.put(product);
			}
			JSONObject item = new JSONObject().put("id", id).put("title", question.optString("title"))
					.put("description", question.optString("description")).put("products", products)
					.put("top", top);
			if (index > 0) {
				item.put("answer", question.getString("answer"));
			}
			questions.put(item);
		}
		view.put("questions", questions);
		List<JSONObject> marks = index > 0 ? Marks.marks(index) : Collections.<JSONObject>emptyList();
		for (JSONObject mark : marks) {
			if (mark.getString("user").equals(userId)) {
				view.put("score", mark.get("score")).put("rank", mark.get("rank")).put("bonus", mark.get("bonus"));
			}
		}
		return view;
	}

	static StandInServer.Reply png(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 120; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		StandInServer.Reply reply = new StandInServer.Reply();
		reply.status = 200;
		reply.bytes = out.toByteArray();
		reply.contentType = "image/png";
		return reply;
	}
}
