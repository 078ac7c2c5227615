/*
 * Draws a text string centered in the given box using a color and font held in one ColorStyle,
 * which starts from Style's default color and font. The setters change text, foreground and font
 * between draws.
 */
package lorrevel.drawables;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.json.JSONObject;

import lorrevel.util.swt.Style;
import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.ColorStyle;
import lorrevel.util.swt.SwtUtils;

public final class TextDrawable extends Drawable {
	private ColorStyle textFill;
	private String text = "";

	public TextDrawable() {
		textFill = new ColorStyle(Style.defaultColor);
		textFill.setFont(SwtUtils.loadFont(Style.fontName, Style.defaultFontSize, SWT.NORMAL));
	}

	public final void setText(String text) {
		this.text = text;
	}
	
	public final void setColor(Color fill) {
		textFill.setForeground(fill);
	}

	@Override
	public final void load(JSONObject definition) {
	}

	@Override
	public final void draw(GC gc, int x, int y, int w, int h) {
		textFill.apply(gc);
		Point extent = gc.stringExtent(text);
		// Centering gives a negative offset when the text is larger than the box; for example,
		// w=40 and extent 60 put x2 at x-10, so the text spills equally on both sides.
		int x2 = x + (w - extent.x) / 2;
		int y2 = y + (h - extent.y) / 2;
		// The final true draws the text with a transparent background.
		gc.drawText(text, x2, y2, true);
	}

	@Override
	public final void reset() {
		textFill.dispose();
	}

	@Override
	public final Point getSize(GC gc) {
		// The style is applied first so the extent is measured with this drawable's font rather
		// than whatever the gc held.
		textFill.apply(gc);
		return gc.stringExtent(text);
	}

	public final void setFont(Font font) {
		textFill.setFont(font);
	}
}
