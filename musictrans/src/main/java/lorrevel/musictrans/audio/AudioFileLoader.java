/*
 * Imports an MP3 held in memory. decode writes 16-bit PCM to dir/safeName.wav behind a placeholder
 * header and fills in the AudioFile's format, length and duration. readTags then sets the title,
 * artist, album and cover from ID3 tags. load deletes the wav on every exit but success, and the
 * RangeCheck can stop the import after any frame.
 */
package lorrevel.musictrans.audio;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2TagFactory;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;

import lorrevel.musictrans.Log;
import lorrevel.musictrans.RangeCheck;

/**
 * Imports an MP3 into a project: decodes it to dir/safeName.wav and reads its ID3 tags.
 */
public class AudioFileLoader {
	private static final String LOG_TAG = AudioFileLoader.class.getSimpleName();
	private File dir;
	private String safeName;

	public AudioFileLoader(File dir, String safeName) {
		this.dir = dir;
		this.safeName = safeName;
	}

	/**
	 * Returns the project, not yet saved, or null when the check answered false; the partial wav
	 * is then deleted. Throws when the input holds no MPEG audio.
	 */
	public AudioFile load(String fileName, InputStream in, RangeCheck check) throws IOException {
		// The whole file is read because decoding and both tag readers need all of its bytes; the
		// stream is closed even when reading fails.
		byte[] mp3;
		try {
			mp3 = in.readAllBytes();
		} finally {
			in.close();
		}
		AudioFile audio = new AudioFile(new File(dir, safeName + ".json"));
		File wav = new File(dir, safeName + ".wav");
		boolean done = false;
		try {
			// Returning null or throwing both leave done false, so the finally block deletes the
			// partial wav.
			if (!decode(mp3, wav, audio, check)) return null;
			readTags(mp3, fileName, audio);
			done = true;
			Log.log(LOG_TAG, "imported " + fileName + " as " + wav);
			return audio;
		} finally {
			if (!done) wav.delete();
		}
	}

	/**
	 * Writes the wav and fills the format fields; false when the check gave up.
	 */
	private static boolean decode(byte[] mp3, File wav, AudioFile audio, RangeCheck check) throws IOException {
		// Kept in a variable so that available() shows how many MP3 bytes have been consumed.
		ByteArrayInputStream source = new ByteArrayInputStream(mp3);
		Bitstream bitstream = new Bitstream(source);
		Decoder decoder = new Decoder();
		long dataBytes = 0;
		byte[] bytes = new byte[0];
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(wav), 1 << 16)) {
			// The data size is unknown until the last frame, so 44 zero bytes hold the header's
			// place.
			out.write(new byte[44]);
			Header header;
			while ((header = bitstream.readFrame()) != null) {
				javazoom.jl.decoder.SampleBuffer frame =
						(javazoom.jl.decoder.SampleBuffer) decoder.decodeFrame(header, bitstream);
				bitstream.closeFrame();
				if (audio.channels == 0) {
					audio.channels = frame.getChannelCount();
					audio.sampleRate = frame.getSampleFrequency();
				}
				int len = frame.getBufferLength();
				short[] samples = frame.getBuffer();
				if (bytes.length < len * 2) bytes = new byte[len * 2];
				for (int i = 0; i < len; i++) {
					bytes[2 * i] = (byte) samples[i];
					bytes[2 * i + 1] = (byte) (samples[i] >> 8);
				}
				out.write(bytes, 0, len * 2);
				dataBytes += len * 2;
				// Progress is the number of consumed bytes out of the MP3's size; returning false
				// here closes the wav first, and then load deletes it.
				if (!check.accepts(mp3.length - source.available(), mp3.length)) return false;
			}
		} catch (JavaLayerException e) {
			throw new IOException(e);
		}
		if (audio.channels == 0) throw new IOException("no MPEG audio frames");
		if (!check.accepts(mp3.length, mp3.length)) return false;

		// Mode "rw" keeps the file's contents, so the 44 header bytes replace the placeholder.
		try (RandomAccessFile raf = new RandomAccessFile(wav, "rw")) {
			raf.write(wavHeader(audio.sampleRate, audio.channels, dataBytes));
		}
		audio.setLength(dataBytes);
		// For example, 1,764,000 bytes of 44,100 Hz stereo: 1,764,000 / 4 = 441,000 frames, then ×
		// 1000 / 44,100 = 10,000 ms.
		audio.durationMs = dataBytes / (2L * audio.channels) * 1000 / audio.sampleRate;
		return true;
	}

	/**
	 * The canonical 44-byte header of 16-bit PCM.
	 */
	private static byte[] wavHeader(int sampleRate, int channels, long dataBytes) {
		// For 44,100 Hz stereo, the byte rate is 176,400 and the block align is 4; format tag 1
		// means PCM, and the fmt chunk holds 16 bytes.
		byte[] h = new byte[44];
		ascii(h, 0, "RIFF");
		le(h, 4, 36 + dataBytes, 4);
		ascii(h, 8, "WAVE");
		ascii(h, 12, "fmt ");
		le(h, 16, 16, 4);
		le(h, 20, 1, 2);
		le(h, 22, channels, 2);
		le(h, 24, sampleRate, 4);
		le(h, 28, sampleRate * channels * 2L, 4);
		le(h, 32, channels * 2, 2);
		le(h, 34, 16, 2);
		ascii(h, 36, "data");
		le(h, 40, dataBytes, 4);
		return h;
	}

	private static void ascii(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
	}

	private static void le(byte[] b, int off, long value, int size) {
		// Writes the low size bytes of value, least significant first: 16 with size 4 gives 10 00
		// 00 00 in hex.
		for (int i = 0; i < size; i++) b[off + i] = (byte) (value >> (8 * i));
	}

	/**
	 * ID3v2 first, then ID3v1; the title falls back to the file name. A broken tag counts as none.
	 */
	private static void readTags(byte[] mp3, String fileName, AudioFile audio) {
		ID3v2 v2 = null;
		ID3v1 v1 = null;
		try {
			v2 = ID3v2TagFactory.createTag(mp3);
		} catch (Exception noTag) {
			// none
		}
		// ID3v1 occupies the last TAG_LENGTH bytes, so shorter input cannot hold one.
		if (mp3.length >= ID3v1Tag.TAG_LENGTH) {
			try {
				v1 = new ID3v1Tag(Arrays.copyOfRange(mp3, mp3.length - ID3v1Tag.TAG_LENGTH, mp3.length));
			} catch (Exception noTag) {
				// none
			}
		}
		// Artist and album fall back to an empty string.
		audio.title = first(v2 == null ? null : v2.getTitle(), v1 == null ? null : v1.getTitle(), fileName);
		audio.artist = first(v2 == null ? null : v2.getArtist(), v1 == null ? null : v1.getArtist(), "");
		audio.album = first(v2 == null ? null : v2.getAlbum(), v1 == null ? null : v1.getAlbum(), "");
		if (v2 != null && v2.getAlbumImage() != null) audio.setCoverData(v2.getAlbumImage());
	}

	private static String first(String a, String b, String fallback) {
		// Blank values are skipped and kept values are trimmed: a v2 value of "  " and a v1 value
		// of " Song" give "Song".
		if (a != null && a.trim().length() > 0) return a.trim();
		if (b != null && b.trim().length() > 0) return b.trim();
		return fallback;
	}
}
