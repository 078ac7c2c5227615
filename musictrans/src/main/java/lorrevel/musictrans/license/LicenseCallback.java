package lorrevel.musictrans.license;

/**
 * Receives the outcome of a licence check, on the thread that ran it.
 */
public interface LicenseCallback {

	/** The licence server accepted the stored e-mail and key code. */
	void onLicenseInfo(LicenseInfo info);

	/** The check was refused; code tells why (the server's code or one of LicenseClient's). */
	void onLicenseError(String code);
}
