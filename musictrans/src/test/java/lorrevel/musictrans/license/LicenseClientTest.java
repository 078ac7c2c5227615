/*
 * Runs LicenseClient.check against a local HTTP server that the JVM's http proxy properties route
 * plain HTTP through, so every request arrives there with its full URL and gets back the JSON
 * error answer X. Stored credentials go through JsonConfig under a temporary home, and each test
 * checks the single callback result and what was requested.
 */
package lorrevel.musictrans.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import lorrevel.util.JsonConfig;

/**
 * The licence check against a proxy of the test's own standing in for the licence server.
 */
public class LicenseClientTest {
	private HttpServer proxy;
	private final List<String> requests = new ArrayList<>();
	private final List<String> results = new ArrayList<>();

	@BeforeClass
	public static void useTempHome() throws Exception {
		// This is set once for the class, so the config that store writes never touches the real
		// home.
		System.setProperty("user.home", Files.createTempDirectory("lictest").toString());
	}

	@Before
	public void startProxy() throws Exception {
		// Port 0 takes a free port, which is read back below for the proxy property.
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			// Through a proxy the request line carries the absolute URL, which is why the tests
			// can match on its scheme and host.
			requests.add(URLDecoder.decode(ex.getRequestURI().toString(), StandardCharsets.UTF_8));
			byte[] body = "{\"error\":\"X\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		proxy.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
	}

	@After
	public void stopProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		proxy.stop(0);
	}

	private void store(String user, String key) {
		JsonConfig config = new JsonConfig("musictrans");
		JSONObject data = config.getJson();
		data.put("userid", user);
		data.put("keycode", key);
		config.save();
	}

	private String check() {
		new LicenseClient("salt").check(new LicenseCallback() {
			public void onLicenseInfo(LicenseInfo info) {
				results.add("accepted " + info.getUserId());
			}

			public void onLicenseError(String code) {
				results.add(code);
			}
		});
		// The callback must have run before check returned, and exactly once.
		assertEquals("exactly one answer", 1, results.size());
		return results.get(0);
	}

	@Test
	public void refusesWithoutStoredLicenceAndAsksNothing() {
		// An empty user and key must be refused locally, without any request.
		store("", "");
		assertEquals(LicenseClient.NO_LICENSE, check());
		assertTrue(requests.isEmpty());
	}

	@Test
	public void reportsTheServersErrorCode() {
		store("buyer@mail.example", "12345");
		assertEquals("X", check());
		assertEquals(1, requests.size());
		assertTrue(requests.get(0), requests.get(0).startsWith("http://api.songtool.example/services/"));
		assertTrue(requests.get(0), requests.get(0).contains("buyer@mail.example"));
	}

	@Test
	public void serviceDownIsARefusal() {
		store("buyer@mail.example", "12345");
		// With the server stopped the request cannot connect, and that must map to
		// SERVICE_UNAVAILABLE rather than to a server error code.
		proxy.stop(0);
		assertEquals(LicenseClient.SERVICE_UNAVAILABLE, check());
	}
}
