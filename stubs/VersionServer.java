/*
 * Stand-in for the game vendor's version server, which can't be had here: a small
 * working replacement on the JDK's HTTP server. It answers the version API for one
 * game package (its latest version, an info text and the APK's address) and serves
 * that APK file. The app reaches it as its HTTP proxy, so requests come in absolute form.
 *
 * Start: java stubs/VersionServer.java PORT GAMEPKG VERSION INFO APKFILE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class VersionServer {
	static final String APK_PATH = "/apk/";

	public static HttpServer start(int port, String gamePackage, String version, String info, Path apk)
			throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.endsWith("/api.php") && "sin_game_version".equals(query.get("action"))
					&& gamePackage.equals(query.get("gamepkg"))) {
				String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + APK_PATH + apk.getFileName();
				String json = "{\"version\":" + quote(version) + ",\"info\":" + quote(info)
						+ ",\"url\":" + quote(url) + "}";
				send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(APK_PATH + apk.getFileName()) && Files.isRegularFile(apk)) {
				send(exchange, 200, Files.readAllBytes(apk));
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2], args[3], Paths.get(args[4]));
		System.out.println("Version server on 127.0.0.1:" + args[0]);
	}
}
