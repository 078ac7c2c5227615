/*
 * Stand-in for the product's web service, api.songtool.example (not the real service).
 * MusicTrans reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so
 * requests arrive in absolute form (GET http://api.songtool.example/services/...); only the path
 * is matched, and repeated slashes in it are taken as one.
 *
 *   /services/checkUpdate.php?version=V&platform=P  {"update": true|false, "version": LATEST}
 *   /services/resend.php?email=E                    {"result":"success"} when E is in the
 *                                                   purchasers file, else {"result":"unknown"}
 *   /services/validate.php?...                      always {"error":"KEY_NOT_VALID"}: a licence
 *                                                   server's stand-in never accepts a key
 *   anything else                                   404
 *
 * Run: java stubs/server/ApiServer.java PORT LATEST_VERSION PURCHASERS_FILE
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {
	private static String latest;
	private static Path purchasers;

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: java ApiServer.java PORT LATEST_VERSION PURCHASERS_FILE");
			System.exit(2);
		}
		latest = args[1];
		purchasers = Path.of(args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		System.out.println("ApiServer on 127.0.0.1:" + server.getAddress().getPort() + ", latest version " + latest);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		path = path == null ? "" : path.replaceAll("/+", "/");
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		String body;
		if (path.equals("/services/checkUpdate.php")) {
			boolean update = isNewer(latest, query.getOrDefault("version", "0"));
			body = "{\"update\": " + update + ", \"version\": \"" + latest + "\"}";
		} else if (path.equals("/services/resend.php")) {
			body = "{\"result\":\"" + (isPurchaser(query.getOrDefault("email", "")) ? "success" : "unknown") + "\"}";
		} else if (path.equals("/services/validate.php")) {
			body = "{\"error\":\"KEY_NOT_VALID\"}";
		} else {
			send(ex, 404, "{\"error\":\"NOT_FOUND\"}");
			return;
		}
		send(ex, 200, body);
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Compares dotted versions part by part, numerically; a part that is not a number counts as 0. */
	private static boolean isNewer(String a, String b) {
		String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length ? number(pa[i]) : 0, y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The file is read on every request, so it can be edited while the server runs. */
	private static boolean isPurchaser(String email) throws IOException {
		String wanted = email.trim();
		if (wanted.isEmpty()) return false;
		for (String line : Files.readAllLines(purchasers, StandardCharsets.UTF_8)) {
			if (line.trim().equalsIgnoreCase(wanted)) return true;
		}
		return false;
	}
}
