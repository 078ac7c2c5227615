/*
 * Runs AudioFileLoader.load on an MP3 resource three ways. A full import checks the progress
 * reports, the ID3 tags, the WAV it writes with a 44-byte header, and the cover that save()
 * writes. Importing only the MPEG frames checks that the title falls back to the given file name
 * and that no cover is saved. An import whose progress callback refuses must return null and leave
 * no WAV behind.
 */
package lorrevel.musictrans.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Imports fixture.mp3: 1 s of stereo 44.1 kHz tones with ID3 tags and a 16x16 PNG cover.
 */
public class AudioFileLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private InputStream fixture() {
		return getClass().getResourceAsStream("/fixture.mp3");
	}

	@Test
	public void importReadsTagsCoverAndWritesThePcm() throws Exception {
		File dir = tmp.getRoot();
		// Holds the last read and total reported, so each call can check that read never goes down
		// and never passes total.
		long[] last = new long[2];
		AudioFile audio = new AudioFileLoader(dir, "song").load("fixture.mp3", fixture(), (read, total) -> {
			assertTrue(read >= last[0] && read <= total);
			last[0] = read;
			last[1] = total;
			return true;
		});
		assertNotNull(audio);
		assertEquals("the whole input is reported", last[1], last[0]);
		assertEquals("Fixture Tone", audio.getTitle());
		assertEquals("Test Artist", audio.getArtist());
		assertEquals("Test Album", audio.album);
		assertEquals(44100, audio.getSampleRate());
		assertEquals(2, audio.getChannels());
		assertTrue("duration " + audio.durationMs, audio.durationMs >= 1000 && audio.durationMs < 1150);

		File wav = new File(dir, "song.wav");
		// The file is the 44-byte header plus getLength() bytes of PCM.
		assertEquals(44 + audio.getLength(), wav.length());
		// getLength() counts bytes, 4 per 16-bit stereo frame: for example, 176400 / 4 * 1000 /
		// 44100 gives 1000 ms.
		assertEquals(audio.durationMs, audio.getLength() / 4 * 1000 / 44100);
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(bytes.array(), 0, 4, "US-ASCII"));
		assertEquals("WAVE", new String(bytes.array(), 8, 4, "US-ASCII"));
		// The RIFF size excludes its own first 8 bytes, so it is the 36 remaining header bytes
		// plus the data.
		assertEquals(36 + audio.getLength(), bytes.getInt(4));
		assertEquals(2, bytes.getShort(22));
		assertEquals(44100, bytes.getInt(24));
		assertEquals(audio.getLength(), bytes.getInt(40));
		// the tones peak at -6 dB: about 16000 after decoding
		int peak = 0;
		// Reads each 16-bit little-endian sample from just past the header.
		for (int i = 44; i < wav.length(); i += 2) peak = Math.max(peak, Math.abs(bytes.getShort(i)));
		assertTrue("peak " + peak, peak > 12000 && peak < 20000);

		audio.save();
		byte[] cover = Files.readAllBytes(new File(dir, "song.cover").toPath());
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, java.util.Arrays.copyOf(cover, 4));
	}

	@Test
	public void titleFallsBackToTheFileName() throws Exception {
		// the MPEG frames alone, without the ID3v2 tag at the front and the ID3v1 tag at the end
		byte[] mp3 = fixture().readAllBytes();
		// The ID3v2 tag size in bytes 6..9 is syncsafe, 7 bits per byte, and leaves out the
		// 10-byte tag header.
		int start = 10 + ((mp3[6] << 21) | (mp3[7] << 14) | (mp3[8] << 7) | mp3[9]);
		byte[] frames = java.util.Arrays.copyOfRange(mp3, start, mp3.length - 128);
		AudioFile audio = new AudioFileLoader(tmp.getRoot(), "bare").load("bare.mp3",
				new java.io.ByteArrayInputStream(frames), (read, total) -> true);
		assertEquals("bare.mp3", audio.getTitle());
		assertEquals("", audio.getArtist());
		audio.save();
		assertFalse(new File(tmp.getRoot(), "bare.cover").exists());
	}

	@Test
	public void aRefusingCheckGivesNullAndNoWav() throws Exception {
		File dir = tmp.getRoot();
		int[] calls = new int[1];
		// The callback answers true on calls 1 to 4 and false on the fifth, so load must stop
		// right after the first refusal.
		AudioFile audio = new AudioFileLoader(dir, "song").load("fixture.mp3", fixture(), (read, total) -> ++calls[0] < 5);
		assertNull(audio);
		assertEquals(5, calls[0]);
		assertFalse(new File(dir, "song.wav").exists());
	}
}
