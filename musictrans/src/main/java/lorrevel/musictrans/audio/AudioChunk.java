package lorrevel.musictrans.audio;

/**
 * One contiguous run of source samples in a SampleBuffer.
 */
public final class AudioChunk {
	/**
	 * Source position, an interleaved sample offset, of the samples that follow in the buffer.
	 */
	long timestamp;

	/**
	 * The constructor is package-private, so chunks are created only inside this package.
	 */
	AudioChunk(long timestamp) {
		this.timestamp = timestamp;
	}
}
