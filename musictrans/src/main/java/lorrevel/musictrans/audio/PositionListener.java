package lorrevel.musictrans.audio;

/**
 * Told the playback position, an interleaved sample offset in the track, once per played buffer.
 */
public interface PositionListener {
	/**
	 * Called on the playback thread, just before the buffer is written to the line.
	 */
	void onPosition(long position);
}
