/*
 * Sends the address typed in the email field to LicenseDialog.resendLicense when the resend button
 * is selected, passing the button so it can be disabled.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class ResendClickListener extends SelectionHandler {
	private LicenseDialog dialog;
	private Button button;
	private Text emailText;

	ResendClickListener(LicenseDialog dialog, Button button, Text emailText) {
		this.dialog = dialog;
		this.button = button;
		this.emailText = emailText;
	}

	public final void onSelected(Widget arg0) {
		dialog.resendLicense(button, emailText.getText());
	}

}
