/*
 * Contract for a player that can start, stop, seek, set tempo, repeat, open a file by path and
 * report its file, format, settings and pipeline.
 */
package lorrevel.musictrans;

import lorrevel.musictrans.audio.AudioFile;
import lorrevel.musictrans.audio.AudioPipeline;
import lorrevel.musictrans.audio.AudioSettings;

public interface PlayerControls {
	void start();
	void stop();

	AudioSettings getSettings();
	AudioPipeline getOutput();

	void seek(int position);
	void setTempo(int tempo);
	void reset();
	
	int getSampleRate();
	int getChannels();

	AudioFile getCurrentFile();

	boolean isPlaying();

	boolean isLooping();
	
	void openFile(String path);
	
	void setRepeat(boolean b);
	
}
