/*
 * One playback buffer handed between threads: the source fills samples and length, chunks supply
 * the timestamp, and filled signals readiness.
 */
package lorrevel.musictrans.audio;

import java.util.ArrayList;
import java.util.List;

public class SampleBuffer {

	boolean hasMore = true;
	short[] samples;
	int length;

	volatile boolean filled = false;
	List chunks = new ArrayList();
	int capacity;
	
	public SampleBuffer(int capacity, int stream) {
		// The array holds four times capacity shorts, so a capacity of 8192 gives 32768.
		samples = new short[capacity << 2];
		this.capacity = capacity;
	}

	public final long getTimestamp() {
		if (chunks.size() == 0) return 0;
		AudioChunk chunk = (AudioChunk) chunks.get(0);
		return chunk.timestamp;
	}
}
