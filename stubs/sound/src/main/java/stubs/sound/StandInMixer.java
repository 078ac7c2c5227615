package stubs.sound;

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
 * 16-bit signed little-endian PCM, mono or stereo, at any rate. The program only asks it for a
 * line; the other members are the plainest the interface allows.
 */
final class StandInMixer implements Mixer {
	static final Mixer.Info INFO = new Mixer.Info("StandInSound", "MusicTrans stubs",
			"Stand-in sound card: plays nothing, keeps real-time pace", "1.0") {
	};

	/** What each line accepts; NOT_SPECIFIED rate and buffer sizes mean any. */
	static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			format(AudioSystem.NOT_SPECIFIED, 1), format(AudioSystem.NOT_SPECIFIED, 2) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	static AudioFormat format(float rate, int channels) {
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, rate, 16, channels, 2 * channels, rate, false);
	}

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	@Override
	public boolean isLineSupported(Line.Info info) {
		return info != null && info.matches(LINE_INFO);
	}

	/** A new line each time; open(format, bufferSize) gives it its format. */
	@Override
	public Line getLine(Line.Info info) {
		if (!isLineSupported(info)) throw new IllegalArgumentException("Line not supported: " + info);
		return new StandInSourceDataLine();
	}

	/** Lines can be mixed without limit. */
	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/**
	 * Null here, unlike a Mixer, which gives an array, empty when there are none.
	 */
	@Override
	public Line.Info[] getSourceLineInfo() {
		return null;
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return null;
	}

	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return null;
	}

	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return null;
	}

	@Override
	public Line[] getSourceLines() {
		return null;
	}

	@Override
	public Line[] getTargetLines() {
		return null;
	}

	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
	}

	@Override
	public void unsynchronize(Line[] lines) {
	}

	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	@Override
	public Line.Info getLineInfo() {
		return null;
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	/**
	 * Always false here, even after open, unlike a real mixer.
	 */
	@Override
	public boolean isOpen() {
		return false;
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
