/*
 * When run through runAsync, sets the play, stop and previous buttons from the pipeline's state.
 * While playback is running, stop and previous are enabled and the play button shows pause unless
 * playback is paused. When stopped, it shows play and the other two buttons are disabled.
 */
package lorrevel.musictrans.tempo;

import lorrevel.widgets.ImageButton;
import lorrevel.musictrans.audio.AudioPipeline;

final class PlaybackStateUpdater implements Runnable {
	private ImageButton playButton;
	private ImageButton stopButton;
	private ImageButton previousButton;
	private PlaybackControls playbackControls;

	PlaybackStateUpdater(PlaybackControls playbackControls, ImageButton play, ImageButton stop, ImageButton previous) {
		this.playbackControls=playbackControls;
		this.playButton=play;
		stopButton=stop;
		previousButton=previous;
	}

	@Override
	public final void run() {
		AudioPipeline output=playbackControls.controller.getOutput();
		// Without a pipeline the buttons are left as they were.
		if (output==null) return;
		if (output.isRunning()) {
			playButton.setState(1,true);
			stopButton.setEnabled(true);
			previousButton.setEnabled(true);
			if (output.isPaused()) {
				playButton.setIcon(playbackControls.playLabel);
			}
			else {
				playButton.setIcon(playbackControls.pauseLabel);
			}
		} else {
			playButton.setIcon(playbackControls.playLabel);
			playButton.setState(1,false);
			stopButton.setEnabled(false);
			previousButton.setEnabled(false);
		}
	}
}
