package lorrevel.musictrans.tempo;

import static lorrevel.musictrans.audio.Tracks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lorrevel.widgets.ImageButton;
import lorrevel.widgets.ValueSlider;

/**
 * Panning from its dialog changes what is played; the spectrum of what was played lights its key.
 */
public class EffectsTest extends TempoFixture {

	@Test
	public void panningLeftSilencesTheRightChannel() throws Throwable {
		settings = tone(0.5, (t, c) -> sin(440, t));
		PanningControls panning = new PanningControls(controls);
		inDialog(() -> panning.open(shell), dialog -> {
			// The first button switches panning on before the slider moves.
			click(find(dialog, ImageButton.class).get(0));
			find(dialog, ValueSlider.class).get(0).setValueNotify(0, true, true); // LEFT
		});
		short[] out = process(settings);
		assertEquals(4000, level(out, 0, 440), 100);
		// Every odd index, the right channel, must be exactly zero.
		for (int i = 1; i < out.length; i += 2) assertEquals(0, out[i]);
	}

	@Test
	public void spectrumLightsTheNoteOfTheTone() throws Exception {
		// 1.6 s fills the spectrum's history; amplitude 8000 is about a full level
		process(tone(1.6, (t, c) -> 2 * sin(440, t)));
		SpectrumPanel panel = new SpectrumPanel(shell);
		// The loop below reads this same array object, so it only passes if the panel writes into
		// it in place.
		float[] keys = (float[]) field(panel.keyboard, "noteLevels");
		panel.start();
		// stopped and started again at once: the thread keeps polling
		SpectrumPanel.stopRunning();
		panel.start();
		// Index 45 is the key checked as A4; waits up to 100 × 20 ms.
		for (int i = 0; keys[45] <= 0.8f; i++) {
			assertTrue("A4 lit", i < 100);
			Thread.sleep(20);
		}
		// Copied before stopping, so later updates can't change what is checked.
		float[] lit = keys.clone();
		SpectrumPanel.stopRunning();
		for (int i = 0; i < lit.length; i++) {
			if (i != 45) assertTrue("index " + i + ": " + lit[i], lit[i] <= 0.1f);
		}
	}
}
