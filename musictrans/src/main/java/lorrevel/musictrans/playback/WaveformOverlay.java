package lorrevel.musictrans.playback;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.ColorStyle;

/**
 * The thin strip under the waveform: the whole track across its width, the part the view shows
 * as a lighter band, and the play cursor as a line.
 */
public class WaveformOverlay extends StatefulCanvas {
    static {
        WaveformOverlay.class.getSimpleName();
    }
    private ColorStyle backgroundColor;
    private ColorStyle trackColor;
    private ColorStyle windowColor;
    private ColorStyle cursorColor;
    // all in ticks; total 0 means no track
    private int total;
    private int first;
    private int visible;
    private int cursor;

    public WaveformOverlay(Composite parent) {
        super(parent, SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
        this.backgroundColor = new ColorStyle("#202020");
        this.trackColor = new ColorStyle("#FF3A3A3A");
        this.windowColor = new ColorStyle("#FF7260AB");
        this.cursorColor = new ColorStyle("#FFF0F0F0");
    }

    /**
     * Shows the window [first, first + visible) and the cursor within a track of total ticks.
     * Redraws later, and only when something changed.
     */
    public final void setWindow(int total, int first, int visible, int cursor) {
        // WaveformView calls this on every paint, so returning early keeps an unchanged overlay
        // from being redrawn each time.
        if (total == this.total && first == this.first && visible == this.visible && cursor == this.cursor) return;
        this.total = total;
        this.first = first;
        this.visible = visible;
        this.cursor = cursor;
        redrawLater();
    }

    @Override
    protected final void onPaint(PaintEvent e) {
        GC gc = e.gc;
        Rectangle bounds = getBounds();
        backgroundColor.apply(gc);
        gc.fillRectangle(0, 0, bounds.width, bounds.height);
        // Also stops toX from dividing by a total of 0.
        if (total <= 0) return;

        int width = getContentWidth();
        int height = getContentHeight();
        trackColor.apply(gc);
        // The track fills the content area inside the padding.
        gc.fillRectangle(padding.x, padding.y, width, height);

        int x1 = toX(first, width);
        int x2 = toX(first + visible, width);
        windowColor.apply(gc);
        // At least 1 px wide, so a tiny window on a long track stays visible.
        gc.fillRectangle(padding.x + x1, padding.y, Math.max(1, x2 - x1), height);

        // toX can return width itself; this keeps the cursor line inside the strip.
        int x = Math.min(toX(cursor, width), width - 1);
        cursorColor.apply(gc);
        gc.drawLine(padding.x + x, padding.y, padding.x + x, padding.y + height);
    }

    /**
     * Maps a tick to a pixel, clamped to the strip.
     */
    private int toX(int tick, int width) {
        // Done in long to avoid overflow: tick 3,000,000 times width 1000 is 3e9, past the int
        // range.
        long x = (long) tick * width / total;
        return (int) Math.max(0, Math.min(x, width));
    }

    @Override
    protected final void onDispose() {
        backgroundColor.dispose();
        trackColor.dispose();
        windowColor.dispose();
        cursorColor.dispose();
    }
}
