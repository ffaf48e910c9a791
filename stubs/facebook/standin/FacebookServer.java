/*
 * Stand-in for the Facebook API server (a service of another company, not to be had): a small
 * HTTP server on loopback that answers the FQL queries the program sends to /method/fql.query
 * (SELECT fields FROM table [WHERE a = v AND b IN (SELECT ...)] [ORDER BY field ASC|DESC]) from
 * the tables of the data file stubs/facebook/data/facebook.json (user, friend, album, photo),
 * filtered by the table and ids in the query, me() being the owner of the token, and serves the
 * image files beside it at /picture?name=FILE (the picture fields of the rows name these URLs).
 * A query without the data file's token gets the API's error answer. start() points the program
 * at it: the system property "standin.api.facebook.com" redirects the FQL URL, and
 * "standin.facebook.token" / "standin.facebook.expires_in" give the login dialog's stand-in the
 * token it hands back.
 */
package facebook.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import web.standin.WebServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FacebookServer {
	static final String DATA_DIR = "stubs/facebook/data/";
	public static final String HOST = "api.facebook.com";
	private static HttpServer server;
	private static String base;

	/** Starts the server once, sets the properties that point the program at it; returns its base URL. */
	public static synchronized String start() throws IOException, JSONException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/method/fql.query", FacebookServer::fql);
			server.createContext("/picture", FacebookServer::picture);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		JSONObject data = data();
		System.setProperty("standin." + HOST, base);
		System.setProperty("standin.facebook.token", data.getString("token"));
		System.setProperty("standin.facebook.expires_in", data.getString("expires_in"));
		return base;
	}

	static JSONObject data() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR + "facebook.json").toPath()), "UTF-8"));
	}

	static void fql(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = WebServer.query(exchange.getRequestURI().getRawQuery());
			JSONObject data = data();
			String answer;
			if (!data.getString("token").equals(params.get("access_token"))) {
				answer = new JSONObject().put("error_code", 190).put("error_msg", "Invalid OAuth 2.0 Access Token").toString();
			} else {
				answer = query(data, params.get("query")).toString();
			}
			WebServer.send(exchange, 200, "application/json", answer.getBytes("UTF-8"));
		} catch (Exception e) {
			WebServer.send(exchange, 200, "application/json", ("{\"error_code\":601,\"error_msg\":\"Parser error: " + e.getMessage() + "\"}").getBytes("UTF-8"));
		}
	}

	static void picture(HttpExchange exchange) throws IOException {
		String name = WebServer.query(exchange.getRequestURI().getRawQuery()).get("name");
		File f = new File(DATA_DIR + name);
		if (name == null || name.contains("/") || !f.isFile()) {
			WebServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			WebServer.send(exchange, 200, "image/png", Files.readAllBytes(f.toPath()));
		}
	}

	private static final Pattern SELECT = Pattern.compile(
			"\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.+?))?(?:\\s+ORDER\\s+BY\\s+(\\w+)(?:\\s+(ASC|DESC))?)?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*(.+?)\\s*", Pattern.DOTALL);
	private static final Pattern IN = Pattern.compile("\\s*(\\w+)\\s+IN\\s*\\((.*)\\)\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The rows of the query's table that meet its conditions, with the fields it selects. */
	static JSONArray query(JSONObject data, String fql) throws JSONException {
		Matcher m = SELECT.matcher(fql);
		if (!m.matches()) {
			throw new JSONException("unreadable query: " + fql);
		}
		String[] fields = m.group(1).split(",");
		JSONArray table = data.getJSONArray(m.group(2).toLowerCase());
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = table.getJSONObject(i);
			if (m.group(3) == null || meets(data, row, m.group(3))) {
				rows.add(row);
			}
		}
		if (m.group(4) != null) {
			final String key = m.group(4);
			Collections.sort(rows, (a, b) -> String.valueOf(a.opt(key)).compareTo(String.valueOf(b.opt(key))));
			if ("DESC".equalsIgnoreCase(m.group(5))) {
				Collections.reverse(rows);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject o = new JSONObject();
			for (String field : fields) {
				String f = field.trim();
				Object v = row.has(f) ? row.get(f) : JSONObject.NULL;
				if (v instanceof String && ((String) v).endsWith(".png")) {
					v = base + "/picture?name=" + v;
				}
				o.put(f, v);
			}
			out.put(o);
		}
		return out;
	}

	/** Whether the row meets every condition joined by AND (an AND inside parentheses belongs to a sub-query). */
	static boolean meets(JSONObject data, JSONObject row, String where) throws JSONException {
		for (String condition : splitAnd(where)) {
			Matcher in = IN.matcher(condition);
			Matcher eq = EQUALS.matcher(condition);
			if (in.matches()) {
				JSONArray values = query(data, in.group(2));
				boolean found = false;
				for (int i = 0; i < values.length(); i++) {
					JSONObject v = values.getJSONObject(i);
					if (String.valueOf(v.get(v.keys().next())).equals(row.optString(in.group(1)))) {
						found = true;
					}
				}
				if (!found) {
					return false;
				}
			} else if (eq.matches()) {
				String value = eq.group(2);
				if (value.equalsIgnoreCase("me()")) {
					value = data.getString("owner");
				} else if (value.startsWith("'") && value.endsWith("'") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				if (!value.equals(row.optString(eq.group(1)))) {
					return false;
				}
			} else {
				throw new JSONException("unreadable condition: " + condition);
			}
		}
		return true;
	}

	static List<String> splitAnd(String where) {
		List<String> parts = new ArrayList<>();
		int depth = 0, start = 0;
		String upper = where.toUpperCase();
		for (int i = 0; i < where.length(); i++) {
			char c = where.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && upper.startsWith(" AND ", i)) {
				parts.add(where.substring(start, i));
				start = i + 5;
				i += 4;
			}
		}
		parts.add(where.substring(start));
		return parts;
	}
}
