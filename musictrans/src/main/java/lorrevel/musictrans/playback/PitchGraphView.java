/*
 * Plots 72 per-semitone levels as a line over vertical bars. It uses the same 42-key, 4 px spacing
 * geometry as KeyboardView, so each point sits at the horizontal centre of its key. setLevels
 * copies in new values. onPaint clears the content area and redraws the whole graph straight into
 * the paint GC every time.
 */
package lorrevel.musictrans.playback;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.ColorStyle;

public final class PitchGraphView extends StatefulCanvas {
    private ColorStyle lineColor;
    private ColorStyle fillColor;
    private ColorStyle gridColor;
    private float[] levels = new float[72];
    private float[] points = new float[this.levels.length << 2];
    private int spacing = 4;

    public PitchGraphView(Composite composite) {
        super(composite);

        this.lineColor = new ColorStyle("#FF7260AB");
        this.lineColor.setLineWidth(2);

        this.gridColor = new ColorStyle("#407260AB");
        this.gridColor.setLineWidth(2);

        this.fillColor = new ColorStyle("#FF000000");
    }

    protected final void onPaint(PaintEvent e) {
        int width, height;
        width = getContentWidth();
        height = getContentHeight();

        GC gc = e.gc;
        this.fillColor.apply(gc);
        gc.fillRectangle(0, 0, width, height);

        int whiteKeys = 42;
        float wkWidth = (width - (whiteKeys - 1) * this.spacing) / (float) whiteKeys;

        // A level of 1 reaches 80% of the height; for example, height 100 and level 0.5 give y =
        // 60.
        float maxHeight = height * 0.8F;
        float xx = padding.x + wkWidth / 2.0F;

        float prevx = xx;
        // Starting the previous point at note 0 makes the first segment a single point.
        int prevy = height - (int) (this.levels[0] * maxHeight);
        float dx = 0f;
        for (int i = 0; i < this.levels.length; i++) {
            int x = (int) (xx + dx);
            int y = height - (int) (this.levels[i] * maxHeight);

            this.gridColor.apply(gc);
            // Draws a bar from the point down to the bottom.
            gc.drawLine(x, y, x, height);

            this.points[(0 + (i << 2))] = prevx;
            this.points[(1 + (i << 2))] = prevy;
            this.points[(2 + (i << 2))] = x;
            this.points[(3 + (i << 2))] = y;
            this.lineColor.apply(gc);
            gc.drawLine((int) prevx, prevy, x, y);

            prevx = x;
            prevy = y;
            // E and B are followed by a full key step, other notes by half a step
            if (((i % 12 == 4) || (i % 12 == 11))) {
                dx = (dx + wkWidth + this.spacing);
            } else {
                // Half steps put sharps on the gap between white keys; for example, C to C# moves
                // (wkWidth + spacing) / 2.
                dx = dx + (wkWidth + this.spacing) / 2.0F;
            }
        }
    }

    public final void setLevels(float[] levels) {
        // Copies 72 values, so levels needs at least 72 entries; no repaint is requested here.
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i] = levels[i];
        }
    }

    @Override
    protected final void onDispose() {
        super.onDispose();

        this.fillColor.dispose();
        this.lineColor.dispose();
        this.gridColor.dispose();
    }
}
