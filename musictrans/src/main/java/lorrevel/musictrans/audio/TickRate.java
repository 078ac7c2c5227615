package lorrevel.musictrans.audio;

/**
 * The waveform's time step: AudioData keeps one level per tick.
 */
public final class TickRate {
	/**
	 * 100 ticks per second, e.g. 441 frames per tick at 44100 Hz.
	 */
	public static final int msPerTick = 10;
}
