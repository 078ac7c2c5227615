/*
 * Dispatches clicks from the four loop buttons. Each button carries its index under the "id" key.
 * That index is mapped through LoopButtons.ids() and LoopButtonSwitch.cases to an action that
 * edits the loop in the audio settings and the pipeline. Every click ends with a refresh of the
 * player controls.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.audio.AudioPipeline;
import lorrevel.musictrans.audio.AudioSettings;

final class LoopButtonListener extends SelectionHandler {
	private LoopControls loopControls;
	private PlayerControls controller;

	LoopButtonListener(LoopControls loopControls, PlayerControls controller) {
		this.loopControls=loopControls;
		this.controller=controller;
	}

	public final void onSelected(Widget widget) {
		int id=LoopButtons.ids()[(Integer) widget.getData("id")];
		AudioPipeline output;
		AudioSettings settings;
		// map the button id to its action
		switch (LoopButtonSwitch.cases[id-1]) {
		case 1:
			// loop start
			output=loopControls.controller.getOutput();
			if (output!=null) {
				// The current playback position, cast to int, becomes the loop start; LoopControls
				// itself drops the change when settings or output are missing, so settings need no
				// check here.
				loopControls.onLoopStartChanged(((int) output.getPosition()));	
			}
			break;
		case 2:
			// clear loop
			settings=loopControls.controller.getSettings();
			output=loopControls.controller.getOutput();
			if (output==null || settings==null) break;
			output.clearLimit();
			settings.clearLoop();
			loopControls.waveform.reset();
			controller.reset();
			break;
		case 3:
			// toggle looping
			settings=loopControls.controller.getSettings();
			output=loopControls.controller.getOutput();
			if (output==null || settings==null) break;
			settings.toggleLooping();
			output.setLooping(settings.isLooping());
			controller.reset();
			break;
		case 4:
			// loop end
			output=loopControls.controller.getOutput();
			if (output!=null) {
				// Setting the end also switches looping on, so marking an end starts the loop
				// without pressing the toggle button.
				loopControls.onLoopEndChanged(((int) output.getPosition()));
				settings=loopControls.controller.getSettings();
				output=loopControls.controller.getOutput();
				if (settings!=null) {
					settings.setLoopActive(true);
					output.setLooping(true);
					controller.reset();
				}
			}
			break;
		default:
			break;
		}
		// refresh the state of all
		controller.reset();
	}
}
