package lorrevel.musictrans.tempo;

/**
 * Button ids of the playback row, indexed by the button's "id" data; id n selects entry n-1 of
 * PlaybackButtonSwitch.cases. Icon order: previous, play, stop.
 */
final class PlaybackButtons {
	/**
	 * One entry per playback button. A larger button index fails the lookup in the listener.
	 */
	private static final int[] IDS = { 1, 2, 3 };

	static int[] ids() {
		return IDS;
	}
}
