/*
 * Runs UpdateCheckTask and ActivationTask synchronously through execute, with the JVM's http proxy
 * properties routing their requests to a local server. That server records the request URI and
 * answers with whatever JSON the test put in answer. Each test sets answer before the request,
 * then checks what was asked and what the task returned.
 */
package lorrevel.musictrans.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import lorrevel.musictrans.DemoStrings;

/**
 * The update check and the key-code resend, against a proxy of the test's own standing in for
 * api.songtool.example.
 */
public class ServiceRequestsTest {
	private HttpServer proxy;
	private String answer;
	private URI asked;

	@Before
	public void startProxy() throws Exception {
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			asked = ex.getRequestURI();
			// answer must be set before any request, since it is read only when a request arrives.
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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

	@Test
	public void updateCheck() {
		answer = "{\"update\": true, \"version\": \"5\"}";
		assertEquals(DemoStrings.updateAvailableMessage, new UpdateCheckTask(null).execute());
		assertEquals("api.songtool.example", asked.getHost());
		assertEquals("/services/checkUpdate.php", asked.getPath());
		assertEquals("version=4&platform=D", asked.getQuery());

		answer = "{\"update\": false, \"version\": \"4\"}";
		// An answer without an update makes execute return null.
		assertNull(new UpdateCheckTask(null).execute());
	}

	/** The URL as LicenseDialog builds it. */
	private Object resend(String email) {
		String url = "http://api.songtool.example/" + "/services/resend.php?email="
				+ URLEncoder.encode(email, StandardCharsets.UTF_8);
		return new ActivationTask(null, new ResendResponseParser(null), url, email, null).execute();
	}

	@Test
	public void resend() {
		answer = "{\"result\":\"success\"}";
		assertEquals("success", resend("buyer+1@mail.example"));
		// The base URL ends in / and the path starts with /, so repeated slashes are collapsed
		// before comparing.
		assertEquals("/services/resend.php", asked.getPath().replaceAll("/+", "/"));
		// URLEncoder turns + into %2B, and URI.getQuery decodes it back, which is why the query
		// shows a plain +.
		assertEquals("email=buyer+1@mail.example", asked.getQuery());

		answer = "{\"result\":\"unknown\"}";
		assertEquals("unknown", resend("nobody@mail.example"));
	}

	@Test
	public void resendParserPrefersTheError() {
		JSONObject json = new JSONObject("{\"error\":\"BAD_EMAIL\",\"result\":\"success\"}");
		// When the answer has both fields, the error code wins over the result.
		assertEquals("BAD_EMAIL", new ResendResponseParser(null).parse(json));
	}
}
