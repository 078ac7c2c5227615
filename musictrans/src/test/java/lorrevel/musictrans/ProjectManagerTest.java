/*
 * Checks that deleting a project leaves alone another whose name begins with the deleted one's
 * name. The test sets user.home to a temporary folder, then writes both projects' JSON header and
 * empty WAV file into the projects directory it gets back.
 */
package lorrevel.musictrans;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deletingAProjectKeepsTheOneItsNamePrefixes() throws Exception {
		System.setProperty("user.home", tmp.getRoot().getPath());
		File dir = ProjectManager.getProjectsDir();
		for (String name : new String[] { "_song.mp3", "_song.mp3_2.mp3" }) {
			Files.write(new File(dir, name + ".json").toPath(),
					"{\"freq\":8000,\"length\":4,\"time\":0,\"channels\":2}".getBytes("UTF-8"));
			Files.write(new File(dir, name + ".wav").toPath(), new byte[48]);
		}
		ProjectManager pm = ProjectManager.getInstance();
		// The index comes from looking up the shorter name "_song.mp3", which is a prefix of both
		// file names the other project uses.
		pm.deleteProject(pm.getProjects().indexOf(pm.findProject("_song.mp3")));

		String[] left = dir.list();
		Arrays.sort(left);
		assertEquals("[_song.mp3_2.mp3.json, _song.mp3_2.mp3.wav]", Arrays.toString(left));
		assertEquals(1, pm.getProjects().size());
	}
}
