/*
 * Immutable holder for an accepted licence's user id, numeric key code and device code, built only
 * within the licence package and read through its three getters.
 */
package lorrevel.musictrans.license;

/**
 * An accepted licence: what the native layer's licSetCustomLicenseInfo is given.
 */
public final class LicenseInfo {
	private final String userId;
	private final long keyCode;
	private final String deviceCode;

	LicenseInfo(String userId, long keyCode, String deviceCode) {
		this.userId = userId;
		this.keyCode = keyCode;
		this.deviceCode = deviceCode;
	}

	public final String getUserId() {
		return userId;
	}

	public final long getKeyCode() {
		return keyCode;
	}

	public final String getDeviceCode() {
		return deviceCode;
	}
}
