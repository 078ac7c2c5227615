/*
 * Forwards pointer movement to the canvas's onMouseMove, dropping it while the canvas reports
 * disabled.
 */
package lorrevel.util.swt;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class MouseMoveHandler implements MouseMoveListener {
    private StatefulCanvas canvas;
    MouseMoveHandler(StatefulCanvas canvas) {
        this.canvas = canvas;
    }
    public final void mouseMove(MouseEvent e) { if (!canvas.isEnabled()) return;
      canvas.onMouseMove(e);
    }
}
