package lorrevel.musictrans.tempo;

/**
 * Case of LoopButtonListener's switch for each button id (entry id-1): 1 loop start, 2 clear,
 * 3 toggle looping, 4 loop end.
 */
final class LoopButtonSwitch {
	/**
	 * Indexed by id minus 1, so it must cover every id in LoopButtons.
	 */
	static final int[] cases = { 1, 2, 3, 4 };
}
