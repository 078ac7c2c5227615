/*
 * Drives the custom widgets with synthetic events sent through notifyListeners on a fresh shell
 * per test. Every listener and handler callback is recorded in seen, so each test can compare the
 * exact sequence of notifications.
 */
package lorrevel.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorrevel.util.swt.SelectionHandler;

/**
 * ValueSlider notification and dragging, Panel click toggling, ComboBox arrow keys and dropdown,
 * driven by synthetic events; preferred sizes of widgets without content or hints.
 */
public class WidgetInputTest {
	private Shell shell;
	private final List<Object> seen = new ArrayList<>();

	@Before
	public void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void closeShell() {
		shell.dispose();
	}

	private ValueSlider slider() {
		ValueSlider s = new ValueSlider(shell, SWT.HORIZONTAL);
		// Logs the value, plus " manual" when the listener's third argument is true.
		s.setListener((source, value, manual) -> seen.add(value + (manual ? " manual" : "")));
		return s;
	}

	/**
	 * Sends a button-1 MouseDown and then a MouseUp at (2, 2) straight to the control's listeners,
	 * with no real mouse input.
	 */
	private static void click(Control c) {
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event e = new Event();
			e.button = 1;
			e.x = e.y = 2;
			c.notifyListeners(type, e);
		}
	}

	private static void keyUp(Control c, int keyCode) {
		Event e = new Event();
		e.keyCode = keyCode;
		c.notifyListeners(SWT.KeyUp, e);
	}

	private SelectionHandler recordSelected() {
		return new SelectionHandler() {
			public void onSelected(Widget w) {
				seen.add(((Panel) w).isSelected());
			}
		};
	}

	@Test
	public void sliderClampsToZeroAndMaxAndPassesManualOn() {
		ValueSlider s = slider();
		// 150 clamps to 100 and -5 clamps to 0; only the second call passes manual, giving "100"
		// and then "0 manual".
		s.setValueNotify(150, true, false);
		s.setValueNotify(-5, true, true);
		assertEquals(Arrays.asList("100", "0 manual"), seen);
	}

	@Test
	public void sliderNotifiesOnlyWhenAskedAndChanged() {
		ValueSlider s = slider();
		// Only the clamp of 500 to 100 notifies: 30 asks for no notice, setValue adds no entry,
		// and the 40 and 100 calls leave the value unchanged.
		s.setValueNotify(30, false, true);
		s.setValue(40);
		s.setValueNotify(40, true, true); // unchanged
		s.setValueNotify(500, true, false); // clamped to 100
		s.setValueNotify(100, true, false); // unchanged after clamping
		assertEquals(Arrays.asList("100"), seen);
	}

	@Test
	public void sliderSetBackToNotInvertedDragsRightToHigherValues() {
		ValueSlider s = slider();
		s.setBounds(0, 0, 200, 40);
		s.setInverted(true);
		s.setInverted(false);
		// a paint measures the track; value 0 puts the thumb at the left end
		Image image = new Image(shell.getDisplay(), 200, 40);
		Event paint = new Event();
		paint.gc = new GC(image);
		s.notifyListeners(SWT.Paint, paint);
		paint.gc.dispose();
		image.dispose();
		// Press at x = 2, move with no button held to x = 102 and release there; exactly one
		// manual notice is expected, and the regex accepts any two-digit value.
		for (int type : new int[] { SWT.MouseDown, SWT.MouseMove, SWT.MouseUp }) {
			Event e = new Event();
			e.button = type == SWT.MouseMove ? 0 : 1;
			e.x = type == SWT.MouseDown ? 2 : 102;
			e.y = 2;
			s.notifyListeners(type, e);
		}
		assertEquals(1, seen.size());
		assertTrue(seen.toString(), seen.get(0).toString().matches("[1-9][0-9] manual"));
	}

	@Test
	public void preferredSizesWithoutContentOrHints() {
		// With no image, text or hints, ImagePanel and ImageButton report zero size, while the
		// slider still has a positive default width.
		assertEquals(new ImagePanel(shell, SWT.NONE).computeSize(0, 0), new Point(0, 0));
		assertEquals(0, new ImageButton(shell).getPreferredWidth());
		assertTrue(slider().computeSize(SWT.DEFAULT, SWT.DEFAULT).x > 0);
		ComboBox c = new ComboBox(shell);
		c.setItems(new String[] { "Custom", "Female Voice" });
		GC gc = new GC(c);
		int widest = gc.stringExtent("Female Voice").x;
		gc.dispose();
		assertTrue(c.getPreferredWidth() >= widest);
		assertTrue(c.computeSize(SWT.DEFAULT, SWT.DEFAULT).x >= widest);
		// An explicit width hint of 300 is returned unchanged.
		assertEquals(300, c.computeSize(300, SWT.DEFAULT).x);
	}

	@Test
	public void checkStyleClickTogglesBeforeHandlersRun() {
		// With CHECK style a click flips the selection before handlers run, so two clicks record
		// true and then false.
		ImageButton b = new ImageButton(shell, SWT.CHECK);
		b.addHandler(recordSelected());
		click(b);
		click(b);
		assertEquals(Arrays.asList(true, false), seen);
	}

	@Test
	public void clickWithoutCheckStyleDoesNotToggle() {
		TextLabel l = new TextLabel(shell);
		l.addHandler(recordSelected());
		// Without CHECK style the handler still runs but sees the selection unchanged.
		click(l);
		assertEquals(Arrays.asList(false), seen);
		assertFalse(l.isSelected());
	}

	@Test
	public void comboArrowKeysMoveOneItemAndStopAtTheEnds() {
		ComboBox c = new ComboBox(shell);
		c.setItems(new String[] { "a", "b", "c" });
		c.addListener(SWT.Selection, e -> seen.add(c.getSelectedIndex()));
		// From index 0, the downs give 1 and 2 and then no event; the ups give 1 and 0 and then
		// none, so Selection fires only on a change.
		for (int key : new int[] { SWT.ARROW_DOWN, SWT.ARROW_DOWN, SWT.ARROW_DOWN, SWT.ARROW_UP,
				SWT.ARROW_UP, SWT.ARROW_UP })
			keyUp(c, key);
		assertEquals(Arrays.asList(1, 2, 1, 0), seen);
		assertEquals(0, c.getSelectedIndex());
	}

	@Test
	public void comboDropdownPickSelectsAndEscapeKeepsTheSelection() {
		ComboBox c = new ComboBox(shell);
		c.setItems(new String[] { "a", "b", "c" });
		c.addListener(SWT.Selection, e -> seen.add(c.getSelectedIndex()));
		// The first round moves two items down and picks index 2 with Enter; in the second, Escape
		// closes the dropdown and adds no event.
		for (int[] keys : new int[][] { { SWT.ARROW_DOWN, SWT.ARROW_DOWN, SWT.CR }, { SWT.ESC } }) {
			// Enter opens the dropdown and returns when it closes; the popup gets the keys meanwhile
			shell.getDisplay().asyncExec(() -> {
				// The dropdown is the test shell's first child shell, and its first child control
				// takes the keys.
				Control popup = shell.getShells()[0].getChildren()[0];
				for (int key : keys) keyUp(popup, key);
			});
			keyUp(c, SWT.CR);
			assertEquals(0, shell.getShells().length);
		}
		assertEquals(Arrays.asList(2), seen);
		assertEquals(2, c.getSelectedIndex());
	}
}
