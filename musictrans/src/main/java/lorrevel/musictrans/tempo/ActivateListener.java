/*
 * Selection handler for the key button built by TrackPanel: each selection calls the panel's
 * checkDemo, which opens the license dialog.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class ActivateListener extends SelectionHandler {
		private TrackPanel panel;
		
		ActivateListener(TrackPanel panel) {
			this.panel = panel;
		}
		
		public void onSelected(Widget w) {
			panel.checkDemo();
		}
		
	}
