/*
 * Forwards mouse down and up to the canvas while it reports enabled. Double-click events are not
 * forwarded; StatefulCanvas instead detects double clicks from the timing of successive mouse-ups.
 */
package lorrevel.util.swt;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class MouseHandler implements MouseListener {
    private StatefulCanvas canvas;
    MouseHandler(StatefulCanvas canvas) {
        this.canvas = canvas;
    }
    public final void mouseDoubleClick(MouseEvent e) { if (!canvas.isEnabled()) return;
    }
    public final void mouseDown(MouseEvent e) { if (!canvas.isEnabled()) return;
        canvas.onMouseDown(e);
    }
    public final void mouseUp(MouseEvent e) { if (!canvas.isEnabled()) return;
      canvas.onMouseUp(e);
    }
}
