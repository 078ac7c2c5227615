/*
 * Fills sample buffers in the background. enqueue places a buffer in a five-slot ring at tail and
 * interrupts the thread, which then has the pipeline source queue data into each waiting buffer
 * from head and marks it filled. When no interrupt arrives, the loop still checks the ring every
 * second.
 */
package lorrevel.musictrans.audio;

import java.io.IOException;

class PrefetchThread extends Thread {
	boolean running;
	private SampleBuffer slots[];
	private int head, tail;
	private AudioPipeline pipeline;

	PrefetchThread(AudioPipeline pipeline) {
		super();
		this.pipeline = pipeline;
		slots = new SampleBuffer[5];
		head = tail = 0;
		running = true;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			
			// Drains the occupied slots one after another from head, taking buffers in the order
			// enqueue wrote them.
			while (slots[head] != null) {
				SampleBuffer buffer = slots[head];
				
				try {
					pipeline.source.queue(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing more can be read: the buffer ends the stream.
					buffer.length = 0;
					buffer.hasMore = false;
				}
				
				buffer.filled = true;
				
				slots[head] = null;
				head++;
				if (head >= slots.length) head = 0;
			}
		}
	}

	public final void enqueue(SampleBuffer buffer) {
		int index = -1;
		for(int i = 0; i< slots.length; i++) {
			if (slots[i] == buffer) {
				index = i;
				break;
			}
		}

		// wait until a pending request for the same buffer has been served
		while (index >= 0 && slots[index] != null) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {}
		}

		slots[tail] = buffer;
		tail++;
		if (tail >= slots.length) tail = 0;
		
		interrupt();
	}
	
}
