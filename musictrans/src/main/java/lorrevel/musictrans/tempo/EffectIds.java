package lorrevel.musictrans.tempo;

/**
 * Button ids of the effects row, indexed by the button's "id" data; id n selects entry n-1 of
 * EffectSwitchMap.cases. Icon order: mic, surround, equalizer.
 */
final class EffectIds {
	/**
	 * Keep one entry per effect button, since EffectsPanel sizes its button array from this
	 * length.
	 */
	private static final int[] IDS = { 1, 2, 3 };

	static int[] getIds() {
		return IDS;
	}
}
