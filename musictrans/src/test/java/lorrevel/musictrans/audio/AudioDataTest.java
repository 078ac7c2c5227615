/*
 * Checks that AudioData keeps each tick's peak magnitude, scaled to 0..1, and then reuses its
 * first result until the file from getWaveFile is deleted.
 */
package lorrevel.musictrans.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioDataTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private float[] analyze(AudioFile file) {
		AudioData data = new AudioData(file);
		data.analyze();
		return data.getLevels();
	}

	@Test
	public void envelopeIsComputedOnceThenReadFromTheWaveFile() throws IOException {
		// 1000 Hz stereo: a tick is 10 frames, 95 frames make 10 ticks
		short[] pcm = new short[190];
		// Frame 31's right sample (-16384, 0.5) beats frame 30's left (8192, 0.25) in tick 3, and
		// frame 94 lands in tick 9, the partial last tick.
		pcm[2 * 31 + 1] = -16384;
		pcm[2 * 94] = 32767;
		pcm[2 * 30] = 8192;
		AudioFile file = Tracks.project(tmp.getRoot(), "song", 1000, 2, pcm);
		float[] expected = { 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 32767 / 32768f };
		assertArrayEquals(expected, analyze(file), 1e-6f);
		assertTrue(file.getWaveFile().isFile());

		// The rewritten track is silent, so levels that still match show the earlier result was
		// reused.
		Tracks.project(tmp.getRoot(), "song", 1000, 2, new short[190]);
		assertArrayEquals("cached", expected, analyze(file), 1e-6f);

		file.getWaveFile().delete();
		assertEquals(0, analyze(file)[3], 0);
	}
}
