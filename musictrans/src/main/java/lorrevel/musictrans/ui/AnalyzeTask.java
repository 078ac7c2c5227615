/*
 * Builds AudioData for a track, analyzes it, and shows the result in the window's waveform panel.
 */
package lorrevel.musictrans.ui;

import lorrevel.util.swt.UiTask;
import lorrevel.musictrans.audio.AudioData;
import lorrevel.musictrans.audio.AudioFile;

final class AnalyzeTask extends UiTask {
	private MainWindow window;
	private AudioFile track;

	AnalyzeTask(MainWindow window, AudioFile track) {
		this.window = window;
		this.track = track;
	}

	@Override
	public final void onResult(Object result) {
		AudioData data = (AudioData) result;
		window.waveformPanel.setAudioData(data);
		// The controls refresh once the waveform has data. The title is then set with null, which
		// replaces the progress text written during loading.
		window.reset();
		window.trackPanel.updateTitle(null);
	}

	@Override
	public final Object execute() {
		AudioData data = new AudioData(track);
		data.analyze();
		return data;
	}
}
