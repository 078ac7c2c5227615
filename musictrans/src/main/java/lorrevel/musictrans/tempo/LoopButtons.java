package lorrevel.musictrans.tempo;

/**
 * Button ids of the loop row, indexed by the button's "id" data; id n selects entry n-1 of
 * LoopButtonSwitch.cases. Icon order: loop start, clear, loop, loop end.
 */
final class LoopButtons {
	/**
	 * One entry per loop button, since LoopControls sizes its button array from this length.
	 */
	private static final int[] IDS = { 1, 2, 3, 4 };

	static int[] ids() {
		return IDS;
	}
}
