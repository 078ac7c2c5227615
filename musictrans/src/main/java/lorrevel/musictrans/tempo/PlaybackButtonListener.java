/*
 * Dispatches clicks from the playback buttons: the button's stored index is mapped through
 * PlaybackButtons.ids() and PlaybackButtonSwitch.cases to seeking to 0, start or stop. Afterwards
 * the player controls are refreshed.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.musictrans.PlayerControls;

final class PlaybackButtonListener extends SelectionHandler {
	private PlayerControls controller;

	PlaybackButtonListener(PlaybackControls playbackControls, PlayerControls controller) {
		this.controller=controller;
	}

	 public final void onSelected(Widget widget) {
		int id=PlaybackButtons.ids()[(Integer) widget.getData("id")];
		// map the button id to its action
		switch (PlaybackButtonSwitch.cases[id-1]) {
		case 1: controller.seek(0); break;
		case 2: controller.start(); break;
		case 3: controller.stop(); break;
		default: break;
		}
		// refresh the state of all
		controller.reset();
	 }
}
