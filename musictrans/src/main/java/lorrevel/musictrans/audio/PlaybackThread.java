package lorrevel.musictrans.audio;

import lorrevel.musictrans.Log;
import lorrevel.musictrans.audio.dsp.warmup.Warmup;

/**
 * Plays three buffers in rotation while the prefetch thread refills the ones already played.
 */
final class PlaybackThread extends Thread {
	private AudioPipeline pipeline;

	PlaybackThread(AudioPipeline pipeline) {
		super();
		this.pipeline = pipeline;
	}

	@Override
	public final void run() {
		Log.log(AudioPipeline.LOG_TAG, "buffersize: " + pipeline.bufferSize + ", minbuffersize" + 8192);
		// Enforces a minimum of 8192, so the default 4096 becomes 8192.
		if (8192 > pipeline.bufferSize) pipeline.bufferSize = AudioPipeline.roundUpToPage (8192);
		
		AudioOutput output = new AudioOutput(pipeline.sampleRate, pipeline.channels, pipeline.bufferSize);
		
		PrefetchThread prefetch = new PrefetchThread(pipeline);
		prefetch.start();

		SampleBuffer buffers[] = new SampleBuffer[3];
		buffers[0] = new SampleBuffer(pipeline.bufferSize, 0);
		buffers[1] = new SampleBuffer(pipeline.bufferSize, 1);
		buffers[2] = new SampleBuffer(pipeline.bufferSize, 2);
		

		int bufferSize = pipeline.bufferSize;
		int current = 0;
		boolean more = true;
		
		Warmup warmup = new Warmup();
		
		// Fills all three buffers before output starts, so playback begins with data ready.
		try {
			pipeline.source.queue(buffers[0]);
			pipeline.source.queue(buffers[1]);
			pipeline.source.queue(buffers[2]);
			buffers[0].filled = true;
			buffers[1].filled = true;
			buffers[2].filled = true;
			
			output.start();

		} catch (Exception e) {
			e.printStackTrace();
			// Nothing can be played: the first buffer ends the stream, so the loop below stops.
			buffers[0].hasMore = false;
			buffers[0].filled = true;
		}
		
		Log.log(AudioPipeline.LOG_TAG, "play start");
		
		do {
			if (pipeline.paused) {
				AudioPipeline.sleepBriefly();			
				continue;
			}
			
			SampleBuffer buffer = buffers[current];
			
			// Busy-waits in 10 ms steps until the prefetch thread marks the buffer filled, so
			// hasMore below is the one of this fill.
			while (!buffer.filled) {
				try {
					Thread.sleep(10);
				} catch (Exception e) {}
			}
			
			more = buffer.hasMore;
			if (more) {
				// refill the previous buffer in the background
				int nextBuffer = current - 1;
				if (nextBuffer < 0) nextBuffer = buffers.length - 1;
				if (!buffers[nextBuffer].filled) {
					prefetch.enqueue(buffers[nextBuffer]);
				}
			}
			
			current++;
			if (current >= buffers.length) current = 0;
			
			// While looping, buffers past the limit are skipped without being written, and the
			// position stays where it was.
			boolean limitAchieved = pipeline.looping && buffer.getTimestamp() > pipeline.limit;

			if (!limitAchieved && buffer.length > 0) {
				pipeline.position = buffer.getTimestamp();
				if (pipeline.listener != null) {
					pipeline.listener.onPosition(pipeline.position);
				}
				output.write(buffer.samples, 0, buffer.length);
			}
			// Marked empty so the next rotation queues it for refill.
			buffer.filled = false;
			
		} while (pipeline.running && more);

		Log.log(AudioPipeline.LOG_TAG, "play stop");
		
		output.stop();
		output.close();
		
		// The flag is cleared before the interrupt so the prefetch loop exits when it next checks;
		// the source is closed once it has.
		prefetch.running = false;
		prefetch.interrupt();
		try {
			prefetch.join();
		} catch (InterruptedException e) {}
		pipeline.source.close();
		
		pipeline.running = false;
	}

}
