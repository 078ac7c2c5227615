/*
 * Plays synthetic tones through a full AudioPipeline in real time, with the pipeline writing its
 * output to the WAV named by the musictrans.sound.file property. It then checks that file's
 * length, pitch and level, and the position reports the listener received. A second test gives the
 * pipeline a sink whose queue always throws, and only requires playback to stop.
 */
package lorrevel.musictrans.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plays a 440 Hz track to the stand-in line (real time) and reads the WAV it records.
 */
public class PlaybackTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String home;
	private final List<Long> positions = new CopyOnWriteArrayList<>();

	@Before
	public void setHome() {
		// setProperty returns the previous home, which is kept so the later restore puts it back.
		home = System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", home);
	}

	/** Plays the track at the tempo slider value; returns the recorded left channel. */
	private short[] play(int rate, double seconds, int tempo) throws Exception {
		short[] pcm = Tracks.track(rate, seconds, (t, c) -> Tracks.sin(440, t));
		AudioSettings settings = new AudioSettings(Tracks.project(tmp.getRoot(), "song", rate, 2, pcm), 250L);
		settings.setTempo(tempo);
		File wav = new File(tmp.getRoot(), "out.wav");
		System.setProperty("musictrans.sound.file", wav.getPath());
		AudioPipeline pipeline = new AudioPipeline(settings, 4096, rate, 2);
		pipeline.setListener(positions::add);
		pipeline.start();
		// Polls every 20 ms and fails after 1000 rounds, about 20 seconds.
		for (int i = 0; pipeline.isRunning(); i++) {
			assertTrue("still playing", i < 1000);
			Thread.sleep(20);
		}
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Offsets 24 and 40 of the 44-byte PCM WAV header hold the sample rate and the data size
		// in bytes; each stereo 16-bit frame takes 4 bytes, with the left sample first.
		assertEquals(rate, bytes.getInt(24));
		short[] left = new short[bytes.getInt(40) / 4];
		for (int i = 0; i < left.length; i++) left[i] = bytes.getShort(44 + 4 * i);

		assertTrue(positions.size() > 5);
		assertEquals(0L, (long) positions.get(0));
		for (int i = 1; i < positions.size(); i++) assertTrue(positions.get(i) > positions.get(i - 1));
		// Positions start at 0, rise strictly and end within two 8192-sample spans of the track's
		// end.
		assertTrue("last position", positions.get(positions.size() - 1) > pcm.length - 2 * 8192);
		return left;
	}

	/** Frequency from the rising zero crossings. */
	private static double frequency(short[] s, int rate) {
		int first = -1, last = 0, n = 0;
		for (int i = 1; i < s.length; i++) {
			if (s[i - 1] < 0 && s[i] >= 0) {
				if (first < 0) first = i; else n++;
				last = i;
			}
		}
		// n whole periods lie between the first and the last rising crossing; at 44100 Hz a 440 Hz
		// tone crosses about every 100.2 samples.
		return n * (double) rate / (last - first);
	}

	@Test
	public void aSourceThatCannotBeReadEndsPlayback() throws Exception {
		AudioPipeline pipeline = new AudioPipeline(new AudioSink() {
			public void start() {}

			public void queue(SampleBuffer buffer) throws IOException {
				throw new IOException("unreadable");
			}

			public void close() {}
		}, 4096, 44100, 2);
		pipeline.start();
		for (int i = 0; pipeline.isRunning(); i++) {
			assertTrue("still playing", i < 100);
			Thread.sleep(20);
		}
	}

	@Test
	public void playsTheTrackAtNormalTempo() throws Exception {
		short[] left = play(44100, 1.5, 75);
		// 1.5 s at 44100 Hz is 66150 frames, allowed to be off by 700; the peak must match
		// Tracks.sin's amplitude of 4000.
		assertEquals(66150, left.length, 700);
		assertEquals(440, frequency(left, 44100), 5);
		int peak = 0;
		for (short s : left) peak = Math.max(peak, Math.abs(s));
		assertEquals(4000, peak, 100);
	}
}
