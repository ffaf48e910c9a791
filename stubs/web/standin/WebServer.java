/*
 * Stand-in for the program's web server (www.themes.example), on loopback: the picture gallery's
 * /GetContactPictureCategories (an array of {id, label, url}), /GetContactPictures?id=ID (an
 * array of {url}) and /picture?name=FILE (the image; other parameters such as w are ignored),
 * from the data file stubs/web/gallery/gallery.json and the image files beside it. start() points
 * the program at it through the system property "standin.www.themes.example" (read by
 * AppUtils.serverUrl); the picture URLs it hands out name the loopback address itself.
 */
package web.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WebServer {
	static final String DATA_DIR = "stubs/web/gallery/";
	private static HttpServer server;
	private static String base;

	/** Starts the server once; returns its base URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", new Handler());
			server.createContext("/GetThemes", new ThemeCatalogHandler());
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty("standin.www.themes.example", base);
		return base;
	}

	static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath();
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				JSONArray categories = new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR + "gallery.json").toPath()), "UTF-8"))
						.getJSONArray("categories");
				if (path.equals("/GetContactPictureCategories")) {
					JSONArray out = new JSONArray();
					for (int i = 0; i < categories.length(); i++) {
						JSONObject c = categories.getJSONObject(i);
						JSONObject o = new JSONObject();
						o.put("id", c.getString("id"));
						o.put("label", c.getString("label"));
						o.put("url", base + "/picture?name=" + c.getString("picture"));
						out.put(o);
					}
					send(exchange, 200, "application/json", out.toString().getBytes("UTF-8"));
				} else if (path.equals("/GetContactPictures")) {
					JSONArray out = new JSONArray();
					for (int i = 0; i < categories.length(); i++) {
						JSONObject c = categories.getJSONObject(i);
						if (c.getString("id").equals(query.get("id"))) {
							JSONArray pictures = c.getJSONArray("pictures");
							for (int j = 0; j < pictures.length(); j++) {
								out.put(new JSONObject().put("url", base + "/picture?name=" + pictures.getString(j)));
							}
						}
					}
					send(exchange, 200, "application/json", out.toString().getBytes("UTF-8"));
				} else if (path.equals("/picture") && query.get("name") != null && !query.get("name").contains("/")) {
					File f = new File(DATA_DIR + query.get("name"));
					if (f.isFile()) {
						send(exchange, 200, "image/png", Files.readAllBytes(f.toPath()));
					} else {
						send(exchange, 404, "text/plain", "no such picture".getBytes("UTF-8"));
					}
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		}
	}

	/** The fields of a URL query, decoded; the other stand-in servers read theirs with it too. */
	public static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
