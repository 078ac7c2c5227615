/*
 * Holds alpha, foreground and background colors, line width, antialiasing and font, and applies
 * them all to an SWT GC in one call. Colors come from "#RRGGBB" or "#AARRGGBB" strings. Each
 * parsed string creates a new Color, which the style owns and releases in dispose.
 */
package lorrevel.util.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

import lorrevel.util.IoUtil;

public final class ColorStyle {
    private int alpha = 0xFF;
    private Color foreground = null;
    private Color background = null;
    private int lineWidth = 1;
    private int antialias = SWT.ON;
    private Font font = null;
    
    public ColorStyle() {
    }

    public ColorStyle(String color) {
        applyForeground(color);
        applyBackground(color);
    }

    public ColorStyle(String foreground, String background) {
        applyForeground(foreground);
        applyBackground(background);
    }

    // Apply style to GC
    public final void apply(GC gc) {
        gc.setAlpha(alpha);
        if (foreground != null) gc.setForeground(foreground);
        if (background != null) gc.setBackground(background);
        gc.setLineWidth(lineWidth);
        gc.setAntialias(antialias);
        if (font != null) gc.setFont(font);
        gc.setTextAntialias(antialias);
    }

    /*
     * Internal use
     */

    static Color parseColor(String colorString) {
        // Any string longer than seven characters is taken to carry alpha, so its digits start at
        // 3. "#C0FF8000" gives red 255, green 128 and blue 0, and "#FF8000" gives the same colors
        // read from offset 1.
        int index = (colorString.length() > 7) ? 3 : 1;
        int red = IoUtil.parseHex(colorString.substring(index, index + 2));
        int green = IoUtil.parseHex(colorString.substring(index + 2, index + 4));
        int blue = IoUtil.parseHex(colorString.substring(index + 4, index + 6));
        return new Color(null, red, green, blue);
    }

    private static int parseAlpha(String colorString) {
        // For "#C0FFFFFF" this is 0xC0, 192; a seven-character string is fully opaque, 255.
        return (colorString.length() > 7) ? IoUtil.parseHex(colorString.substring(1, 3)) : 0xFF;
    }

    private void applyForeground(String colorString) {
        alpha = parseAlpha(colorString); 
        foreground = parseColor(colorString);
    }

    private void applyBackground(String colorString) {
        // Alpha is shared, so in the two-argument constructor the background string's alpha wins.
        alpha = parseAlpha(colorString); 
        background = parseColor(colorString);
    }
    
    public final void setAlpha(int a) { this.alpha = a; }

    public final void setForeground(Color foreground) { this.foreground = foreground; }
    
    public final void setLineWidth(int width) { this.lineWidth = width; }

    public final void setFont(Font font) { this.font = font; }
    
    public final void setFontByName(String fontName, int size, int style) {
        this.font = SwtUtils.loadFont(fontName, size, SWT.NORMAL); 
    }
    
    /**
     * Disposes the colors and font held by this style
     */

    public final void dispose() {
        // A Color or Font handed in through setForeground or setFont is disposed too, so it must
        // not be shared with anything still in use.
        if (foreground != null) foreground.dispose();
        if (background != null) background.dispose();
        if (font != null) font.dispose();
    }

}
