/*
 * Returns the update message with {current} and {new} filled in when the reply's update flag is
 * true. Otherwise it returns null, which UpdateCheckTask takes as no update.
 */
package lorrevel.musictrans.ui;

import org.json.JSONObject;

import lorrevel.util.JsonLoader;
import lorrevel.musictrans.DemoStrings;

final class UpdateParser extends JsonLoader {
	UpdateParser(MainWindow window) {
	}

	public final Object parse(JSONObject json) {
		if (json.optBoolean("update", false)) {
			return DemoStrings.updateAvailableMessage.replace("{current}", "4").replace("{new}",json.getString("version"));
		}
		return null;
	}
}
