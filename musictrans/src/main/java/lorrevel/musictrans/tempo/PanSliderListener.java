/*
 * Stores each new pan slider value, whether or not the user moved the slider, and sends the
 * panning state to native code again.
 */
package lorrevel.musictrans.tempo;

import lorrevel.widgets.SliderListener;
import lorrevel.widgets.ValueSlider;

final class PanSliderListener implements SliderListener {
	private PanningControls panning;

	PanSliderListener(PanningControls panning) {
		this.panning=panning;
	}
	public final void onValueChanged(ValueSlider slider, int value, boolean fromUser) {
		panning.panPosition=value;
		panning.applyPanning();
	}

}
