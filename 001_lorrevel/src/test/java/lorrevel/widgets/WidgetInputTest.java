package lorrevel.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorrevel.util.swt.SelectionHandler;

/** ValueSlider notification, Panel click toggling and ComboBox arrow keys, driven by synthetic events. */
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
		s.setListener((source, value, manual) -> seen.add(value + (manual ? " manual" : "")));
		return s;
	}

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
		s.setValueNotify(150, true, false);
		s.setValueNotify(-5, true, true);
		assertEquals(Arrays.asList("100", "0 manual"), seen);
	}

	@Test
	public void sliderNotifiesOnlyWhenAskedAndChanged() {
		ValueSlider s = slider();
		s.setValueNotify(30, false, true);
		s.setValue(40);
		s.setValueNotify(40, true, true); // unchanged
		s.setValueNotify(500, true, false); // clamped to 100
		s.setValueNotify(100, true, false); // unchanged after clamping
		assertEquals(Arrays.asList("100"), seen);
	}

	@Test
	public void checkStyleClickTogglesBeforeHandlersRun() {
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
		click(l);
		assertEquals(Arrays.asList(false), seen);
		assertFalse(l.isSelected());
	}

	@Test
	public void comboArrowKeysMoveOneItemAndStopAtTheEnds() {
		ComboBox c = new ComboBox(shell);
		c.setItems(new String[] { "a", "b", "c" });
		c.addListener(SWT.Selection, e -> seen.add(c.getSelectedIndex()));
		for (int key : new int[] { SWT.ARROW_DOWN, SWT.ARROW_DOWN, SWT.ARROW_DOWN, SWT.ARROW_UP,
				SWT.ARROW_UP, SWT.ARROW_UP })
			keyUp(c, key);
		assertEquals(Arrays.asList(1, 2, 1, 0), seen);
		assertEquals(0, c.getSelectedIndex());
	}
}
