/*
 * Opens the product website in the system's default program when the download button is selected;
 * the update dialog stays open.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class DownloadClickListener extends SelectionHandler {
	private UpdateDialog dialog;

	DownloadClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	public final void onSelected(Widget arg0) {
		Program.launch("http://songtool.example");
	}
}
