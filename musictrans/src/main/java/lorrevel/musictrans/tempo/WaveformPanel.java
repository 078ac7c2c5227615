/*
 * Lays out a waveform view 160 pixels high with a 6-pixel overlay bar below it and connects the
 * overlay to the view. The remaining methods forward audio data, playback position, loop markers,
 * reset and enabled state to the view. Only setPosition adds logic, turning a sample index into
 * milliseconds using the controller's audio settings.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.util.swt.SwtUtils;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.audio.AudioData;
import lorrevel.musictrans.audio.AudioSettings;
import lorrevel.musictrans.playback.LoopBarListener;
import lorrevel.musictrans.playback.WaveformOverlay;
import lorrevel.musictrans.playback.WaveformView;

public class WaveformPanel {
	private Composite container;
	private WaveformView waveform;

	private PlayerControls controller;

	public WaveformPanel(Composite parent, PlayerControls controller) {
		this.controller = controller;
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1,false));
		waveform = new WaveformView(container);
		SwtUtils.fillBoth(waveform);
		SwtUtils.setHeight(waveform, 160);
		WaveformOverlay oview = new WaveformOverlay(container);
		SwtUtils.fillHorizontal(oview);
		SwtUtils.setHeight(oview, 6);
		waveform.setOverlay(oview);
		container.pack();
	}

	public void setAudioData(AudioData audio) {
		waveform.setAudio(controller, audio);
		// Each new audio load resets the zoom to 10.
		waveform.setZoom(10);
		waveform.redraw();
	}

	public void setPosition(int sample) {
		waveform.setSamplePosition(sample);
		int sampleRate = 0;
		int time = 0;
		AudioSettings settings = controller.getSettings();
		if (settings != null) {
			// Multiplying the rate by the channel count means sample is counted across all
			// channels. For example, 44100 Hz stereo gives 88200, so sample 176400 maps to 2000
			// ms.
			sampleRate = settings.getSampleRate() * settings.getChannels();
			// The long multiply keeps sample*1000 from overflowing int for large offsets; with no
			// settings, time stays 0.
			time = (int)(sample*1000L/sampleRate);
		}
		waveform.setTimePosition(time);
	}

	public Control getContainer() {
		return container;
	}

	public void addMarker(LoopBarListener listener) {
		waveform.setLoopListener(listener);
	}

	public void setStart(int sampleOffset) {
		waveform.setStartMarker(sampleOffset);
	}

	public void setEnd(int end) {
		waveform.setEndMarker(end);
	}

	public void reset() {
		waveform.reset();
	}

	public void updateEnabled() {
		waveform.setEnabled(controller.getCurrentFile() != null);
	}

}
