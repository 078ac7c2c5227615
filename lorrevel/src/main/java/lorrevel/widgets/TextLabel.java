package lorrevel.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.drawables.TextDrawable;

/**
 * Painel com texto
 * Possivel colocar um background
 * 
 */
public final class TextLabel extends Panel {

    /** Drawable de texto */
    private TextDrawable text = new TextDrawable();

    public TextLabel(Composite parent) {
        // Defaults to SWT.PUSH, so clicks do not toggle state 1.
        this(parent, SWT.PUSH);
    }
    
    public TextLabel(Composite parent, int style) {
        super(parent, style);
        // Fixed 4 px padding on every side.
        padding.x = 4; padding.y = 4; padding.width = 4; padding.height = 4;
    }

    public final void setText(String text) {
        this.text.setText(text);
        redraw();
    }

    @Override
    protected final void onPaint(PaintEvent e) {
        super.onPaint(e);
        Rectangle bounds = getBounds();
        // Text is drawn over the full bounds, above the background.
        text.draw(e.gc, 0, 0, bounds.width, bounds.height);
    }

    public final void setTextColor(Color color) {
        text.setColor(color);
    }

    @Override
    protected final void onDispose() {
        super.onDispose();
        text.reset();
    }

    /**
     * This three-argument form is an overload, not an override of computeSize(int, int); the size
     * is the text plus the panel size, which already holds the padding.
     */
    public final Point computeSize (int wHint, int hHint, boolean changed) {
    	Point p = super.computeSize(wHint, hHint);
    	GC gc = new GC(this);
    	Point s = text.getSize(gc);
    	gc.dispose();
    	s.x += p.x;
    	s.y += p.y;
    	return s;
    }
}
