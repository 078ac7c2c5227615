/*
 * Routes the outcome of a license check to MainWindow, carrying the showErrors flag of the
 * LicenseTask that started it.
 */
package lorrevel.musictrans.ui;

import lorrevel.musictrans.license.LicenseCallback;
import lorrevel.musictrans.license.LicenseInfo;

final class LicenseResultHandler implements LicenseCallback {
	private LicenseTask task;

	LicenseResultHandler(LicenseTask task) {
		this.task = task;
	}
	
	@Override
	public final void onLicenseInfo(LicenseInfo info) {
		task.window.onLicenseActivated(info, task.showErrors);			
	}

	@Override
	public final void onLicenseError(String code) {
		task.window.onLicenseFault(code, task.showErrors);			
	}
}
