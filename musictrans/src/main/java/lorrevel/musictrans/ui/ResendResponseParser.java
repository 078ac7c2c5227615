/*
 * Turns the resend service's JSON into a string: the error value if present, otherwise result,
 * otherwise "error".
 */
package lorrevel.musictrans.ui;

import org.json.JSONObject;

import lorrevel.util.JsonLoader;

final class ResendResponseParser extends JsonLoader {

	ResendResponseParser(LicenseDialog dialog) {
	}

	public final Object parse(JSONObject json) {
		if (json.has("error")) {
			return json.getString("error");
		}
		return json.optString("result", "error");
	}
}
