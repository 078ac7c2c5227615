package lorrevel.musictrans.ui;

import lorrevel.musictrans.audio.PositionListener;

/**
 * Forwards playback position to the window. Positions are cast to int milliseconds.
 */
final class PositionForwarder implements PositionListener {
	private MainWindow window;
	
	PositionForwarder(MainWindow window) {
		this.window = window;
	}
	
	@Override
	public final void onPosition(long milliseconds) {
		window.setPosition2((int) milliseconds);
	}
}
