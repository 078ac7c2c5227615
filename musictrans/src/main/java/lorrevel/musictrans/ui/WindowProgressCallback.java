/*
 * Shows load progress as a percentage after the file name in the track panel title, rewriting it
 * only when the whole percent changes.
 */
package lorrevel.musictrans.ui;

import lorrevel.musictrans.RangeCheck;

final class WindowProgressCallback implements RangeCheck {
	private MainWindow _window;
	private String _fileName;
	private int _percent;

	WindowProgressCallback(MainWindow window, final String fileName) {
		_window = window;
		_fileName = fileName;
		_percent = -1;
	}

	@Override
	public final boolean accepts(long current, long max) {
		// Long division truncates, so 511 of 2048 gives 24 and 512 gives 25. The starting value of
		// -1 makes the first report show.
		long percent = 100 * current / max;
		if (percent != _percent) {
			_percent = (int) percent;
			_window.trackPanel.updateTitle(_fileName + " - " + percent + "%");
		}
		return true;
	}
}
