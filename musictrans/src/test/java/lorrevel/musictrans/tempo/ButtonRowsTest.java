/*
 * Builds each control panel on the fixture's hidden shell, finds its ImageButtons in tree order
 * and clicks them. It then checks the call log kept by the PlayerControls proxy, the AudioSettings
 * it hands out, and private AudioPipeline fields read by reflection. Every click is expected to
 * end with a reset call.
 */
package lorrevel.musictrans.tempo;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

import lorrevel.musictrans.audio.AudioPipeline;
import lorrevel.widgets.ImageButton;

/**
 * Each button of the playback, loop and effects rows reaches its own action, then resets.
 */
public class ButtonRowsTest extends TempoFixture {

	@Test
	public void playbackButtonsSeekStartAndStop() {
		new PlaybackControls(shell, controls);
		List<ImageButton> row = find(shell, ImageButton.class);
		String[] actions = { "seek[0]", "start", "stop" };
		assertEquals(actions.length, row.size());
		for (int i = 0; i < actions.length; i++) {
			// The log is cleared for each button, so each click is judged alone.
			calls.clear();
			click(row.get(i));
			assertEquals(List.of(actions[i], "reset"), calls);
		}
	}

	@Test
	public void loopButtonsSetEndToggleAndClearTheLoop() throws Exception {
		settings = projectSettings();
		// A pipeline that is constructed but never started is enough for the loop buttons to set
		// its limit and looping fields.
		output = new AudioPipeline(settings, 0, 8000, 2);
		LoopControls loop = new LoopControls(shell, controls, new WaveformPanel(shell, controls));
		List<ImageButton> row = find((Composite) loop.getPanel(), ImageButton.class);

		click(row.get(0)); // loop start, at position 0
		assertTrue(settings.hasLoopStart());
		assertFalse(settings.isLooping());
		click(row.get(3)); // loop end, at position 0: limits the output and starts looping
		assertEquals(0L, field(output, "limit"));
		assertTrue(settings.isLooping());
		assertEquals(true, field(output, "looping"));
		click(row.get(2)); // loop toggle
		assertFalse(settings.isLooping());
		assertEquals(false, field(output, "looping"));
		assertTrue(settings.hasLoopStart());
		click(row.get(1)); // clear
		assertFalse(settings.hasLoopStart() || settings.hasLoopEnd());
		// Long.MAX_VALUE is the limit the pipeline holds once the loop is cleared.
		assertEquals(Long.MAX_VALUE, field(output, "limit"));
		assertEquals("reset", calls.get(calls.size() - 1));
	}

	@Test
	public void loopButtonsWithoutOutputOnlyReset() throws Exception {
		settings = projectSettings();
		LoopControls loop = new LoopControls(shell, controls, new WaveformPanel(shell, controls));
		for (ImageButton b : find((Composite) loop.getPanel(), ImageButton.class)) click(b);
		// With getOutput answering null, each of the four buttons does nothing but reset, which
		// the fixture logs; getSettings is not logged.
		assertEquals(Collections.nCopies(4, "reset"), calls);
		assertFalse(settings.isLooping());
	}

	@Test
	public void effectButtonsOpenTheirDialogs() throws Throwable {
		EffectsPanel panel = new EffectsPanel(shell, controls);
		List<ImageButton> row = find((Composite) panel.getContainer(), ImageButton.class);
		String[] titles = { "Voice Removal", "Panning", "Equalizer" };
		assertEquals(titles.length, row.size());
		for (int i = 0; i < titles.length; i++) {
			calls.clear();
			ImageButton button = row.get(i);
			// inDialog closes each dialog from its event loop and returns its title.
			assertEquals(titles[i], inDialog(() -> click(button), dialog -> {}));
			assertEquals(List.of("reset"), calls);
		}
	}
}
