package lorrevel.musictrans.audio;

import java.io.IOException;

/**
 * Source of the samples an AudioPipeline plays.
 */
public interface AudioSink {
	/**
	 * Called once per pipeline, before its first queue().
	 */
	void start() throws IOException;

	/**
	 * Fills the buffer with the next block; hasMore goes false at the end.
	 */
	void queue(SampleBuffer buffer) throws IOException;

	/**
	 * Called by the playback thread when its pipeline ends.
	 */
	void close();
}
