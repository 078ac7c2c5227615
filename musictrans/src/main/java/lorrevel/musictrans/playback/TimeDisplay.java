/*
 * Draws the playback time as text over a button image in a fixed rectangle. The constructor sizes
 * that rectangle once from the text "000:00.0" in the display font. drawTime rewrites the text on
 * every paint.
 */
package lorrevel.musictrans.playback;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import lorrevel.util.IoUtil;
import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.drawables.TextDrawable;
import lorrevel.musictrans.UiSizes;

public final class TimeDisplay {
    Drawable button;
    TextDrawable timeText;
    Rectangle bounds = new Rectangle(0, 0, 0, 0);

    public TimeDisplay(StatefulCanvas view) {
        this.button = Drawable.create("button");
        this.timeText = new TextDrawable();
        this.timeText.setText("000:00.0");

        this.timeText.setFont(SwtUtils.loadFont(UiSizes.fontFile, UiSizes.iconSize, SWT.NORMAL));

        // A temporary GC on the view measures the text, and 8 px is added to both the width and
        // the height; the GC is disposed right after.
        GC gc = new GC(view);
        Point extent = this.timeText.getSize(gc);
        this.bounds.width = (extent.x + 8);
        this.bounds.height = (extent.y + 8);
        gc.dispose();
    }

    public final void drawTime(PaintEvent e, int ms) {
        GC gc = e.gc;
        this.button.draw(gc, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);

        int m = ms % 1000;
        int ms10 = m / 100;
        // Minutes wrap at 60, so hours are dropped; for example, 83456 ms gives minutes 1, seconds
        // 23 and tenths 4.
        int s = ms / 1000 % 60;
        int min = ms / 1000 / 60 % 60;
        this.timeText.setText(IoUtil.padToTwoDigits(min + "", 2) + ":" + IoUtil.padToTwoDigits(s + "", 2) + "." + ms10);
        this.timeText.draw(gc, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
    }
}
