/*
 * Runs a license check. It fills the shared SALT buffer through the native interface, builds a
 * LicenseClient from it, and reports results through LicenseResultHandler rather than through a
 * return value.
 */
package lorrevel.musictrans.ui;

import lorrevel.util.swt.UiTask;
import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.license.LicenseClient;

final class LicenseTask extends UiTask {
	final boolean showErrors;
	final MainWindow window;

	LicenseTask(MainWindow window, boolean showErrors) {
		this.window = window;
		this.showErrors = showErrors;
	}

	@Override
	public final void onResult(Object data) {

	}

	@Override
	public final Object execute() {
		NativeInterface.licGetCustomSalt(MainWindow.SALT);
		LicenseClient client = new LicenseClient(new String(MainWindow.SALT));
		client.check(new LicenseResultHandler(this));
		return null;
	}
}
