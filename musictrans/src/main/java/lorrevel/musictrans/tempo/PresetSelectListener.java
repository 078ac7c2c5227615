package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import lorrevel.widgets.ComboBox;
import lorrevel.widgets.ValueSlider;
import lorrevel.musictrans.audio.EqualizerPresets;

/**
 * Handle preset selection (update sliders values)
 */
final class PresetSelectListener implements Listener {
	private Equalizer equalizer;
	private ComboBox presetCombo;
	private ValueSlider[] bandSliders;

	PresetSelectListener(Equalizer eq, ComboBox presets, ValueSlider[] sliders) {
		equalizer=eq;
		presetCombo=presets;
		bandSliders=sliders;
	}

	/**
	 * Runs both for user picks and for the setSelectedIndex() call made when the dialog opens.
	 */
	public final void handleEvent(Event event) {
		equalizer.presetIndex = presetCombo.getSelectedIndex();
		// "Custom" keeps the current slider values untouched.
		if (equalizer.presetIndex==0) return; // Ignore "Custom" selection
		float[] presetGains=EqualizerPresets.presetGains(equalizer.presetIndex-1); // preset 0 = Custom, so selection (without custom) is offset by 1
		// Loops over the preset's length, so a preset with more than ten gains would overrun the
		// slider array.
		for (int x=0;x<presetGains.length;x++) {
			ValueSlider slider=bandSliders[x];
			// set band gain
			slider.setValueNotify((int) ((presetGains[x]*80f)),true,false);
		}
	}
}
