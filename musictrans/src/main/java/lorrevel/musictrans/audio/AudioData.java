package lorrevel.musictrans.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The waveform envelope of a project: one level per tick (TickRate.msPerTick ms of audio), the
 * peak |sample| / 32768 over all channels, so 0..1. The .wave file caches it as an int count
 * followed by that many floats.
 */
public class AudioData {
	private final AudioFile file;
	/**
	 * This starts empty and is only ever replaced by a non-null array, so getLevels never returns
	 * null.
	 */
	private float[] levels = new float[0];

	public AudioData(AudioFile file) {
		this.file = file;
	}

	/**
	 * Reads the envelope from the .wave file, or computes it from the wav and writes the .wave
	 * file when it is absent or does not match its count.
	 */
	public final void analyze() {
		File cache = file.getWaveFile();
		try {
			float[] cached = cache.isFile() ? readCache(cache) : null;
			if (cached != null) {
				levels = cached;
				return;
			}
			levels = compute();
			writeCache(cache, levels);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Empty until analyze() has run.
	 */
	public final float[] getLevels() {
		return levels;
	}

	private float[] compute() throws IOException {
		File wav = new File(file.getWaveFile().getParentFile(), file.getBaseName() + ".wav");
		int channels = file.getChannels();
		// The read is capped by the smaller of the recorded length and the wav size past its
		// header.
		long dataBytes = Math.min(file.getLength(), wav.length() - AudioSettings.WAV_HEADER);
		// Samples are 16-bit, so a frame is 2 bytes per channel.
		long frames = dataBytes / (2L * channels);
		// frame f falls in tick f * 1000 / (rate * msPerTick)
		long perTick = (long) file.getSampleRate() * TickRate.msPerTick;
		// This rounds up so a partial last tick gets a slot. With 44100 Hz and 50 ms ticks,
		// perTick is 2205000, and 100000 frames give 45.35, so 46 ticks.
		float[] result = new float[(int) ((frames * 1000 + perTick - 1) / perTick)];
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wav), 1 << 16))) {
			// The header has a fixed size and is skipped unread.
			in.readFully(new byte[AudioSettings.WAV_HEADER]);
			// A block holds up to 4096 frames.
			byte[] block = new byte[4096 * channels * 2];
			int tick = 0;
			// Tick t covers frames from tickStart(t) up to tickStart(t + 1).
			long tickEnd = tickStart(1, perTick);
			int peak = 0;
			long frame = 0;
			while (frame < frames) {
				int n = (int) Math.min(4096, frames - frame);
				in.readFully(block, 0, n * channels * 2);
				for (int i = 0; i < n; i++, frame++) {
					// A tick's peak is stored when the first frame of the next tick arrives.
					if (frame >= tickEnd) {
						result[tick++] = peak / 32768f;
						tickEnd = tickStart(tick + 1, perTick);
						peak = 0;
					}
					for (int c = 0; c < channels; c++) {
						int b = (i * channels + c) * 2;
						// The sample is little-endian signed 16-bit. The low byte is masked, and
						// the high byte keeps its sign.
						int sample = (short) ((block[b] & 0xFF) | (block[b + 1] << 8));
						// abs(-32768) is 32768, so a level is 1.0 at most.
						peak = Math.max(peak, Math.abs(sample));
					}
				}
			}
			// The loop never flushes the last, possibly partial, tick. With zero frames the array
			// is empty and nothing is stored.
			if (tick < result.length) result[tick] = peak / 32768f;
		}
		return result;
	}

	/**
	 * First frame of the given tick.
	 */
	private static long tickStart(long tick, long perTick) {
		// This computes ceil(tick * perTick / 1000). With perTick 2205000, tick 1 starts at frame
		// 2205.
		return (tick * perTick + 999) / 1000;
	}

	/**
	 * Null when the file's size does not match its count.
	 */
	private static float[] readCache(File cache) throws IOException {
		if (cache.length() < 4) return null;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(cache)))) {
			int count = in.readInt();
			// 4L keeps the size sum from overflowing int. A negative count or a size mismatch
			// sends analyze() back to compute().
			if (count < 0 || cache.length() != 4 + 4L * count) return null;
			float[] result = new float[count];
			for (int i = 0; i < count; i++) result[i] = in.readFloat();
			return result;
		}
	}

	private static void writeCache(File cache, float[] levels) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(cache)))) {
			out.writeInt(levels.length);
			for (float level : levels) out.writeFloat(level);
		}
	}
}
