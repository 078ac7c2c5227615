/*
 * Moves the tempo slider of a TempoControl and checks both the percent readout, read through two
 * private text fields, and the single setTempo call the fixture logs.
 */
package lorrevel.musictrans.tempo;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

import lorrevel.widgets.TextLabel;
import lorrevel.widgets.ValueSlider;

public class TempoControlTest extends TempoFixture {

	/** Slider positions 0..100 read as 25%..125% and go to the player unchanged. */
	@Test
	public void sliderShowsPercentAndSetsPosition() throws Exception {
		Composite tempo = (Composite) new TempoControl(shell, controls).getControl();
		find(tempo, ValueSlider.class).get(0).setValueNotify(50, true, true);
		Object readout = field(find(tempo, TextLabel.class).get(0), "text");
		assertEquals("75%", field(readout, "text"));
		// The slider value reaches setTempo as 50, not as the 75 shown.
		assertEquals(List.of("setTempo[50]"), calls);
	}
}
