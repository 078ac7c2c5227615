/*
 * Holds the playback configuration and the controls for a PlaybackThread, which reads these fields
 * directly. start sets running, starts the source and then the thread; stop only clears running,
 * and the thread then leaves its loop by itself.
 */
package lorrevel.musictrans.audio;

import java.io.IOException;

/**
 * Shared state between the playback and prefetch threads; position, limit and the flags are
 * volatile fields read across threads.
 */
public class AudioPipeline {
	private static long LIMIT_SLEEP_MS = 200;

	static String LOG_TAG = AudioPipeline.class.getSimpleName();


	int bufferSize;
	int sampleRate;

	int channels;
	
	AudioSink source;

	PositionListener listener;
	
	volatile boolean running = false;
	volatile boolean paused = false;
	volatile boolean looping = false;
	volatile long limit = Long.MAX_VALUE;
	
	private Thread thread = null;

	public AudioPipeline(AudioSink source, int period, int sampleRate, int channels) {
		// Starts at one page (4096), and PlaybackThread raises it to 8192 before it allocates
		// buffers.
		this.bufferSize = roundUpToPage(4096);
		this.sampleRate = sampleRate;
		
		this.source = source;
		
		this.channels = channels;
	}

	static int roundUpToPage(int requestedSize) {
		int pageSize = 4096;
		// Rounds up to a multiple of 4096: 4097 gives 8192, 4096 stays 4096 and 0 gives 0.
		return (requestedSize + pageSize - 1) / pageSize * pageSize;
	}

	public final void setListener(PositionListener listener) {
		this.listener = listener;
	}

	public final void start()  throws IOException {
		thread = new PlaybackThread(this);
		running = true;
		source.start();
		thread.start();
	}

	protected static void sleepBriefly() {
		try {
			Thread.sleep(LIMIT_SLEEP_MS );
		} catch (Exception ignore) {}
	}
	

	volatile long position = 0;
	
	public final void togglePause() {
		this.paused = !paused;
		// The interrupt on resume cuts short the thread's paused sleep, so playback restarts
		// without waiting out the rest of it.
		if (!paused && thread != null) {
			thread.interrupt();
		}
	}
	
	public final boolean isPaused() {
		return paused;
	}

	public final void stop() {
		this.running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	public final long getPosition() {
		return position;
	}

	public final void setLimit(long limit) {
		this.limit = limit;
	}

	public final void setLooping(boolean loop) {
		this.looping = loop;
	}

	public final void clearLimit() {
		// Long.MAX_VALUE means no loop limit, since no timestamp can exceed it.
		limit = Long.MAX_VALUE;
	}
}
