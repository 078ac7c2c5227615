/*
 * Applies a voice-removal preset when the combo selection changes. It records the index on the
 * dialog and, unless Custom is chosen, pushes that preset's gains onto the low and high sliders.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import lorrevel.widgets.ComboBox;
import lorrevel.widgets.ValueSlider;

final class PresetListener implements Listener {
		private ComboBox combo;
		private VoiceRemovalDialog dialog;

		PresetListener(VoiceRemovalDialog dialog, ComboBox presetCombo) {
			this.dialog = dialog;
			this.combo = presetCombo;
		}

		public void handleEvent(Event event) {
			dialog.presetIndex = combo.getSelectedIndex();
			if (dialog.presetIndex == 0) return;

			ValueSlider[] sliders = {
				dialog.lowSlider,
				dialog.highSlider,
			};
			// The row is one less than the combo index because index 0 is Custom. For example,
			// Male Voice (index 2) uses {0.4, 0.3}, which sets the low and high sliders to 20 and
			// 15.
			float[] gains = VoiceRemovalDialog.PRESET_GAINS[dialog.presetIndex-1];
			for (int c=0; c<gains.length; c++) {
				ValueSlider slider = sliders[c];
				slider.setValueNotify((int)(gains[c]*50), true, false);
			}
		}
	}
