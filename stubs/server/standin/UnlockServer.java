/*
 * Stand-in for the unlock server and the key-by-mail server (web services of the maker, not to be
 * had): a small HTTP server on loopback that refuses every request. /Unlock answers "E0" and
 * /GetByMail answers "ko", answers the code treats as errors; no key is ever handed out. start()
 * points the code's URLs at it through the system properties "standin.www.unlock-service.example"
 * and "standin.www.appmaker.example" (read by AppUtils.serverUrl).
 */
package server.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class UnlockServer {
	public static final String UNLOCK_HOST = "www.unlock-service.example";
	public static final String MAIL_HOST = "www.appmaker.example";
	/** Requests received, as path and query, in order. */
	public static final java.util.List<String> requests = new java.util.ArrayList<>();
	private static HttpServer server;

	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			refuse("/Unlock", "E0");
			refuse("/GetByMail", "ko");
			server.start();
		}
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("standin." + UNLOCK_HOST, url);
		System.setProperty("standin." + MAIL_HOST, url);
		return url;
	}

	private static void refuse(String path, String answer) {
		server.createContext(path, exchange -> {
			synchronized (requests) {
				requests.add(exchange.getRequestURI().toString());
			}
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
	}
}
