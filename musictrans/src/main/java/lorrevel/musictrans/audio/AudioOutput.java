package lorrevel.musictrans.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Writes 16-bit signed little-endian PCM to a SourceDataLine of the default mixer.
 */
final class AudioOutput {
	private final AudioFormat format;
	private final int bufferSize;
	private SourceDataLine line;
	private byte[] bytes = new byte[0];

	/**
	 * The line buffer holds two blocks of bufferSize samples.
	 */
	AudioOutput(int sampleRate, int channels, int bufferSize) {
		// Signed, little-endian (bigEndian false), matching what write() produces.
		this.format = new AudioFormat(sampleRate, 16, channels, true, false);
		this.bufferSize = bufferSize;
	}

	final void start() throws LineUnavailableException {
		SourceDataLine newLine = AudioSystem.getSourceDataLine(format);
		// Bytes = samples * 2 bytes * 2 blocks, e.g. 8192 gives 32,768 bytes.
		newLine.open(format, bufferSize * 2 * 2);
		newLine.start();
		// Set only after open and start succeed, so a failed start leaves it null and write and
		// stop do nothing.
		line = newLine;
	}

	/**
	 * Blocks until the line has taken all samples; does nothing when start() failed.
	 */
	final void write(short[] samples, int off, int len) {
		if (line == null) return;
		int size = len * 2;
		if (bytes.length < size) bytes = new byte[size];
		for (int i = 0; i < len; i++) {
			short sample = samples[off + i];
			bytes[2 * i] = (byte) sample;
			bytes[2 * i + 1] = (byte) (sample >> 8);
		}
		line.write(bytes, 0, size);
	}

	/**
	 * Lets the line play out what it holds, then stops it.
	 */
	final void stop() {
		if (line == null) return;
		line.drain();
		line.stop();
	}

	final void close() {
		if (line == null) return;
		line.close();
		// Null after closing makes later write, stop and close calls do nothing.
		line = null;
	}
}
