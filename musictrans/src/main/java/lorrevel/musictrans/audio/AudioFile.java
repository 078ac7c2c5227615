/*
 * Represents one stored project: its metadata (title, artist, album, sample rate, channels,
 * duration and byte length) plus optional cover bytes. The name of the project file sets the base
 * name, and the sibling files in the same folder are derived from it. save writes the metadata as
 * JSON to the .json sibling and writes the cover, when set, to the .cover sibling. load reads both
 * back and fails if freq, length, time or channels is missing.
 */
package lorrevel.musictrans.audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import org.eclipse.swt.graphics.Image;
import org.json.JSONObject;

import lorrevel.musictrans.Log;
import lorrevel.util.IoUtil;
import lorrevel.util.swt.SwtUtils;

public class AudioFile {
	private static final String LOG_TAG = AudioFile.class.getSimpleName();
	public AudioFile(File file) {
		this.projectFile = file;
	}
	
	public final void openWave() throws FileNotFoundException {
		Log.log(LOG_TAG, "open " + projectFile.getAbsolutePath());
		File parentDir = projectFile.getParentFile();
		// Opens the .wav sibling read-only and keeps the handle in waveFile.
		File wave = new File(parentDir, getBaseName() + ".wav");
		waveFile = new RandomAccessFile(wave, "r");
	}	
	
	RandomAccessFile waveFile;
	private File projectFile;
	
	String title;
	public final int getSampleRate() {
		return sampleRate;
	}

	public final int getChannels() {
		return channels;
	}

	public final String getTitle() {
		return title;
	}

	public final String getArtist() {
		return artist;
	}

	String artist;
	String album;
	int sampleRate;
	long durationMs;
	int channels;
	
	/**
	 * Byte length of the audio data, stored under the key length in the JSON.
	 */
	private long length = 0;
	
	byte[] buffer = null;

	
	public final long getLength() {
		return length;
	}

	public final void setLength(long length) {
		this.length = length;
	}

	@Override
	public String toString() {
		return String.format("AudioFile {title:%s, artist:%s, album:%s, freq:%d, channels:%d, time:%d[ms], len:%d[bytes]",
				title, artist, album, sampleRate, channels, durationMs, length);
	}
	
	public final String getBaseName() {
		String baseName = projectFile.getName();
		int p = baseName.lastIndexOf(".");
		// Only a dot after the first character is cut: song.json gives song, a.b.json gives a.b,
		// and .json stays .json.
		if (p > 0) baseName = baseName.substring(0, p);
		return baseName;
	}

	private File getJsonFile() {
		File parentDir = projectFile.getParentFile();
		File jsonFile = new File(parentDir, getBaseName() + ".json");
		return jsonFile;
	}
	
	private File getCoverFile() {
		File parentDir = projectFile.getParentFile();
		File coverFile = new File(parentDir, getBaseName() + ".cover");
		return coverFile;
	}
	
	public final File getWaveFile() {
		File parentDir = projectFile.getParentFile();
		return new File(parentDir, getBaseName() + ".wave");
	}
	
	public final void save() {
			try {
				JSONObject jso = new JSONObject();
				jso.put("title", title);
				jso.put("artist", artist);
				jso.put("album", album);
				jso.put("freq", sampleRate);
				jso.put("length", length);
				jso.put("time", durationMs);
				jso.put("channels", channels);
				String json = jso.toString();
				
			
				File jsonFile = getJsonFile();
				
				Log.log(LOG_TAG, "save audiofile " + jsonFile.getAbsolutePath() + " as " + json);
				IoUtil.writeBytes(jsonFile, json.getBytes("UTF-8"));
				// The cover file is written only when cover data is present. An existing cover
				// file is left in place when coverData is null, and load will read it back.
				if (coverData != null) {
					File coverFile = getCoverFile();
					Log.log(LOG_TAG, "save cover as" + coverFile);
					IoUtil.writeBytes(coverFile, coverData);
				}
			} catch (Throwable e) {
				// IO and JSON exceptions reach the caller without being declared.
				throw sneakyThrow(e);
			}
	}
	
	public final void load() {
		try {
		String json = IoUtil.readText(getJsonFile(), "UTF-8");
		JSONObject jso = new JSONObject(json);
		// optString tolerates a missing text field, but getInt and getLong throw on a missing
		// number, so a json without freq fails the whole load.
		this.title = jso.optString("title");
		this.artist = jso.optString("artist");
		this.album = jso.optString("album");
		this.sampleRate = jso.getInt("freq");
		this.length = jso.getLong("length");
		this.durationMs = jso.getLong("time");
		this.channels = jso.getInt("channels");
		File coverFile = getCoverFile();
		// If the cover file is missing, coverData is cleared so an earlier image does not survive
		// a reload.
		if (coverFile.exists()) {
			coverData = IoUtil.readBytes(coverFile);
		} else {
			coverData = null;
		}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public final Image getCoverImage() {
		Image cover = null;
		if (coverData == null) return null;
		
		// Each call builds a new Image from the stored bytes.
		cover = SwtUtils.createImage(coverData);
		
		return cover;
	}

	private byte[] coverData;
	public final void setCoverData(byte[] coverData) {
		this.coverData = coverData;
	}

	// rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
