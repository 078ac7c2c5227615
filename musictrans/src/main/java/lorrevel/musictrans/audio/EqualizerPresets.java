package lorrevel.musictrans.audio;

/**
 * Equalizer presets: ten band gains each, 30 Hz .. 15 kHz, from 0 (-40 dB) to 1 (0 dB). The
 * gains are multiples of 1/16, 2.5 dB steps, so gain * 80 gives whole slider values.
 */
public final class EqualizerPresets {
	private static final String[] NAMES = {
		"Flat",
		"Bass Boost",
		"Bass Cut",
		"Voice",
		"Treble Boost",
		"Treble Cut",
	};

	/**
	 * Row i belongs to NAMES[i]. E.g. 0.75 is -10 dB, slider value 60.
	 */
	private static final float[][] GAINS = {
		{ 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f },
		{ 1f, 1f, 0.9375f, 0.875f, 0.8125f, 0.75f, 0.75f, 0.75f, 0.75f, 0.75f },
		{ 0.5f, 0.625f, 0.75f, 0.875f, 1f, 1f, 1f, 1f, 1f, 1f },
		{ 0.625f, 0.75f, 0.875f, 1f, 1f, 1f, 1f, 0.9375f, 0.8125f, 0.75f },
		{ 0.75f, 0.75f, 0.75f, 0.75f, 0.75f, 0.8125f, 0.875f, 0.9375f, 1f, 1f },
		{ 1f, 1f, 1f, 1f, 1f, 0.9375f, 0.875f, 0.75f, 0.625f, 0.5f },
	};

	public static String[] presetNames() {
		// Copies, so callers cannot alter the table.
		return NAMES.clone();
	}

	public static float[] presetGains(int i) {
		// Copies, so callers cannot alter the table.
		return GAINS[i].clone();
	}
}
