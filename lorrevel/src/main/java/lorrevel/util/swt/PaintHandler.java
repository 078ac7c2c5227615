/*
 * Runs the canvas's onPaint for each paint event and prints any exception, so a failing paint does
 * not propagate into SWT's event loop.
 */
package lorrevel.util.swt;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class PaintHandler implements PaintListener {
    private StatefulCanvas canvas;
    PaintHandler(StatefulCanvas canvas) {
        this.canvas = canvas;
    }
    public final void paintControl(PaintEvent e) {
        try {
            canvas.onPaint(e);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
