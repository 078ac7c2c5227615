package lorrevel.musictrans.tempo;

import lorrevel.common.swt.widgets.ValueSlider;
import lorrevel.common.swt.widgets.ValueSliderListener;

/**
 * Forwards every slider change, including ones made while a drag is still in progress, to the
 * tempo control.
 */
final class TempoListener implements ValueSliderListener {

	private TempoControl tempo;

	TempoListener(TempoControl tempo) {
		this.tempo = tempo;
	}

	@Override
	public final void onZoomChanged(ValueSlider slider, int zoom, boolean completed) {
		this.tempo.setZoom(zoom);
	}

}
