/*
 * Checks that IoUtil pads each MD5 byte to two hex digits and that downloadBytes sends the given
 * headers and returns a multi-chunk body byte for byte, using a local JDK HTTP server.
 */
package lorrevel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class IoUtilTest {

	@Test
	public void md5KeepsLeadingZerosOfEachByte() {
		// The digest of the empty string contains the bytes 00, 04 and 09, which would lose a
		// digit without zero-padding.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", IoUtil.md5(""));
	}

	@Test
	public void downloadBytesSendsTheHeadersAndReadsTheWholeBody() throws Exception {
		// 150,000 is more than 2 × 65,536, so a third read is needed.
		byte[] body = new byte[150_000]; // more than two 64 KB read chunks
		for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
		String[] token = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			token[0] = ex.getRequestHeaders().getFirst("X-Token");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
			assertArrayEquals(body, IoUtil.downloadBytes(url, Map.of("X-Token", "abc123"), null));
			assertEquals("abc123", token[0]);
		} finally {
			server.stop(0);
		}
	}
}
