/*
 * Stand-in for the online theme catalogue of the program's web server: /GetThemes answers an array
 * of {packageName, title, description, iconUrl} from the data file stubs/web/themes/themes.json;
 * /GetThemes/icon/FILE serves the icon file beside it. WebServer registers it.
 */
package web.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class ThemeCatalogHandler implements HttpHandler {
	static final String DATA_DIR = "stubs/web/themes/";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
			if (path.equals("/GetThemes")) {
				JSONArray themes = new JSONArray(new String(Files.readAllBytes(new File(DATA_DIR + "themes.json").toPath()), "UTF-8"));
				JSONArray out = new JSONArray();
				for (int i = 0; i < themes.length(); i++) {
					JSONObject t = themes.getJSONObject(i);
					JSONObject o = new JSONObject();
					o.put("packageName", t.getString("packageName"));
					o.put("title", t.getString("title"));
					o.put("description", t.getString("description"));
					o.put("iconUrl", base + "/GetThemes/icon/" + t.getString("icon"));
					out.put(o);
				}
				WebServer.send(exchange, 200, "application/json", out.toString().getBytes("UTF-8"));
			} else if (path.startsWith("/GetThemes/icon/") && !path.substring(16).contains("/")) {
				File f = new File(DATA_DIR + path.substring(16));
				if (f.isFile()) {
					WebServer.send(exchange, 200, "image/png", Files.readAllBytes(f.toPath()));
				} else {
					WebServer.send(exchange, 404, "text/plain", "no such icon".getBytes("UTF-8"));
				}
			} else {
				WebServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			WebServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}
}
