/*
 * Stand-in for the comment server (a web service of the maker, not to be had): a small HTTP server
 * on loopback that records each comment sent to /PublishComment and answers "1", the answer the
 * code takes for success. start() points the code's URL at it through the system property
 * "standin.www.comments.example" (read by AppUtils.serverUrl).
 */
package server.standin;

import com.sun.net.httpserver.HttpServer;

import web.standin.WebServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentServer {
	public static final String HOST = "www.comments.example";
	/** The comments received, each as its query's fields (pack, rating, subject, comment, email). */
	public static final List<Map<String, String>> comments = new ArrayList<>();
	/** What the server answers; "1" is success, anything else the code shows as a failure. */
	public static String answer = "1";
	private static HttpServer server;

	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/PublishComment", exchange -> {
				Map<String, String> fields = WebServer.query(exchange.getRequestURI().getRawQuery());
				synchronized (comments) {
					comments.add(fields);
				}
				byte[] body = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			});
			server.start();
		}
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("standin." + HOST, url);
		return url;
	}
}
