package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.swt.ClickHandler;
import lorrevel.core.swt.widgets.ImageButton;
import lorrevel.musictrans.audio.AudioSettings;

final class PanToggleListener extends ClickHandler {
	private PanningControls panning;
	private ImageButton toggle;

	PanToggleListener(PanningControls p, ImageButton t) {
		panning=p;
		toggle=t;
	}
	/**
	 * The enabled flag is taken from the toggle after the click, then applied to the DSP before
	 * the controls refresh.
	 */
	public final void onClick(Widget widget) {
		boolean enabled=toggle.isSelected();
		panning.panningEnabled=enabled;
		panning.applyPanning();
		AudioSettings settings=panning.controller.getSettings();
		if (settings!=null) {
			// nothing is stored in the settings
		}
		panning.controller.reset();
	}

}
