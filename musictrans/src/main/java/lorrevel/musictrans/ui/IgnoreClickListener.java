/*
 * Closes the update dialog's shell, which ends the event loop that UpdateDialog.open is blocked
 * in.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class IgnoreClickListener extends SelectionHandler {
	private UpdateDialog dialog;

	IgnoreClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	public final void onSelected(Widget arg0) {
		dialog.shell.close();
	}
}
