/*
 * Stand-in for the quiz's own server (api.shop.example, server.example, update.example and the
 * other example hosts, which stubs/hosts maps to this machine). It listens on 127.0.0.1:80, keeps
 * what clients send in memory and reads the rest from stubs/server/data.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class StandInServer {
	public static final String DATA_FILE = "stubs/server/data.json";

	/** The data file, as read at start; a test may change it. */
	public static JSONObject data;

	private static HttpServer server;

	/** Starts the server on 127.0.0.1:80 unless it runs already; the state starts from the data file. */
	public static synchronized void start() throws IOException, JSONException {
		if (server != null) {
			return;
		}
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		Accounts.register();
		Papers.register();
		Marks.register();
		Categories.register();
		server.createContext("/baokuan/assets/version.JSON", new Route() {
			@Override
			Reply answer(Request request) {
				return Reply.ok(data.optJSONObject("version"));
			}
		});
		// the update package: the file the data file names, beside it
		server.createContext("/TaoBaoKuan.apk", new Route() {
			@Override
			Reply answer(Request request) throws Exception {
				Reply reply = Reply.of(200, "");
				reply.bytes = Files.readAllBytes(Paths.get(DATA_FILE).resolveSibling(data.getString("apk")));
				reply.contentType = "application/vnd.android.package-archive";
				return reply;
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The time as the server writes it, in UTC. */
	static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	static void route(String path, Route route) {
		server.createContext(path, route);
	}

	/** What a client asked: method, path, query and body fields, and its session and the session's user id. */
	static class Request {
		String method;
		String path;
		Map<String, String> query = new HashMap<String, String>();
		JSONObject body = new JSONObject();
		String session;
		String userId;
	}

	/** An answer: status, JSON or raw bytes, and a session to set. */
	static class Reply {
		int status;
		byte[] bytes;
		String contentType = "application/json";
		String session;

		static Reply ok(Object json) {
			return of(200, json);
		}

		static Reply of(int status, Object json) {
			Reply reply = new Reply();
			reply.status = status;
			reply.bytes = String.valueOf(json).getBytes(StandardCharsets.UTF_8);
			return reply;
		}

		static Reply error(int status, int code, String message) {
			JSONObject json = new JSONObject();
			try {
				json.put("error_code", code);
				json.put("error_message", message);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return of(status, json);
		}
	}

	/** One endpoint: reads the exchange into a Request and writes back its Reply. */
	abstract static class Route implements HttpHandler {
		abstract Reply answer(Request request) throws Exception;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Reply reply;
			try {
				reply = answer(read(exchange));
			} catch (Exception e) {
				e.printStackTrace();
				reply = Reply.error(500, 0, String.valueOf(e));
			}
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			if (reply.session != null) {
				// one session for all the example hosts, as they share the .example domain
				exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + reply.session + "; Domain=.example; Path=/");
			}
			exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.bytes);
			out.close();
		}

		private Request read(HttpExchange exchange) throws IOException, JSONException {
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			request.path = exchange.getRequestURI().getPath();
			parseForm(exchange.getRequestURI().getRawQuery(), request.query);
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				request.body = new JSONObject(body);
			} else {
				Map<String, String> form = new HashMap<String, String>();
				parseForm(body, form);
				request.body = new JSONObject(form);
			}
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String part : cookie.split(";")) {
					String[] pair = part.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("sessionid")) {
						request.session = pair[1];
						request.userId = Accounts.sessions.get(pair[1]);
					}
				}
			}
			return request;
		}
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String part : form.split("&")) {
			String[] pair = part.split("=", 2);
			into.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
