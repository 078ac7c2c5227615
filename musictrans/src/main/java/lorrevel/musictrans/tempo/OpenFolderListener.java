package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.util.swt.SwtUtils;

/**
 * Lets the user choose an MP3 file and passes the chosen path to the controller.
 */
final class OpenFolderListener extends SelectionHandler {
		private TrackPanel panel;
		
		OpenFolderListener(TrackPanel panel) {
			this.panel = panel;
		}
		
		public void onSelected(Widget w) {
			FileDialog fd = new FileDialog(SwtUtils.getShell(panel.container), SWT.OPEN);
			fd.setFilterExtensions(new String[]{"*.mp3"});
			
			// Returns null when the dialog is cancelled, and that null is passed on to openFile
			// unchanged.
			String s = fd.open();
			panel.controller.openFile(s);
		}
	}
