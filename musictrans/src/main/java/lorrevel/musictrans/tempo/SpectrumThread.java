/*
 * Polls the native spectrum into the owner's buffer, publishes it to AudioSettings and redraws
 * both views until the running flag is cleared. It then zeroes the display and releases its slot
 * on the owner.
 */
package lorrevel.musictrans.tempo;

import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.audio.AudioSettings;

final class SpectrumThread extends Thread {
	private SpectrumPanel owner;

	SpectrumThread(SpectrumPanel panel) {
		owner=panel;
	}
	@Override
	public final void run() {
		while (SpectrumPanel.running) {
			if (owner.updating) {
				NativeInterface.dspGetSpectrum(owner.spectrumData,owner.spectrumData.length);
				AudioSettings.setSpectrum(owner.spectrumData);
				owner.pitchGraph.setLevels(owner.spectrumData);
				owner.keyboard.setLevels(owner.spectrumData);
				owner.pitchGraph.redrawLater();
				owner.keyboard.redrawLater();
			}
			try {
				// Interrupts are ignored, so only clearing the running flag ends the loop.
				Thread.sleep(0x21);
			} catch (InterruptedException e) {
				// nothing
			}
		}
		owner.reset();
		owner.renderThread=null;
		// A start() that came after the loop ended found this thread still set.
		if (SpectrumPanel.running) owner.start();
	}
}
