package lorrevel.musictrans.license;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import lorrevel.util.IoUtil;
import lorrevel.util.JsonConfig;
import lorrevel.util.JsonLoader;

/**
 * Checks the e-mail and key code stored by LicenseDialog with the licence server. Blocks: run it
 * on the task thread.
 */
public final class LicenseClient {
	/** No e-mail or no key code stored. */
	public static final String NO_LICENSE = "NO_LICENSE";
	/** The stored key code is not a number. */
	public static final String KEY_NOT_VALID = "KEY_NOT_VALID";
	/** The licence server could not be asked or gave no readable answer. */
	public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";

	/**
	 * Each placeholder is replaced by a URL-encoded value.
	 */
	private static final String validateUrl = "http://api.songtool.example/services/validate.php"
			+ "?email={email}&keycode={keycode}&device={device}&hash={hash}";

	private final String salt;

	public LicenseClient(String salt) {
		this.salt = salt;
	}

	/**
	 * Reports the outcome to callback exactly once: onLicenseInfo when the server accepts,
	 * onLicenseError otherwise (nothing is asked when the e-mail or key code is missing).
	 */
	public final void check(LicenseCallback callback) {
		JSONObject data = new JsonConfig("musictrans").getJson();
		// optString gives "" for a missing key, so an absent value reaches the empty check.
		String email = data.optString("userid").trim();
		String key = data.optString("keycode").trim();
		// The device code is neither trimmed nor checked; an empty one is sent as is.
		String device = data.optString("deviceCode");
		if (email.length() == 0 || key.length() == 0) {
			callback.onLicenseError(NO_LICENSE);
			return;
		}
		long keyCode;
		try {
			// Letters or a value beyond long range give KEY_NOT_VALID. The URL still carries the
			// string.
			keyCode = Long.parseLong(key);
		} catch (NumberFormatException e) {
			callback.onLicenseError(KEY_NOT_VALID);
			return;
		}

		String url = validateUrl.replace("{email}", encode(email)).replace("{keycode}", encode(key))
				.replace("{device}", encode(device)).replace("{hash}", encode(IoUtil.md5(salt + email + key + device)));
		Object answer;
		try {
			answer = new ValidateParser(email, keyCode, device).loadJson(url);
		} catch (Exception e) {
			// loadJson throws I/O failures unchecked, and a body that is not JSON as JSONException.
			callback.onLicenseError(SERVICE_UNAVAILABLE);
			return;
		}
		// parse() returns either a LicenseInfo or an error code string.
		if (answer instanceof LicenseInfo) {
			callback.onLicenseInfo((LicenseInfo) answer);
		} else {
			callback.onLicenseError((String) answer);
		}
	}

	private static String encode(String s) {
		// Form encoding: a space becomes '+'.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Turns the server's answer into the error code it carries, or else a LicenseInfo (with the
	 * device code the server gives, if any).
	 */
	private static final class ValidateParser extends JsonLoader {
		private final String email;
		private final long keyCode;
		private final String device;

		ValidateParser(String email, long keyCode, String device) {
			this.email = email;
			this.keyCode = keyCode;
			this.device = device;
		}

		@Override
		public final Object parse(JSONObject json) {
			if (json.has("error")) {
				// An "error" key takes precedence over any other content of the answer.
				return json.optString("error", SERVICE_UNAVAILABLE);
			}
			// Without a deviceCode in the answer, the stored one is kept.
			return new LicenseInfo(email, keyCode, json.optString("deviceCode", device));
		}
	}
}
