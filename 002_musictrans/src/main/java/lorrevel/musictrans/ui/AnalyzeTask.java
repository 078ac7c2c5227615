package lorrevel.musictrans.ui;

import lorrevel.common.ui.BackgroundTask;
import lorrevel.musictrans.audio.AudioData;
import lorrevel.musictrans.audio.AudioFile;

/**
 * Builds the waveform data for a track and then refreshes the window.
 */
final class AnalyzeTask extends BackgroundTask {
	private MainWindow window;
	private AudioFile track;

	AnalyzeTask(MainWindow window, AudioFile track) {
		this.window = window;
		this.track = track;
	}

	@Override
	public final void onResult(Object result) {
		AudioData data = (AudioData) result;
		window.progressPanel.setAudioData(data);
		window.reset();
		// Null clears the progress suffix from the title.
		window.nowPlayingPanel.updateTitle(null);
	}

	@Override
	public final Object doInBackground() {
		AudioData data = new AudioData(track);
		data.analyze();
		return data;
	}
}
