package lorrevel.musictrans.audio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.DoubleBinaryOperator;

/**
 * Test tracks: a project's wav made from a formula, played through AudioSettings (dspProcess), and
 * the level of a tone in what came out.
 */
public final class Tracks {
	public static final int RATE = 44100;

	/**
	 * A project with the given PCM in dir/name.wav.
	 */
	public static AudioFile project(File dir, String name, int rate, int channels, short[] pcm) throws IOException {
		AudioFile file = new AudioFile(new File(dir, name + ".json"));
		file.sampleRate = rate;
		file.channels = channels;
		// The length is in bytes: two per 16-bit sample.
		file.setLength(pcm.length * 2L);
		ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The first 44 bytes are left zero, so the PCM begins where a canonical WAV header ends.
		wav.position(44);
		for (short s : pcm) wav.putShort(s);
		Files.write(new File(dir, name + ".wav").toPath(), wav.array());
		return file;
	}

	/** Stereo track: sample of channel c (0 left, 1 right) at time t. */
	public static short[] track(int rate, double seconds, DoubleBinaryOperator s) {
		// Whole frames, interleaved: 44100 × 0.5 s = 22050 frames, which is 44100 shorts.
		short[] pcm = new short[(int) (rate * seconds) * 2];
		// i / 2 is integer division, so both channels of a frame share the same t; i % 2 picks the
		// channel.
		for (int i = 0; i < pcm.length; i++) pcm[i] = (short) Math.round(s.applyAsDouble(i / 2 / (double) rate, i % 2));
		return pcm;
	}

	public static double sin(double hz, double t) {
		// With a peak of 4000, three summed tones still fit in a 16-bit sample.
		return 4000 * Math.sin(2 * Math.PI * hz * t);
	}

	/** All that the settings play from the start, as queue() returns it. */
	public static short[] process(AudioSettings settings) throws IOException {
		settings.start();
		short[] out = new short[0];
		SampleBuffer b = new SampleBuffer(8192, 0);
		// do-while, so the buffer that clears hasMore is still appended.
		do {
			settings.queue(b);
			out = Arrays.copyOf(out, out.length + b.length);
			System.arraycopy(b.samples, 0, out, out.length - b.length, b.length);
		} while (b.hasMore);
		settings.close();
		return out;
	}

	/** Amplitude of the tone hz in channel ch of stereo RATE audio, over its second half. */
	public static double level(short[] s, int ch, double hz) {
		int n = s.length / 2;
		double re = 0, im = 0;
		// Sums over frames n/2 .. n-1 only.
		for (int i = n / 2; i < n; i++) {
			double a = 2 * Math.PI * hz * i / RATE;
			re += s[2 * i + ch] * Math.cos(a);
			im += s[2 * i + ch] * Math.sin(a);
		}
		// A single-bin DFT: 2·|sum| / count gives the tone's amplitude, about 4000 for Tracks.sin.
		return 2 * Math.hypot(re, im) / (n - n / 2);
	}
}
