/*
 * Forwards every slider value change to TempoControl.setTempo, ignoring the manual flag.
 */
package lorrevel.musictrans.tempo;

import lorrevel.widgets.ValueSlider;
import lorrevel.widgets.SliderListener;

final class TempoListener implements SliderListener {

	private TempoControl tempo;

	TempoListener(TempoControl tempo) {
		this.tempo = tempo;
	}

	@Override
	public final void onValueChanged(ValueSlider slider, int value, boolean manual) {
		this.tempo.setTempo(value);
	}

}
