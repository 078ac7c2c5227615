package stubs.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound card's mixer (machines here have none): any number of SourceDataLines for
 * 16-bit signed little-endian PCM, mono or stereo, at any rate. No target lines, no controls, no
 * synchronization; it sends no events of its own.
 */
final class StandInMixer implements Mixer {
	/** The name to give -Djavax.sound.sampled.SourceDataLine after the '#'. */
	static final String NAME = "StandInSound";
	static final Mixer.Info INFO = new Mixer.Info(NAME, "MusicTrans stubs",
			"Stand-in sound card: plays nothing, keeps real-time pace", "1.0") {
	};

	/** What each line accepts; NOT_SPECIFIED rate and buffer sizes mean any. */
	static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			format(AudioSystem.NOT_SPECIFIED, 1), format(AudioSystem.NOT_SPECIFIED, 2) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	private final List<StandInSourceDataLine> openLines = new ArrayList<>();
	private boolean open;

	static AudioFormat format(float rate, int channels) {
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, rate, 16, channels, 2 * channels, rate, false);
	}

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	@Override
	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { LINE_INFO };
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return new Line.Info[0];
	}

	@Override
	public boolean isLineSupported(Line.Info info) {
		return info != null && info.matches(LINE_INFO);
	}

	/** A new line each time; its default format is the first fully specified one asked for. */
	@Override
	public Line getLine(Line.Info info) {
		if (!isLineSupported(info)) throw new IllegalArgumentException("Line not supported: " + info);
		AudioFormat wanted = format(44100, 2);
		if (info instanceof DataLine.Info) {
			for (AudioFormat f : ((DataLine.Info) info).getFormats()) {
				if (f.getSampleRate() > 0 && f.getChannels() > 0) {
					wanted = format(f.getSampleRate(), f.getChannels());
					break;
				}
			}
		}
		return new StandInSourceDataLine(this, wanted);
	}

	/** Lines can be mixed without limit. */
	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	@Override
	public synchronized Line[] getSourceLines() {
		return openLines.toArray(new Line[0]);
	}

	@Override
	public Line[] getTargetLines() {
		return new Line[0];
	}

	synchronized void lineOpened(StandInSourceDataLine line) {
		openLines.add(line);
	}

	synchronized void lineClosed(StandInSourceDataLine line) {
		openLines.remove(line);
	}

	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	@Override
	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	@Override
	public synchronized void open() {
		open = true;
	}

	/** Closes the mixer's open lines too. */
	@Override
	public void close() {
		for (Line line : getSourceLines()) line.close();
		synchronized (this) {
			open = false;
		}
	}

	@Override
	public synchronized boolean isOpen() {
		return open;
	}

	@Override
	public Control[] getControls() {
		return new Control[0];
	}

	@Override
	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	@Override
	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("Unsupported control type: " + control);
	}

	@Override
	public void addLineListener(LineListener listener) {
	}

	@Override
	public void removeLineListener(LineListener listener) {
	}
}
