package lorrevel.musictrans.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.DoubleBinaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorrevel.musictrans.NativeInterface;

/**
 * Effects set through the program's calls change what queue() (dspProcess) returns. They persist
 * in the native layer: each test starts and ends with them off.
 */
public class EffectsTest {
	static final int RATE = 44100;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AudioSettings settings;

	/** Stereo track: sample of channel c (0 left, 1 right) at time t. */
	static short[] track(int rate, double seconds, DoubleBinaryOperator s) {
		short[] pcm = new short[(int) (rate * seconds) * 2];
		for (int i = 0; i < pcm.length; i++) pcm[i] = (short) Math.round(s.applyAsDouble(i / 2 / (double) rate, i % 2));
		return pcm;
	}

	static double sin(double hz, double t) {
		return 4000 * Math.sin(2 * Math.PI * hz * t);
	}

	private AudioSettings settings(short[] pcm) throws IOException {
		return settings = new AudioSettings(AudioSettingsTest.project(tmp.getRoot(), "t", RATE, 2, pcm), 250L);
	}

	private short[] process() throws IOException {
		settings.start();
		short[] out = new short[0];
		SampleBuffer b = new SampleBuffer(8192, 0);
		do {
			settings.queue(b);
			out = Arrays.copyOf(out, out.length + b.length);
			System.arraycopy(b.samples, 0, out, out.length - b.length, b.length);
		} while (b.hasMore);
		settings.close();
		return out;
	}

	/** Amplitude of the tone hz in channel ch of chans over the second half of the audio. */
	static double level(short[] s, int chans, int ch, double hz, int rate) {
		int n = s.length / chans;
		double re = 0, im = 0;
		for (int i = n / 2; i < n; i++) {
			double a = 2 * Math.PI * hz * i / rate;
			re += s[chans * i + ch] * Math.cos(a);
			im += s[chans * i + ch] * Math.sin(a);
		}
		return 2 * Math.hypot(re, im) / (n - n / 2);
	}

	private static double level(short[] s, int ch, double hz) {
		return level(s, 2, ch, hz, RATE);
	}

	@Before
	@After
	public void effectsOff() {
		if (settings != null) {
			settings.setLowThreshold(0);
			settings.setHighThreshold(100);
		}
		NativeInterface.dspVoiceRemovalEnable(0);
		NativeInterface.dspPanning(false, false, 50);
		AudioSettings.setBandGain(5, 0f);
		NativeInterface.dspEQEnable(0);
	}

	@Test
	public void voiceRemovalTakesTheCentreOfTheBandOutOfBothChannels() throws IOException {
		// centred 316 Hz (middle of the 40..2500 Hz band) and 10 kHz (outside), left-only 500 Hz
		settings(track(RATE, 0.5, (t, c) -> sin(316.23, t) + sin(10000, t) + (c == 0 ? sin(500, t) : 0)));
		settings.setLowThreshold(50);
		settings.setHighThreshold(0);
		AudioSettings.setVoiceRemovalLevel(1f);
		NativeInterface.dspVoiceRemovalEnable(1);
		short[] out = process();
		for (int ch = 0; ch < 2; ch++) {
			assertTrue("centre in band, channel " + ch, level(out, ch, 316.23) < 200);
			assertTrue("centre outside the band, channel " + ch, level(out, ch, 10000) > 3200);
		}
		assertTrue("left-only tone", level(out, 0, 500) > 1600);
	}

	@Test
	public void panningLeftSilencesTheRightChannel() throws IOException {
		settings(track(RATE, 0.5, (t, c) -> sin(440, t)));
		// as PanningControls.applyPanning with panning on, mono off, the LEFT mark
		NativeInterface.dspPanning(true, false, 0);
		short[] out = process();
		assertEquals(4000, level(out, 0, 440), 100);
		for (int i = 1; i < out.length; i += 2) assertEquals(0, out[i]);
	}

	@Test
	public void equalizerBandCutLowersItsTone() throws IOException {
		settings(track(RATE, 0.5, (t, c) -> sin(1000, t)));
		AudioSettings.setBandGain(5, -40f);
		NativeInterface.dspEQEnable(1);
		short[] out = process();
		for (int ch = 0; ch < 2; ch++) assertTrue("1 kHz, channel " + ch, level(out, ch, 1000) < 120);
	}

	@Test
	public void spectrumLightsTheNoteOfTheTone() throws IOException {
		// 1.6 s fills the spectrum's history; amplitude 8000 is about a full level
		settings(track(RATE, 1.6, (t, c) -> 2 * sin(440, t)));
		process();
		float[] levels = new float[2048];
		NativeInterface.dspGetSpectrum(levels, levels.length);
		assertTrue("A4 " + levels[45], levels[45] > 0.8f);
		for (int i = 0; i < levels.length; i++) {
			if (i != 45) assertTrue("index " + i + ": " + levels[i], levels[i] <= 0.1f);
		}
	}
}
