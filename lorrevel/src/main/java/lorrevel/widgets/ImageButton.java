/*
 * Panel that paints one more drawable, the icon, inside the padding over the panel's own
 * background, with the GC alpha set first. The icon receives each widget state one lower, adds its
 * natural size to the panel's size, and is reset when it is replaced or when the button is
 * disposed.
 */
package lorrevel.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import lorrevel.drawables.ImageDrawable;
import lorrevel.util.swt.Drawable;

/**
 * Painel com imagem de fundo
 */
public final class ImageButton extends Panel {

    /** Drawn inside the padding, over the panel background: the icon set by setIcon. */
    private Drawable icon = null;
    /**
     * Alpha set on the paint GC just before the icon is drawn; 255 is fully opaque.
     */
    private int alpha = 255;

    public ImageButton(Composite parent) {
        // Defaults to SWT.PUSH, so clicks do not toggle state 1.
        this(parent, SWT.PUSH);
    }
    
    public ImageButton(Composite parent, int style) {
        super(parent, style);
    }

    public final void setIcon(String path) {
        if (icon != null) icon.reset();
        icon = new ImageDrawable (getDisplay(), path);
        redraw();
    }    
    
    /**
     * Takes any drawable as the icon in place of the current one, which is reset first; the
     * background set through Panel is left alone.
     */
    public final void setBackgroundPainter(Drawable painter) {
        if (this.icon != null) this.icon.reset();
        this.icon = painter;
        redraw();
    }

    @Override
    protected final void onPaint(PaintEvent e) {
        super.onPaint(e);
        if (icon != null) {
            int w = getContentWidth();
            int h = getContentHeight();
            e.gc.setAlpha(alpha);
            icon.draw(e.gc, padding.x, padding.y, w, h);
        }
    }

    @Override
    public final Point computeSize(int wHint, int hHint) {
        Point p = super.computeSize(wHint, hHint);
    	// Without a second drawable the panel's own size stands.
    	if (icon != null) {
    		GC gc = new GC(this);
    		Point s = icon.getSize(gc);
    		gc.dispose();
    		// E.g. a panel size of 8x8 from padding and a 32x32 icon give 40x40.
    		p.x += s.x; p.y += s.y;
    	}
    	return p;
    }
    
    public final void setAlpha(int state) {
        alpha=240;
    }

    @Override
    public final boolean setState(int state, boolean enabled) {
        if (icon != null) icon.setState(state - 1, enabled);
        return super.setState(state, enabled);
    }

    @Override
    protected final void onDispose() {
        super.onDispose();
        if (icon != null) icon.reset();
    }
    
}
