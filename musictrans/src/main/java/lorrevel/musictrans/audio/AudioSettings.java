package lorrevel.musictrans.audio;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.WeakHashMap;

import lorrevel.musictrans.NativeInterface;

/**
 * Plays one project's wav: read position and loop of the track, plus the tempo and the effect
 * settings that all tracks share. All positions are interleaved sample offsets, always whole frames.
 * queue() runs on the playback and prefetch threads while the UI thread calls the setters, so
 * both lock the instance.
 */
public class AudioSettings implements AudioSink {
	/**
	 * Bytes before the PCM data in the wav that AudioFileLoader writes.
	 */
	static final int WAV_HEADER = 44;
	/**
	 * Block size, in samples, given to dspInit: the playback thread's minimum.
	 */
	private static final int DSP_BUFFER = 8192;

	/**
	 * Shared by all tracks. setBandGain locks the class around it.
	 */
	private static final float[] bandGains = new float[10];
	private static float[] spectrum;
	/**
	 * Voice-removal band, 0..100 on the sliders' scales; shared, so each track's start() sends
	 * the filter again for its own sample rate.
	 */
	private static int lowThreshold = 0;
	private static int highThreshold = 100;
	/**
	 * The tempo slider, shared so that the next track plays at the tempo it shows.
	 */
	private static volatile int tempo = 75;

	private final AudioFile file;
	private final int channels;
	private long total;
	private RandomAccessFile wav;
	/**
	 * Playbacks started and not yet closed: a stopped pipeline's thread may close after the next
	 * one started, so the wav is released only when the count drops to 0.
	 */
	private int users;
	/**
	 * Raised by start(); a buffer first queued in an earlier generation belongs to a stopped
	 * pipeline and gets nothing more.
	 */
	private int generation;
	/**
	 * Weak keys, so buffers of ended pipelines drop out once nothing else holds them.
	 */
	private final Map<SampleBuffer, Integer> owners = new WeakHashMap<SampleBuffer, Integer>();
	private byte[] bytes = new byte[0];

	private long readPos;
	private long loopStart = -1;
	private long loopEnd = -1;
	private boolean looping;

	/**
	 * The interval argument is ignored: the position is reported once per played buffer.
	 */
	public AudioSettings(AudioFile file, long interval) {
		this.file = file;
		this.channels = file.getChannels();
		// Interleaved samples, cut to whole frames, e.g. 1002 bytes in stereo is 501 samples,
		// which becomes 500.
		this.total = file.getLength() / 2 / channels * channels;
	}

	public final int getSampleRate() {
		return file.getSampleRate();
	}

	public final int getChannels() {
		return channels;
	}

	/**
	 * Sets up the native DSP, opens the wav unless a running playback still holds it, and goes
	 * back to the beginning of the track.
	 */
	@Override
	public synchronized void start() throws IOException {
		// The DSP is reset for this track's format on every start.
		NativeInterface.dspInit(16, DSP_BUFFER, channels, getSampleRate());
		sendFilter();
		if (wav == null) {
			file.openWave();
			wav = file.waveFile;
			// Never past what the file actually holds after the header.
			total = Math.min(total, (wav.length() - WAV_HEADER) / 2 / channels * channels);
		}
		users++;
		generation++;
		readPos = 0;
	}

