package lorrevel.musictrans.tempo;

/**
 * Case of PlaybackButtonListener's switch for each button id (entry id-1): 1 previous, 2 play,
 * 3 stop.
 */
final class PlaybackButtonSwitch {
	/**
	 * Indexed by id minus 1, so it must cover every id in PlaybackButtons.
	 */
	static final int[] cases = { 1, 2, 3 };
}
