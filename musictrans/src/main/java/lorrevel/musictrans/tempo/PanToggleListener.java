/*
 * Handles the panning on/off button: stores its state, sends the panning state to native code
 * again, then refreshes the player controls, which the mono toggle does not do.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.widgets.ImageButton;

final class PanToggleListener extends SelectionHandler {
	private PanningControls panning;
	private ImageButton toggle;

	PanToggleListener(PanningControls p, ImageButton t) {
		panning=p;
		toggle=t;
	}
	public final void onSelected(Widget widget) {
		boolean enabled=toggle.isSelected();
		panning.panningEnabled=enabled;
		panning.applyPanning();
		panning.controller.reset();
	}

}
