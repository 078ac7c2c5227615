/*
 * Passes the email and key typed in the license dialog to LicenseDialog.activate when the activate
 * button is selected.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class ActivateClickListener extends SelectionHandler {
	private LicenseDialog dialog;
	private Button button;
	private Text userText;
	private Text keyText;

	ActivateClickListener(LicenseDialog dialog, Button button, Text userText, Text keyText) {
		this.dialog = dialog;
		this.button = button;
		this.userText = userText;
		this.keyText = keyText;
	}

	public final void onSelected(Widget arg0) {
		// Both fields are read at click time. The button is passed so that validation messages
		// open on its shell.
		dialog.activate(button, userText.getText(), keyText.getText());
	}

}
