/*
 * Opens the product website through LicenseDialog.openWebsite when the purchase button is
 * selected.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class WebsiteClickListener extends SelectionHandler {
	private LicenseDialog dialog;

	WebsiteClickListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void onSelected(Widget arg0) {
		LicenseDialog.openWebsite();
	}
}
