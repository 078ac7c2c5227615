/*
 * Selection handler for the on/off button in the voice-removal dialog: it passes the button's
 * selected state to setVoiceRemoval, which also resets the controller.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.widgets.ImageButton;

final class ToggleListener extends SelectionHandler {
		private ImageButton button;
		private VoiceRemovalDialog dialog;

		ToggleListener(VoiceRemovalDialog dialog, ImageButton button) {
			this.dialog = dialog;
			this.button = button;
		}

		public void onSelected(Widget item) {
			dialog.setVoiceRemoval(button.isSelected());
		}

	}
