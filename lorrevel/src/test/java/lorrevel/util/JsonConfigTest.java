/*
 * Checks JsonConfig persistence under a temporary home directory. Values written by save() come
 * back in a new instance. A file that does not parse is renamed to conf.json.bad with its bytes
 * unchanged, while the config starts empty and still saves.
 */
package lorrevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsonConfigTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	private String realHome;

	@Before
	public void useTempHome() {
		realHome = System.getProperty("user.home");
		// JsonConfig finds its folder through user.home, so pointing that property at the
		// temporary folder keeps the real home untouched; restoreHome puts the old value back.
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", realHome);
	}

	@Test
	public void savedValuesAreReadBackByANewConfig() {
		JsonConfig config = new JsonConfig("lorreveltest");
		// The non-ASCII title checks that text survives the file's encoding and decoding.
		config.getJson().put("volume", 7).put("title", "Can\u00e7\u00e3o \u266b");
		config.save();
		assertTrue(new File(home.getRoot(), ".lorreveltest/conf.json").isFile());

		JsonConfig again = new JsonConfig("lorreveltest");
		assertEquals(7, again.getJson().getInt("volume"));
		assertEquals("Can\u00e7\u00e3o \u266b", again.getJson().getString("title"));
	}

	@Test
	public void anUnreadableFileIsKeptAsideAndNotOverwritten() throws Exception {
		File dir = new File(home.getRoot(), ".lorreveltest");
		dir.mkdirs();
		Files.write(new File(dir, "conf.json").toPath(), "{\"recent\": [".getBytes("UTF-8"));
		JsonConfig config = new JsonConfig("lorreveltest");
		assertEquals(0, config.getJson().length());
		config.getJson().put("volume", 7);
		config.save();
		assertEquals("{\"recent\": [", new String(Files.readAllBytes(new File(dir, "conf.json.bad").toPath()), "UTF-8"));
		assertEquals(7, new JsonConfig("lorreveltest").getJson().getInt("volume"));
	}
}
