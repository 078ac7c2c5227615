package lorrevel.musictrans.ui;

import org.eclipse.swt.widgets.Widget;

import lorrevel.common.ui.SelectionHandler;

/**
 * Opens the purchase website.
 */
final class WebsiteClickListener extends SelectionHandler {
	private LicenseDialog dialog;

	WebsiteClickListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void onSelect(Widget arg0) {
		LicenseDialog.openWebsite();
	}
}
