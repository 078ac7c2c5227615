package stubs.sound;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound card's output line (machines here have none). Nothing is heard: while
 * started, the line "plays" its buffer at the format's frame rate by the wall clock, so write
 * blocks once a buffer's worth is ahead of that clock. What it gets may also go to a WAV file (see
 * WavRecorder). The program opens it with a format and a size, starts, writes, drains, stops and
 * closes it; the other members are the plainest the interface allows.
 */
final class StandInSourceDataLine implements SourceDataLine {
	private AudioFormat format;
	private int bufferSize;
	private boolean open;
	private boolean running;
	/** Frames written since open, and frames of them played. */
	private long written;
	private long played;
	private long clockNanos;
	/** Counts stop and close, which end a blocked write early. */
	private int breaks;

	@Override
	public void open() {
	}

	/**
	 * Opens nothing here, unlike SourceDataLine, which opens with a default buffer size; a later
	 * write then fails, as no format is set.
	 */
	@Override
	public void open(AudioFormat format) {
	}

	/** A bufferSize of 0 or less gives half a second; it is rounded down to whole frames. */
	@Override
	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		if (!format.matches(StandInMixer.format(format.getSampleRate(), format.getChannels()))
				|| format.getSampleRate() <= 0 || format.getChannels() < 1 || format.getChannels() > 2) {
			throw new IllegalArgumentException("Format not supported: " + format);
		}
		synchronized (this) {
			if (open) return;
			int frameSize = format.getFrameSize();
			if (bufferSize <= 0) bufferSize = Math.round(format.getFrameRate() / 2) * frameSize;
			try {
				WavRecorder.open(format);
			} catch (IOException e) {
				LineUnavailableException lue = new LineUnavailableException("Cannot write " + WavRecorder.PROPERTY + ": " + e);
				lue.initCause(e);
				throw lue;
			}
			this.format = format;
			this.bufferSize = Math.max(frameSize, bufferSize - bufferSize % frameSize);
			written = 0;
			played = 0;
			open = true;
		}
	}

	@Override
	public synchronized void close() {
		if (!open) return;
		advance();
		running = false;
		open = false;
		breaks++;
		notifyAll();
	}

	/**
	 * Always false here, even while open, unlike a real line.
	 */
	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public synchronized void start() {
		if (!open || running) return;
		running = true;
		clockNanos = System.nanoTime();
		notifyAll();
	}

	@Override
	public synchronized void stop() {
		if (!open || !running) return;
		advance();
		running = false;
		breaks++;
		notifyAll();
	}

	/**
	 * Blocks until all of it is taken, or stop or close comes first; returns the bytes
	 * taken. Only whole frames may be written.
	 */
	@Override
	public int write(byte[] b, int off, int len) {
		int frameSize = format.getFrameSize();
		if (len % frameSize != 0) throw new IllegalArgumentException("Not a whole number of frames: " + len);
		if (off < 0 || len < 0 || off + len > b.length) throw new ArrayIndexOutOfBoundsException(off + len);
		int done = 0;
		synchronized (this) {
			int start = breaks;
			while (done < len && open && breaks == start) {
				advance();
				int free = bufferSize - (int) (written - played) * frameSize;
				int n = Math.min(free, len - done);
				if (n > 0) {
					try {
						WavRecorder.write(b, off + done, n);
					} catch (IOException e) {
						e.printStackTrace();
					}
					written += n / frameSize;
					done += n;
				} else {
					// Sleeps about as long as playing the frames still missing takes (at most 20 ms),
					// or until started, stopped or closed.
					long ms = running ? (long) Math.ceil((len - done) / frameSize * 1000.0 / format.getFrameRate()) : 20;
					try {
						wait(Math.max(1, Math.min(20, ms)));
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
		}
		return done;
	}

	/** Blocks until what was written has been played; returns at once when not started. */
	@Override
	public void drain() {
		synchronized (this) {
			while (running && open) {
				advance();
				long left = written - played;
				if (left <= 0) break;
				try {
					wait(Math.max(1, Math.min(20, (long) Math.ceil(left * 1000.0 / format.getFrameRate()))));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}

	@Override
	public void flush() {
	}

	/** Moves the play position on by the time passed while started; it never passes what was written. */
	private void advance() {
		long now = System.nanoTime();
		if (running) {
			long frames = (long) ((now - clockNanos) * (double) format.getFrameRate() / 1e9);
			if (frames > 0) {
				played = Math.min(written, played + frames);
				clockNanos += (long) (frames * 1e9 / format.getFrameRate());
			}
			if (played == written) clockNanos = now;
		}
	}

	/**
	 * Always 0 here; a real line gives the bytes writable without blocking.
	 */
	@Override
	public int available() {
		return 0;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public AudioFormat getFormat() {
		return null;
	}

	@Override
	public int getBufferSize() {
		return 0;
	}

	@Override
	public int getFramePosition() {
		return 0;
	}

	@Override
	public long getLongFramePosition() {
		return 0;
	}

	@Override
	public long getMicrosecondPosition() {
		return 0;
	}

	@Override
	public float getLevel() {
		return 0;
	}

	@Override
	public Line.Info getLineInfo() {
		return null;
	}

	@Override
	public Control[] getControls() {
		return null;
	}

	@Override
	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	@Override
	public Control getControl(Control.Type control) {
		return null;
	}

	@Override
	public void addLineListener(LineListener listener) {
	}

	@Override
	public void removeLineListener(LineListener listener) {
	}
}
