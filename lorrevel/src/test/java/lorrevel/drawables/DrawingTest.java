package lorrevel.drawables;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import lorrevel.util.swt.ColorStyle;
import lorrevel.util.swt.Drawable;

/** StateDrawable choice (test resources res/drawable/test_*.json) and ColorStyle colour strings. */
public class DrawingTest {
	/**
	 * One Display is shared by every test; the images and GCs made from it are disposed in each
	 * test.
	 */
	private static final Display display = Display.getDefault();
	private static final RGB RED = new RGB(255, 0, 0), GREEN = new RGB(0, 255, 0), BLUE = new RGB(0, 0, 255);
	// drawable flag indexes: selected 0, focused 1, enabled 2, pressed 3
	private static final int SELECTED = 0, PRESSED = 3;

	/** Colour the drawable paints at the centre of a 20x20 image. */
	private static RGB drawnColour(Drawable d) {
		Image image = new Image(display, 20, 20);
		try {
			GC gc = new GC(image);
			d.draw(gc, 0, 0, 20, 20);
			// The GC is released before the pixels are read back. The image is disposed in finally
			// even when an assertion fails.
			gc.dispose();
			ImageData data = image.getImageData();
			// The palette maps the raw pixel value to RGB at any image depth.
			return data.palette.getRGB(data.getPixel(10, 5));
		} finally {
			image.dispose();
		}
	}

	@Test
	public void firstMatchingEntryWins() {
		// entries: selected+pressed -> red, selected -> green, focused -> blue
		Drawable d = Drawable.create("test_selector");
		d.setState(SELECTED, true);
		d.setState(PRESSED, true);
		assertEquals("both the red and the green entry match", RED, drawnColour(d));
		// With pressed cleared the red entry no longer matches, so the next matching entry is
		// drawn.
		d.setState(PRESSED, false);
		assertEquals(GREEN, drawnColour(d));
	}

	@Test
	public void lastEntryIsTheFallbackWhenNothingMatches() {
		// no flag set: the last entry (focused) does not match either, yet it is drawn
		assertEquals(BLUE, drawnColour(Drawable.create("test_selector")));
	}

	@Test
	public void applyUsesTheAlphaPairOrOpaque() {
		Image image = new Image(display, 4, 4);
		GC gc = new GC(image);
		try {
			// Eight hex digits put alpha in the first pair. Six digits give an opaque 0xFF.
			new ColorStyle("#C0102030").apply(gc);
			assertEquals(0xC0, gc.getAlpha());
			assertEquals(new RGB(0x10, 0x20, 0x30), gc.getForeground().getRGB());
			new ColorStyle("#405060").apply(gc);
			assertEquals(0xFF, gc.getAlpha());
			assertEquals(new RGB(0x40, 0x50, 0x60), gc.getForeground().getRGB());
		} finally {
			gc.dispose();
			image.dispose();
		}
	}
}
