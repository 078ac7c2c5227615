package lorrevel.musictrans.tempo;

import lorrevel.widgets.ComboBox;
import lorrevel.widgets.SliderListener;
import lorrevel.widgets.ValueSlider;
import lorrevel.musictrans.audio.AudioSettings;

/**
 * Update slider values when changed
 */
final class BandSliderListener implements SliderListener {
	private Equalizer equalizer;
	private ComboBox presetCombo;
	private ValueSlider[] bandSliders;

	/**
	 * The sliders array may still be empty here; it is only read when an event arrives.
	 */
	BandSliderListener(Equalizer eq, ComboBox presets, ValueSlider[] sliders) {
		equalizer=eq;
		presetCombo=presets;
		bandSliders=sliders;
	}

	/**
	 * A user move switches the combo to "Custom" so the preset name no longer claims values that
	 * were changed by hand.
	 */
	public final void onValueChanged(ValueSlider slider, int value, boolean fromUser) {
		// if the slider was touched by the user, set combo to custom
		if (fromUser) presetCombo.setSelectedIndex(0);
		// Finds the band by identity; a slider not in the array is ignored.
		for (int x=0;x<bandSliders.length;x++) {
			if (slider==bandSliders[x]) {
				// remember the slider value
				equalizer.bandGains[x]=value;
				// convert the slider value to a dB value:
				//   dB = value/2 - 40, so 0 = -40 dB and 80 = 0dB
				final float dbValue=(value/2f)-40f;
				AudioSettings settings=equalizer.controller.getSettings();
				if (settings!=null) {
					// update audio settings
					AudioSettings.setBandGain(x,dbValue);
				}
				// update the dB gain value shown above the slider
				int dBint=(int) dbValue;
				Equalizer.valueLabels[x].setText((dBint>0 ? "+": "") + dBint + "dB" );
				break;
			}
		}
	}
}
