package lorrevel.musictrans.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The native demo limit: about two minutes of processed audio, then silence. The counter lives
 * in the native library for the whole JVM, so this class needs a JVM of its own.
 */
public class DemoLimitTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void outputFallsSilentAfterAboutTwoMinutes() throws Exception {
		int rate = 8000;
		short[] pcm = EffectsTest.track(rate, 1, (t, c) -> EffectsTest.sin(440, t));
		AudioSettings settings = new AudioSettings(AudioSettingsTest.project(tmp.getRoot(), "demo", rate, 2, pcm), 250L);
		settings.start();
		settings.setLoopEnd(pcm.length);
		settings.setLoopActive(true);
		SampleBuffer b = new SampleBuffer(8192, 0);
		double seconds = 0;
		int loud = 0, silent = 0;
		while (seconds < 130) {
			settings.queue(b);
			double end = seconds + b.length / 2.0 / rate;
			int peak = 0;
			for (int i = 0; i < b.length; i++) peak = Math.max(peak, Math.abs(b.samples[i]));
			if (end < 119) {
				assertTrue("at " + seconds + " s", peak > 3500);
				loud++;
			} else if (seconds > 121) {
				assertEquals("at " + seconds + " s", 0, peak);
				silent++;
			}
			seconds = end;
		}
		settings.close();
		assertTrue(loud > 200 && silent > 10);
	}
}
