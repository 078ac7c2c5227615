package lorrevel.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import lorrevel.drawables.ImageDrawable;
import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.StatefulCanvas;

/**
 * Painel para desenho de uma imagem
 */
public final class ImagePanel extends StatefulCanvas {
    
	/** Imagem/drawable */
    private Drawable background = null;
    
    /** transparencia */
    private int alpha = 255;

    public ImagePanel(Composite parent, int style) {
        // The style argument is ignored; the canvas is always created with SWT.NULL.
        super(parent, SWT.NULL);
    }

    /**
     * Define a imagem
     * @param image
     */
    public final void setImage(Image image) {
        if (background != null) background.reset();
        // The previous drawable is reset first, so its resources are released before replacement.
        background = new ImageDrawable(image);
        redraw();
    }

    /**
     * Desenha a imagem
     */
    @Override
    protected final void onPaint(PaintEvent e) {
        if (background != null) {
            int w = getContentWidth();
            int h = getContentHeight();
            e.gc.setAlpha(alpha);
            // The image is drawn inside the padding with the current alpha.
            background.draw(e.gc, padding.x, padding.y, w, h);
        }
    }

    /**
     * Tamanho adequado da imagem
     */
    @Override
    public final Point computeSize(int wHint, int hHint) {
        Point p = super.computeSize(wHint, hHint);
    	// Before any image is set only the canvas size counts.
    	if (background != null) {
    		GC gc = new GC(this);
    		Point s = background.getSize(gc);
    		gc.dispose();
    		p.x += s.x; p.y += s.y;
    	}
    	return p;
    }
    
    /**
     * Repassa o estado para o drawable
     */
    @Override
    public final boolean setState(int state, boolean enabled) {
        // The drawable's state index is one lower than the widget's.
        if (background != null) background.setState(state - 1, enabled);
        return super.setState(state, enabled);
    }

    /**
     * Libera recursos alocados
     */
    @Override
    protected final void onDispose() {
        super.onDispose();
        if (background != null) background.reset();
    }
    
}
