package lorrevel.musictrans.tempo;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import lorrevel.musictrans.audio.EqualizerPresets;
import lorrevel.widgets.ComboBox;
import lorrevel.widgets.ValueSlider;

/**
 * In the equalizer and voice-removal dialogs a preset moves the sliders, and moving a slider by
 * hand goes back to "Custom".
 */
public class PresetSlidersTest extends TempoFixture {

	@Test
	public void equalizerPresetSetsBandsAndHandMoveGoesCustom() throws Throwable {
		Equalizer eq = new Equalizer(controls);
		inDialog(() -> eq.open(shell), dialog -> {
			ComboBox combo = find(dialog, ComboBox.class).get(0);
			List<ValueSlider> bands = find(dialog, ValueSlider.class);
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
		});
	}

	@Test
	public void voicePresetSetsBandpassAndHandMoveGoesCustom() throws Throwable {
		settings = projectSettings();
		VoiceRemovalDialog voice = new VoiceRemovalDialog(controls);
		inDialog(() -> voice.open(shell), dialog -> {
			ComboBox combo = find(dialog, ComboBox.class).get(0);
			combo.setSelectedIndex(2); // Male Voice: low 0.4 -> 20, high 0.3 -> 15
			assertEquals(2, voice.presetIndex);
			// thresholds 20 and 100-15, by AudioSettings' mapping
			assertEquals(10 * Math.pow(16, .20), settings.getLowFrequency(), 1e-6);
			assertEquals(2500 * Math.pow(8.8, .85), settings.getHighFrequency(), 1e-6);

			voice.levelSlider.setValueNotify(40, true, true);
			assertEquals(0, combo.getSelectedIndex());
			assertEquals(0, voice.presetIndex);
			assertEquals(40, voice.level);
		});
	}
}
