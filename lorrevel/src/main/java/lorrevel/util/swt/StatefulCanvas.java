/*
 * Base canvas that wires dispose, paint, mouse, mouse-move and key listeners to overridable hooks.
 * It keeps four state flags: 1 is selected, 3 is enabled and starts true, and 4 is pressed between
 * mouse down and click. The listeners drop input while flag 3 is false. It also holds padding,
 * derives the content size and queues redraws or other work onto the display's UI thread.
 */
package lorrevel.util.swt;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public abstract class StatefulCanvas extends Canvas {
  
    // states are addressed 1-based by setState / getState
    protected boolean[] states = {false, false, true, false};
    /**
     * x, y, width and height hold the left, top, right and bottom padding, as getContentWidth and
     * getContentHeight subtract them.
     */
    protected Rectangle padding = new Rectangle(0,0,0,0);
    
    public StatefulCanvas(Composite parent) {
        this(parent, 0);
    }
    public StatefulCanvas(Composite parent, int options) {
        super(parent, options);
        addDisposeListener(new DisposeHandler(this));
        addPaintListener(new PaintHandler(this));
        addMouseListener(new MouseHandler(this));
        addMouseMoveListener(new MouseMoveHandler(this));
        addKeyListener(new KeyHandler(this));
    }
    protected abstract void onPaint(PaintEvent e);

    private long lastClickTime = 0;
    private Point lastMousePoint = new Point(0,0);
    
    protected final void onMouseUp(MouseEvent e) {
        long now = System.currentTimeMillis();
        // A release within 200 ms of the previous release runs onDoubleClick before onClick.
        if (now - lastClickTime < 200) {
            onDoubleClick(e);
        }
        // Releases at 1000, 1150 and 1300 ms give two double clicks, since each release is
        // measured from the previous one.
        lastClickTime = now;
        onClick(e);
    }

    protected void onKeyReleased(KeyEvent e) {}
    protected void onMouseMove(MouseEvent e) {}
    
    /**
     * Subclasses that override onClick or onPressed must call super to keep flag 4 in step.
     */
    protected void onClick(MouseEvent e) {
        setState(4, false);
    }
    
    protected final void onMouseDown(MouseEvent e) {
        lastMousePoint.x = e.x; lastMousePoint.y = e.y;
        onPressed(e);
    }
    
    protected void onPressed(MouseEvent e) {
        setState(4, true);
    }
    
    protected void onDoubleClick(MouseEvent e) {}
    
    protected void onDispose() {}

    public final boolean isSelected() { return getState(1); }
    
    /**
     * Replaces Control's enabled state with flag 3; setEnabled changes only this flag, and the
     * listeners consult it.
     */
    public boolean isEnabled() { return this.getState(3); }
    public void setEnabled(boolean value) { setState(3, value); }
    
    public boolean setState(int num, boolean set) {
        // num runs 1 to 4. Returns whether the value changed, so setState(4, true) while already
        // pressed returns false.
        boolean changed = (states[num-1] != set);
        states[num-1] = set;
        return changed;
    }
    
    private boolean getState(int num) {
        return states[num-1];
    }
    
    public final void setPadding(int p) {
        padding.x = p;
        padding.y = p;
        padding.width = p;
        padding.height = p;
    }
    
    public final int getContentWidth() {
        return this.getBounds().width - padding.x - padding.width;
    }
    public final int getContentHeight() {
        return this.getBounds().height - padding.y - padding.height;
    }
    
    private Runnable redrawTask = new RedrawTask(this); 
    
    public final void redrawLater() {
        // RedrawTask checks disposal again when it runs, because the canvas may be disposed before
        // the queued redraw.
        if (!super.isDisposed()) {
            super.getDisplay().asyncExec(redrawTask);
        } 
    }
    
    public final void runAsync(Runnable r) {
        if (!super.isDisposed()) {
            super.getDisplay().asyncExec(r);
        }
    }
    
    public final int getPreferredHeight() {
        return computeSize(0, 0).y;
    }
    
    public final int getPreferredWidth() {
        return computeSize(0, 0).x;
    }
}
