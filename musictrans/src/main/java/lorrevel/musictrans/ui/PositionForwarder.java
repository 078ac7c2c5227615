package lorrevel.musictrans.ui;

import lorrevel.musictrans.audio.PositionListener;

/**
 * Forwards the playback position, an interleaved sample offset, to the window.
 */
final class PositionForwarder implements PositionListener {
	private MainWindow window;
	
	PositionForwarder(MainWindow window) {
		this.window = window;
	}
	
	@Override
	public final void onPosition(long position) {
		window.showPosition((int) position);
	}
}
