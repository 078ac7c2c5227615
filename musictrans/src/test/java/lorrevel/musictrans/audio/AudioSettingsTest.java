/*
 * Drives AudioSettings directly as a sample source, using a ramp project in which each interleaved
 * sample equals its own offset, so every assertion reads positions straight from the samples. Each
 * test queues a SampleBuffer that the settings fill in place with samples, a timestamp, chunk
 * records and an end flag, then checks how seeking, looping and tempo shape that fill. Setup
 * starts playback at tempo slider 75, which the tempo test's numbers show is unstretched speed.
 */
package lorrevel.musictrans.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads blocks from a stereo project of 10000 frames whose sample at offset i has the value i.
 * Needs the native library (java.library.path).
 */
public class AudioSettingsTest {
	/**
	 * These are interleaved samples, so 10000 stereo frames; every value up to 19999 fits in a
	 * short, which keeps sample i equal to i.
	 */
	private static final int TOTAL = 20000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AudioSettings settings;

	@Before
	public void startPlayback() throws IOException {
		short[] pcm = new short[TOTAL];
		for (int i = 0; i < TOTAL; i++) pcm[i] = (short) i;
		settings = new AudioSettings(Tracks.project(tmp.getRoot(), "ramp", 8000, 2, pcm), 250L);
		settings.start();
		settings.setTempo(75);
	}

	private SampleBuffer next(SampleBuffer buffer) throws IOException {
		settings.queue(buffer);
		return buffer;
	}

	private static long timestamp(SampleBuffer buffer, int chunk) {
		return ((AudioChunk) buffer.chunks.get(chunk)).timestamp;
	}

	@Test
	public void blocksFollowTheReadPositionAndEndWithTheTrack() throws IOException {
		SampleBuffer b = new SampleBuffer(4096, 0);
		assertEquals(0, next(b).getTimestamp());
		assertEquals(1, next(b).chunks.size());
		assertEquals(4096, b.getTimestamp());
		assertEquals(4096, b.length);
		assertTrue(b.hasMore);
		assertEquals(4096, b.samples[0]);
		assertEquals(8191, b.samples[4095]);

		// Offset 10001 lies inside frame 5000, so the seek lands on that frame's first sample,
		// 10000.
		settings.seek(10001);
		assertEquals("whole frames", 10000, next(b).getTimestamp());
		assertEquals(10000, b.samples[0]);

		// 19000 leaves only 1000 samples: the block comes back short and flags the end, and the
		// block after it is empty.
		settings.seek(TOTAL - 1000);
		next(b);
		assertEquals(1000, b.length);
		assertFalse(b.hasMore);
		next(b);
		assertEquals(0, b.length);
		assertEquals(0, b.chunks.size());

		settings.seek(0);
		assertEquals(0, next(b).getTimestamp());
		assertTrue(b.hasMore);
	}

	@Test
	public void loopWrapsFromItsEndToItsStart() throws IOException {
		settings.setLoopStart(2000);
		assertTrue("a loop start places the end", settings.hasLoopEnd());
		settings.setLoopEnd(6000);
		settings.setLoopActive(true);
		settings.seek(4000);
		// Reading from 4000 reaches the loop end after 2000 samples, so the block holds a second
		// chunk restarting at 2000 for the remaining 2096.
		SampleBuffer b = next(new SampleBuffer(4096, 0));
		assertEquals(2, b.chunks.size());
		assertEquals(4000, timestamp(b, 0));
		assertEquals(2000, timestamp(b, 1));
		assertEquals(4096, b.length);
		assertEquals(5999, b.samples[1999]);
		assertEquals(2000, b.samples[2000]);

		settings.seek(TOTAL - 100);
		assertEquals("past the end: back to the start", 2000, next(b).getTimestamp());
		assertTrue(b.hasMore);
	}

	@Test
	public void tempoStretchesToTheRoundedFrameCount() throws IOException {
		SampleBuffer b = new SampleBuffer(4096, 0);
		settings.setTempo(50);
		// 2048 frames / 0.75 = 2730.67
		assertEquals(2731 * 2, next(b).length);
		settings.setTempo(0);
		// Slider 0 is 25%: 2048 frames / 0.25 = 8192; slider 100 is 125%: 2048 / 1.25 = 1638.4,
		// rounded to 1638.
		assertEquals(8192 * 2, next(b).length);
		settings.setTempo(100);
		assertEquals(1638 * 2, next(b).length);
		// A fresh AudioSettings that was never given a tempo must still stretch by the 125% set
		// above.
		settings = new AudioSettings(Tracks.project(tmp.getRoot(), "next", 8000, 2, new short[TOTAL]), 250L);
		settings.start();
		assertEquals("the next track keeps the tempo", 1638 * 2, next(b).length);
	}

	@Test
	public void playAfterStopIsNotBrokenByTheOldPlaybackEnding() throws IOException {
		SampleBuffer old = new SampleBuffer(4096, 0);
		next(old);
		// Play again before the stopped pipeline's threads are done
		settings.start();
		settings.close();
		next(old);
		assertEquals("the old pipeline gets nothing", 0, old.length);
		assertFalse(old.hasMore);
		SampleBuffer fresh = next(new SampleBuffer(4096, 0));
		assertEquals("starts at the beginning", 0, fresh.getTimestamp());
		assertEquals(4096, fresh.length);

		settings.close();
		settings.start();
		assertEquals(4096, next(new SampleBuffer(4096, 0)).length);
		settings.close();
	}
}
