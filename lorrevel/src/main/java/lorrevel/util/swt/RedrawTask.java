/*
 * Redraws the canvas when run, skipping a canvas disposed before the queued task ran.
 */
package lorrevel.util.swt;

final class RedrawTask implements Runnable {
    private StatefulCanvas canvas;
    RedrawTask(StatefulCanvas canvas) { this.canvas = canvas; }
    public final void run() {
        if (!canvas.isDisposed()) {
            canvas.redraw();
        }
    }
}
