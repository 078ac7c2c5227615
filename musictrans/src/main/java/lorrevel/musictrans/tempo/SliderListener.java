/*
 * Routes slider changes from the voice-removal dialog. The level slider sets the dialog's level
 * and the voice-removal level as a fraction (for example, 75 gives 0.75). The low and high sliders
 * go through the dialog's setters, which update the thresholds and the range label.
 */
package lorrevel.musictrans.tempo;

import lorrevel.widgets.ComboBox;
import lorrevel.widgets.ValueSlider;
import lorrevel.musictrans.audio.AudioSettings;

final class SliderListener implements lorrevel.widgets.SliderListener {
		private ComboBox presetCombo;
		private VoiceRemovalDialog dialog;

		SliderListener(VoiceRemovalDialog dialog, ComboBox presetCombo) {
			this.dialog = dialog;
			this.presetCombo = presetCombo;
		}

		public void onValueChanged(ValueSlider slider, int value, boolean fromUser) {
			// A change made by the user drops the preset combo back to Custom (index 0).
			if (fromUser)
				presetCombo.setSelectedIndex(0);
			if (slider == dialog.levelSlider) {
				dialog.level = value;
				AudioSettings settings = dialog.controller.getSettings();
				if (settings != null) {
					AudioSettings.setVoiceRemovalLevel(value/100f);
				}
			} else 
			if (slider == dialog.lowSlider) {
				dialog.setLowValue(value);
			} else
			if (slider == dialog.highSlider)
				dialog.setHighValue(value);
		}
	}
