/*
 * Opens the equalizer and voice-removal dialogs on the fixture's shell and, from inside their
 * event loops, picks presets and moves sliders, checking the dialog fields and the frequencies
 * AudioSettings reports. After each dialog closes, the tone project is rendered with
 * Tracks.process, and the levels of its test tones show whether the effect was applied.
 */
package lorrevel.musictrans.tempo;

import static lorrevel.musictrans.audio.Tracks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import lorrevel.musictrans.audio.EqualizerPresets;
import lorrevel.widgets.ComboBox;
import lorrevel.widgets.ImageButton;
import lorrevel.widgets.ValueSlider;

/**
 * In the equalizer and voice-removal dialogs a preset moves the sliders, and moving a slider by
 * hand goes back to "Custom"; switched on, the effect changes what is played.
 */
public class PresetSlidersTest extends TempoFixture {

	@Test
	public void equalizerPresetSetsBandsAndHandMoveGoesCustom() throws Throwable {
		settings = tone(0.5, (t, c) -> sin(1000, t));
		Equalizer eq = new Equalizer(controls);
		inDialog(() -> eq.open(shell), dialog -> {
			ComboBox combo = find(dialog, ComboBox.class).get(0);
			List<ValueSlider> bands = find(dialog, ValueSlider.class);
			// Combo index 2 is the second entry after Custom, so its gains come from
			// presetGains(1), scaled by 80 into slider values.
			combo.setSelectedIndex(2);
			float[] gains = EqualizerPresets.presetGains(1); // index 0 is Custom
			for (int x = 0; x < 10; x++) assertEquals((int) (gains[x] * 80), eq.bandGains[x]);
			assertEquals(2, eq.presetIndex);

			bands.get(4).setValueNotify(100, true, true);
			assertEquals(0, combo.getSelectedIndex());
			assertEquals(0, eq.presetIndex);
			assertEquals(100, eq.bandGains[4]);
			// dB = value/2 - 40
			assertEquals("+10dB", Equalizer.valueLabels[4].getText());
			bands.get(5).setValueNotify(80, true, true);
			assertEquals("0dB", Equalizer.valueLabels[5].getText());
			bands.get(6).setValueNotify(20, true, true);
			assertEquals("-30dB", Equalizer.valueLabels[6].getText());

			click(find(dialog, ImageButton.class).get(0));
			// Slider value 0 is 0/2 - 40 = -40 dB, so the tone of amplitude 4000 must then measure
			// below 120 in both channels.
			bands.get(5).setValueNotify(0, true, true);
		});
		short[] out = process(settings);
		for (int ch = 0; ch < 2; ch++) assertTrue("1 kHz at -40dB, channel " + ch, level(out, ch, 1000) < 120);
	}

	@Test
	public void voicePresetSetsBandpassAndHandMoveGoesCustom() throws Throwable {
		// centred 316 Hz (middle of the 40..2500 Hz band) and 10 kHz (outside), left-only 500 Hz
		settings = tone(0.5, (t, c) -> sin(316.23, t) + sin(10000, t) + (c == 0 ? sin(500, t) : 0));
		VoiceRemovalDialog voice = new VoiceRemovalDialog(controls);
		inDialog(() -> voice.open(shell), dialog -> {
			ComboBox combo = find(dialog, ComboBox.class).get(0);
			combo.setSelectedIndex(2); // Male Voice: low 0.4 -> 20, high 0.3 -> 15
			assertEquals(2, voice.presetIndex);
			// thresholds 20 and 100-15, by AudioSettings' mapping
			assertEquals(10 * Math.pow(16, .20), settings.getLowFrequency(), 1e-6);
			assertEquals(2500 * Math.pow(8.8, .85), settings.getHighFrequency(), 1e-6);

			// Any move by hand, here of the level slider, drops the preset back to Custom at index
			// 0.
			voice.levelSlider.setValueNotify(40, true, true);
			assertEquals(0, combo.getSelectedIndex());
			assertEquals(0, voice.presetIndex);
			assertEquals(40, voice.level);

			voice.levelSlider.setValueNotify(100, true, true);
			// Low slider 50 gives 10 × 16^0.5 = 40 Hz, and high slider 100 gives 2500 × 8.8^0 =
			// 2500 Hz; 316.23 Hz is their geometric mean.
			voice.lowSlider.setValueNotify(50, true, true);
			voice.highSlider.setValueNotify(100, true, true); // inverted: threshold 0
			click(find(dialog, ImageButton.class).get(0));
		});
		short[] out = process(settings);
		for (int ch = 0; ch < 2; ch++) {
			assertTrue("centre in the band, channel " + ch, level(out, ch, 316.23) < 200);
			assertTrue("centre outside the band, channel " + ch, level(out, ch, 10000) > 3200);
		}
		// The 500 Hz tone exists only in the left channel, so removing centred sound must leave
		// it, above 1600 of its 4000.
		assertTrue("left-only tone", level(out, 0, 500) > 1600);
	}
}
