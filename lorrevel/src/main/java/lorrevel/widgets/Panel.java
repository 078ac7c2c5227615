/*
 * Clickable canvas that stretches an optional background drawable over its bounds and passes its
 * state changes on to it. A click runs the base handling, then with SWT.CHECK flips state 1, then
 * calls each registered SelectionHandler in the order added. Its size is the padding plus the
 * background's natural size, and the hints are not used.
 */
package lorrevel.widgets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SelectionHandler;
import lorrevel.util.swt.StatefulCanvas;

public class Panel extends StatefulCanvas {
	/**
	 * Called on every click, after the CHECK toggle; a handler added twice is called twice.
	 */
	private List handlers = new ArrayList();
    private int style;
    private Drawable background;

    public Panel(Composite parent, int style) {
        super(parent);
        // Only the PUSH and CHECK bits of the style are kept; CHECK makes a click toggle state 1.
        this.style = style & (SWT.PUSH | SWT.CHECK);
    }

    public final void setBackground(Drawable background) {
        this.background = background;
        // The drawable takes this widget's state flags; passing null throws here before that.
        background.setStates(states);
    }

    @Override
    protected void onPaint(PaintEvent e) {
        if (background != null) {
            Rectangle bounds = getBounds();
            background.draw(e.gc, 0, 0, bounds.width, bounds.height);
        }
    }

    @Override
    protected void onDispose() {
        if (background != null) background.reset();
    }

    @Override
    public boolean setState(int state, boolean enabled) {
        // The drawable gets the state even when the widget reports no change, but only a change
        // triggers a repaint; drawable state numbers are one lower, so widget state 1 is drawable
        // state 0.
        boolean changed = super.setState(state, enabled);
        if (background != null) background.setState(state - 1, enabled);
        if (changed) redraw();
        return changed;
    }
    
    @Override
    public Point computeSize(int wHint, int hHint) {

    	// E.g. padding 4 on each side and a 20x10 background give 28x18.
    	Point p = new Point(padding.x + padding.width, padding.y + padding.height);

    	if (background != null) {
    		GC gc = new GC(this);
    		Point extend = background.getSize(gc);
    		gc.dispose();
    		p.x += extend.x;
    		p.y += extend.y;
    	}
    	return p;
    }
    
    @Override
    protected final void onClick(MouseEvent e) {
        super.onClick(e);
        // com o estilo SWT.CHECK o estado 1 alterna a cada clique
        if ((style & SWT.CHECK)!=0) setState(1, !isSelected());
        for (Iterator i = handlers.iterator(); i.hasNext();) {
            SelectionHandler handler = (SelectionHandler)i.next();
            handler.onSelected(this);
        }       
    }
    
    public final void addHandler(SelectionHandler handler) {
        handlers.add(handler);
    }	
    
}
