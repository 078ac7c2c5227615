package stubs.sound;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

/**
 * Part of the stand-in sound card (machines here have none): writes what its lines get to the
 * file named by the system property musictrans.sound.file, as a 16-bit PCM WAV whose header sizes
 * are rewritten after every write, so the file stays readable even if the program is killed. One
 * file per run: lines opened later in the same format append to it; a line opened in another
 * format starts it anew.
 */
final class WavRecorder {
	/** The system property naming the WAV file; unset, nothing is written. */
	static final String PROPERTY = "musictrans.sound.file";

	private static RandomAccessFile file;
	private static AudioFormat fileFormat;
	private static long dataLength;

	private WavRecorder() {
	}

	/** Readies the file for data in this format. Does nothing without the property. */
	static synchronized void open(AudioFormat format) throws IOException {
		String name = System.getProperty(PROPERTY);
		if (name == null || name.isEmpty()) return;
		if (file != null && format.matches(fileFormat)) return;
		if (file != null) file.close();
		file = new RandomAccessFile(new File(name), "rw");
		file.setLength(0);
		fileFormat = format;
		dataLength = 0;
		int channels = format.getChannels();
		int rate = Math.round(format.getSampleRate());
		file.write(new byte[] { 'R', 'I', 'F', 'F' });
		writeInt(36);
		file.write(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
		writeInt(16);
		writeShort(1); // PCM
		writeShort(channels);
		writeInt(rate);
		writeInt(rate * channels * 2);
		writeShort(channels * 2);
		writeShort(16);
		file.write(new byte[] { 'd', 'a', 't', 'a' });
		writeInt(0);
	}

	/** Appends the bytes (whole frames) and brings the two size fields up to date. */
	static synchronized void write(byte[] b, int off, int len) throws IOException {
		if (file == null || len <= 0) return;
		file.seek(44 + dataLength);
		file.write(b, off, len);
		dataLength += len;
		file.seek(4);
		writeInt((int) (36 + dataLength));
		file.seek(40);
		writeInt((int) dataLength);
	}

	private static void writeInt(int v) throws IOException {
		file.write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) });
	}

	private static void writeShort(int v) throws IOException {
		file.write(new byte[] { (byte) v, (byte) (v >> 8) });
	}
}
