package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.swt.SelectionHandler;

/**
 * Opens the license check when the activate button is pressed.
 */
final class ActivateListener extends SelectionHandler {
		private TrackPanel panel;
		
		ActivateListener(TrackPanel panel) {
			this.panel = panel;
		}
		
		public void onSelect(Widget w) {
			panel.checkDemo();
		}
		
	}
