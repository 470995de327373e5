/*
 * Stand-in for the game vendor's version server, which can't be had here: a small
 * working replacement on the JDK's HTTP(S) server. It answers the version API for one
 * game package (its latest version, an info text and the APK's address) and serves
 * that APK file. The app reaches it as its proxy: CONNECT is tunnelled to the HTTPS
 * server, whose certificate (made by keytool in target/version-server.p12) names the
 * given host; other requests go to the plain HTTP server in absolute form.
 *
 * Start: java stubs/VersionServer.java PORT HOST GAMEPKG VERSION INFO APKFILE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VersionServer {
	static final String APK_PATH = "/apk/";
	static final Path KEYSTORE = Paths.get("target", "version-server.p12");
	static final String PASSWORD = "changeit";
	public final ServerSocket proxy;
	public final SSLContext tls; // holds the certificate as trusted too, for the app's side
	final HttpServer http;
	final HttpsServer https;

	public VersionServer(int port, String host, String gamePackage, String version, String info, Path apk)
			throws Exception {
		HttpHandler handler = exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.endsWith("/api.php") && "sin_game_version".equals(query.get("action"))
					&& gamePackage.equals(query.get("gamepkg"))) {
				String url = (exchange instanceof HttpsExchange ? "https://" : "http://")
						+ exchange.getRequestHeaders().getFirst("Host") + APK_PATH + apk.getFileName();
				String json = "{\"version\":" + quote(version) + ",\"info\":" + quote(info)
						+ ",\"url\":" + quote(url) + "}";
				send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(APK_PATH + apk.getFileName()) && Files.isRegularFile(apk)) {
				send(exchange, 200, Files.readAllBytes(apk));
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		};
		InetAddress local = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(local, 0), 0);
		http.createContext("/", handler);
		http.start();
		tls = tls(host);
		https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", handler);
		https.start();
		proxy = new ServerSocket(port, 50, local);
		Thread accept = new Thread(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					new Thread(() -> forward(client)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		proxy.close();
		http.stop(0);
		https.stop(0);
	}

	// A key pair and self-signed certificate for the host, made once by the JDK's keytool
	static SSLContext tls(String host) throws Exception {
		if (!Files.exists(KEYSTORE)) {
			Files.createDirectories(KEYSTORE.getParent());
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", KEYSTORE.toString(), "-storepass", PASSWORD, "-keyalg", "RSA",
					"-alias", host, "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "3650")
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keys = KeyStore.getInstance(KEYSTORE.toFile(), PASSWORD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	// Reads the request head: CONNECT opens a tunnel to the HTTPS server, else it goes to the HTTP one
	void forward(Socket client) {
		try (client; InputStream in = client.getInputStream()) {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b; !head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n");) {
				if ((b = in.read()) < 0) {
					return;
				}
				head.write(b);
			}
			boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			try (Socket server = new Socket(InetAddress.getLoopbackAddress(),
					(connect ? https.getAddress() : http.getAddress()).getPort())) {
				if (connect) {
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
				} else {
					server.getOutputStream().write(head.toByteArray());
				}
				new Thread(() -> {
					try {
						in.transferTo(server.getOutputStream());
						server.shutdownOutput();
					} catch (IOException e) {
						// the other side closed
					}
				}).start();
				server.getInputStream().transferTo(client.getOutputStream());
			}
		} catch (IOException e) {
			// the client went away
		}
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

	public static void main(String[] args) throws Exception {
		new VersionServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4], Paths.get(args[5]));
		System.out.println("Version server on 127.0.0.1:" + args[0] + "; the app trusts " + KEYSTORE
				+ " (password " + PASSWORD + ")");
	}
}
