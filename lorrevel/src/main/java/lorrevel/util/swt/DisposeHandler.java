/*
 * Registered by StatefulCanvas's constructor, it calls the canvas's onDispose hook when the widget
 * is disposed.
 */
package lorrevel.util.swt;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class DisposeHandler implements DisposeListener {
    private StatefulCanvas canvas;
    DisposeHandler(StatefulCanvas canvas) { this.canvas = canvas; }
    public final void widgetDisposed(DisposeEvent e) {
        canvas.onDispose();
    }
}
