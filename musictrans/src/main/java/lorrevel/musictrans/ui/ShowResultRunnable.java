/*
 * Runs on the UI thread after a license check to refresh the window, reopen a project or the most
 * recent track, and report the result.
 */
package lorrevel.musictrans.ui;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorrevel.util.JsonConfig;
import lorrevel.util.swt.SwtUtils;
import lorrevel.musictrans.DemoStrings;
import lorrevel.musictrans.MusicTransDesktop;
import lorrevel.musictrans.ProjectManager;

final class ShowResultRunnable implements Runnable {
	private MainWindow window;
	private boolean showDialog;
	private String message;

	ShowResultRunnable(MainWindow window, boolean showDialog, String message) {
		this.window = window;
		this.showDialog = showDialog;
		this.message = message;
	}

	@Override
	public final void run() {
		window.trackPanel.updateTitle(null);
		window.reset();
		
		File projectFile;
		// A project path from MusicTransDesktop takes precedence and is loaded in full. The most
		// recent track is reopened only while the license is valid.
		if ((projectFile = MusicTransDesktop.getProjectPathFile()) != null) {
			window.openFile(projectFile.getAbsolutePath());
		} else if(! window.licenseFault) {
			JsonConfig settings = new JsonConfig("musictrans");
			JSONObject data = settings.getJson();
			
			JSONArray recent = data.optJSONArray("recent");
			if (recent != null && recent.length() != 0) {
				String path = null;
				try {
					path = recent.getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (path != null) {
					ProjectManager pm = ProjectManager.getInstance();
					// Projects are reloaded before the lookup, and openTrack ignores a null result
					// when the path has no project.
					pm.reload();
					window.openTrack(pm.findProject(path));
				}
			}
		}

		if (showDialog) {
			String message = window.licenseFault ? DemoStrings.licenseErrorMessage : DemoStrings.licenseVerifiedMessage;
			// this.message is the error code, or empty after a successful check, in which case the
			// {code} placeholder is simply removed.
			message = message.replace("{code}", this.message);
			SwtUtils.showMessage(window.trackPanel.getContainer(), DemoStrings.licenseDialogTitle, message);
		} else if (window.licenseFault) {
			SwtUtils.showMessage(window.trackPanel.getContainer(), DemoStrings.demoTitle, DemoStrings.demoMessage);
		}
	}
}
