package lorrevel.musictrans.tempo;

/**
 * Case of EffectClickListener's switch for each button id (entry id-1): 1 voice removal,
 * 2 panning, 3 equalizer.
 */
final class EffectSwitchMap {
	/**
	 * Indexed by id minus 1, so it needs an entry for the largest id.
	 */
	static final int[] cases = { 1, 2, 3 };
}