	/**
	 * Reads up to capacity samples from the read position, wrapping from the loop end to the loop
	 * start while looping, then stretches them to the tempo in place.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public synchronized void queue(SampleBuffer buffer) throws IOException {
		buffer.chunks.clear();
		buffer.length = 0;
		Integer owner = owners.get(buffer);
		// A buffer's first queue() records the generation it belongs to.
		if (owner == null) owners.put(buffer, owner = generation);
		// A closed wav or a stale buffer ends the stream with an empty buffer.
		if (wav == null || owner.intValue() != generation) {
			buffer.hasMore = false;
			return;
		}
		// Whole frames only, e.g. capacity 8192 with 3 channels asks for 8190.
		int want = buffer.capacity - buffer.capacity % channels;
		int len = 0;
		while (len < want) {
			long end = total;
			// The loop applies only when its end lies after its start; otherwise reading runs to
			// the end of the track.
			if (looping && loopEnd > loopFrom()) {
				// Reaching the loop end, or a seek past it, jumps back to the loop start.
				if (readPos >= loopEnd) readPos = loopFrom();
				end = loopEnd;
			}
			if (readPos >= end) break;
			int n = (int) Math.min(want - len, end - readPos);
			// One chunk per contiguous run, so the buffer's timestamp is the track offset of its
			// first sample.
			buffer.chunks.add(new AudioChunk(readPos));
			read(buffer.samples, len, n);
			readPos += n;
			len += n;
		}
		// Stays true while a loop is active, so a looping pipeline never ends by itself.
		buffer.hasMore = readPos < total || (looping && loopEnd > loopFrom());
		if (len == 0) return;

		// Tempo 75 gives 1.0, 0 gives 0.25 and 100 gives 1.25.
		float factor = (tempo + 25) / 100f;
		int frames = len / channels;
		// 4096 frames at factor 0.25 become 16,384 frames, four times the input. This is why
		// SampleBuffer allocates four times its capacity.
		int outFrames = (int) Math.floor((float) frames / factor + 0.5f);
		NativeInterface.dspProcess(buffer.samples, len, 0, factor);
		buffer.length = outFrames * channels;
	}

	private void read(short[] samples, int off, int n) throws IOException {
		if (bytes.length < n * 2) bytes = new byte[n * 2];
		// Byte offset: header plus 2 bytes per sample.
		wav.seek(WAV_HEADER + readPos * 2);
		wav.readFully(bytes, 0, n * 2);
		for (int i = 0; i < n; i++) {
			// Low byte masked to unsigned; the signed high byte supplies the sign.
			samples[off + i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
		}
	}

	/**
	 * Closes the wav when the last started playback ends.
	 */
	@Override
	public synchronized void close() {
		// A close without a matching start does nothing. Only the last user closes the wav.
		if (users == 0 || --users > 0) return;
		try {
			wav.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		wav = null;
		// Clears the file's handle so the next start() opens it again.
		file.waveFile = null;
	}

	/**
	 * Moves the read position; 0 goes back to the start of the track.
	 */
	public synchronized void seek(int position) {
		readPos = toFrame(position);
	}

	/**
	 * The tempo slider, 0..100 for 25%..125%; 75 plays at normal speed.
	 */
	public synchronized void setTempo(int tempo) {
		this.tempo = Math.max(0, Math.min(100, tempo));
	}

	/**
	 * Also places the loop end at the end of the track when there is none or it lies before the
	 * new start.
	 */
	public synchronized void setLoopStart(int position) {
		loopStart = toFrame(position);
		// E.g. with no loop end yet, setting the start plays the loop from there to the end of the
		// track.
		if (loopEnd <= loopStart) loopEnd = total;
	}

	public synchronized void setLoopEnd(int position) {
		loopEnd = toFrame(position);
	}

	public synchronized boolean hasLoopStart() {
		return loopStart >= 0;
	}

	public synchronized boolean hasLoopEnd() {
		return loopEnd >= 0;
	}

	public synchronized boolean isLooping() {
		return looping;
	}

	public synchronized void toggleLooping() {
		looping = !looping;
	}

	public synchronized void setLoopActive(boolean active) {
		looping = active;
	}

	/**
	 * Removes both loop points and stops looping.
	 */
	public synchronized void clearLoop() {
		loopStart = -1;
		loopEnd = -1;
		looping = false;
	}

	/**
	 * A loop end without a start loops from the beginning.
	 */
	private long loopFrom() {
		return Math.max(loopStart, 0);
	}

	private long toFrame(long position) {
		// Rounds down to a whole frame, then clamps to 0..total, e.g. 1001 in stereo gives 1000
		// and -3 gives 0.
		long aligned = position - position % channels;
		return Math.max(0, Math.min(total, aligned));
	}

	/**
	 * Lower edge of the voice-removal band, 0..100: 10 Hz * 16^(t/100).
	 */
	public void setLowThreshold(int threshold) {
		synchronized (AudioSettings.class) {
			lowThreshold = threshold;
			sendFilter();
		}
	}

	/**
	 * Upper edge of the voice-removal band, 0..100: 2500 Hz * 8.8^(t/100).
	 */
	public void setHighThreshold(int threshold) {
		synchronized (AudioSettings.class) {
			highThreshold = threshold;
			sendFilter();
		}
	}

	public double getLowFrequency() {
		// t = 0 gives 10 Hz; t = 100 gives 160 Hz.
		return 10 * Math.pow(16, lowThreshold / 100.0);
	}

	public double getHighFrequency() {
		// t = 0 gives 2500 Hz; t = 100 gives 22,000 Hz.
		return 2500 * Math.pow(8.8, highThreshold / 100.0);
	}

	/**
	 * Sends the band-pass between the two frequencies: a Butterworth high-pass at the low edge
	 * cascaded with a Butterworth low-pass at the high edge, one order-4 IIR.
	 */
	private void sendFilter() {
		synchronized (AudioSettings.class) {
			int rate = getSampleRate();
			double[][] hp = biquad(getLowFrequency(), rate, true);
			// Capped at 0.49 of the sample rate, below Nyquist, e.g. 21,609 Hz at 44100 Hz, so
			// 22,000 Hz is cut back.
			double[][] lp = biquad(Math.min(getHighFrequency(), 0.49 * rate), rate, false);
			// Multiplying the coefficient polynomials cascades the two 3-term sections into 5
			// terms, order 4.
			NativeInterface.dspVoiceRemovalFilter(multiply(hp[0], lp[0]), multiply(hp[1], lp[1]), 0, 4);
		}
	}

	/**
	 * Second-order Butterworth section (RBJ cookbook), normalized so that a[0] = 1.
	 */
	private static double[][] biquad(double frequency, int rate, boolean highPass) {
		double w0 = 2 * Math.PI * frequency / rate;
		double cos = Math.cos(w0);
		// sin(w0) / (2Q) with Q = 1/sqrt(2), the Butterworth value.
		double alpha = Math.sin(w0) / Math.sqrt(2);
		double a0 = 1 + alpha;
		double b0 = (highPass ? 1 + cos : 1 - cos) / 2 / a0;
		double b1 = (highPass ? -(1 + cos) : 1 - cos) / a0;
		return new double[][] {
			{ b0, b1, b0 },
			{ 1, -2 * cos / a0, (1 - alpha) / a0 }
		};
	}

	private static double[] multiply(double[] p, double[] q) {
		double[] r = new double[p.length + q.length - 1];
		for (int i = 0; i < p.length; i++) {
			for (int j = 0; j < q.length; j++) r[i + j] += p[i] * q[j];
		}
		return r;
	}

	/**
	 * Strength of the voice removal, 0..1.
	 */
	public static void setVoiceRemovalLevel(float level) {
		NativeInterface.dspVoiceRemovalAmount(level);
	}

	/**
	 * Sets one of the ten equalizer bands, in dB, and sends all of them.
	 */
	public static synchronized void setBandGain(int band, float dB) {
		bandGains[band] = dB;
		// Sends a copy, so later edits to bandGains do not touch the array already passed.
		NativeInterface.dspEQSetBands(bandGains.clone());
	}

	/**
	 * Keeps a copy of the latest spectrum.
	 */
	public static synchronized void setSpectrum(float[] levels) {
		spectrum = levels.clone();
	}
}
