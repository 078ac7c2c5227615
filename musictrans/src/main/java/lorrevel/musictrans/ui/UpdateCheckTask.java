/*
 * Queries the update service and shows an UpdateDialog when the reply says a new version exists,
 * then starts a license check without error dialogs.
 */
package lorrevel.musictrans.ui;

import lorrevel.util.JsonLoader;
import lorrevel.util.swt.UiTask;

final class UpdateCheckTask extends UiTask {
	private MainWindow window;

	UpdateCheckTask(MainWindow window) {
		this.window = window;
	}

	public final void onError(Exception e) {
		e.printStackTrace();
		window.setRepeat(false);
	}

	@Override
	public final void onResult(Object result) {
		String message = (String) result;
		if (message != null) {
			UpdateDialog dialog = new UpdateDialog(window.shell, message);
			dialog.open();
		}
		// Reached only after the dialog closes, because open blocks. onError also starts the
		// check, so a failed update query still checks the license.
		window.setRepeat(false);
	}

	@Override
	public final Object execute() {
		JsonLoader checkUpdate = new UpdateParser(window);
		String url = "http://api.songtool.example/services/checkUpdate.php?version={version}&platform={platform}"
				.replace("{version}", "4").replace(
						"{platform}", "D");
		return checkUpdate.loadJson(url);
	}
}
