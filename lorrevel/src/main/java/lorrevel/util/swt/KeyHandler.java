/*
 * Forwards key releases to the canvas's onKeyReleased, dropping them while the canvas reports
 * disabled; key presses are checked but never forwarded.
 */
package lorrevel.util.swt;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class KeyHandler implements KeyListener {
    private StatefulCanvas canvas;
    KeyHandler(StatefulCanvas canvas) {
        this.canvas = canvas;
    }
    public final void keyPressed(KeyEvent e) { 
        if (!canvas.isEnabled()) return;
    }
    
    public final void keyReleased(KeyEvent e) {
        if (!canvas.isEnabled()) return;
        canvas.onKeyReleased(e);
    }
}
