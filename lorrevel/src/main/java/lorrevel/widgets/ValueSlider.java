/*
 * Slider over 0..max with a draggable thumb drawable, a track drawable, and tick marks with labels
 * at fractional positions. Painting derives trackLength from the content size minus the thumb
 * size, and thumbBounds places the thumb from value, max, inverted and that stored length. A press
 * on the thumb starts a drag, each mouse move turns the pointer offset into a value through
 * setValueNotify, which clamps, repaints and tells the listener, and the click event ends the
 * drag.
 */
package lorrevel.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.util.swt.ColorStyle;
import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.Style;

/**
 * Barra para selecionar opções
 */
public final class ValueSlider extends  StatefulCanvas {

    /**
     * Parallel arrays: labels[i] is drawn at positions[i], a fraction of the track from 0 to 1;
     * positions must be at least as long as labels.
     */
    private String[] labels = new String[0];
    private float[] positions = new float[0];
    private Drawable trackBackground;
    private Drawable thumb;
    private int orientation = SWT.HORIZONTAL;
    
    private int offset = 0;
    private int max = 100;
    private int value = 0;
    private int thumbSize = 16;
    /**
     * Thumb travel in pixels; only onPaint writes it, and thumbBounds and onMouseMove read it, so
     * it stays 0 until the first paint.
     */
    private int trackLength = 0;
    private boolean dragging = false;
    /**
     * Value and pointer position captured when a drag starts; every move is measured from them,
     * not from the previous move.
     */
    private int dragStartValue = 0;
    private Point dragOrigin = new Point(0, 0);
    private SliderListener listener = null;
    private boolean inverted = false;
    private int labelGap = 1;
    private int labelSpacing = 0;
    private ColorStyle tickStyle, labelStyle;

    public ValueSlider(Composite parent, int style) {
        super(parent);        

        // Any value other than exactly SWT.HORIZONTAL, including neither bit or both, is treated
        // as vertical.
        orientation = style & (SWT.HORIZONTAL|SWT.VERTICAL);
        
        String bgname = "slider_h_background";
        String bhname = "slider_h_thumb";
        if (orientation != SWT.HORIZONTAL) {
            bgname = "slider_v_background";
            bhname = "slider_v_thumb";
        }
        
        this.trackBackground = Drawable.create(bgname);
        this.trackBackground.setStates(states);
        this.thumb = Drawable.create(bhname);
        this.thumb.setStates(states);
        
        labelGap = Style.thinWidth;
        labelSpacing = Style.mediumWidth;
        
        tickStyle = new ColorStyle(Style.disabledColor);
        tickStyle.setLineWidth(labelGap);
        labelStyle = new ColorStyle(Style.borderColor);
        labelStyle.setFontByName(Style.fontName, Style.smallFontSize, SWT.NORMAL);
        
    }

    /**
     * Desenha
     */
    @Override
    protected final void onPaint(PaintEvent e) {

        Rectangle bounds = getBounds();
        int W = bounds.width;
        int H = bounds.height;

        Rectangle thumbBounds = thumbBounds(W);
        Point size = thumb.getSize(e.gc);
        GC gc = e.gc;
        
        int gw = getContentWidth();
        int gh = getContentHeight();
        if (orientation == SWT.HORIZONTAL) {
        	// Ticks use the content width minus one thumb width, offset half a thumb in; e.g.
        	// content 200 and thumb 16 give lw 184, so position 0.5 puts the tick at padding.x + 8
        	// + 92.
        	int lw = gw - thumbBounds.width;
        	int lh = gh;
        	int x = padding.x + thumbBounds.width / 2;
        	int y = padding.y + lh / 2;
        	for (int i=0; i<labels.length;i++) {
        		String label = labels[i];
        		float pos = positions[i];
        		tickStyle.apply(gc);
        		int xpos = (int)(x + pos * lw);
        		gc.drawLine(xpos, y, xpos, lh);
        		// A label at exactly 1.0 is moved left by its width plus gap and spacing, so once
        		// those are added back it ends at its tick instead of starting there.
        		if (pos == 1.0) {
        			Point te = gc.stringExtent(label);
        			xpos -= te.x + labelGap + labelSpacing;
        		}
        		labelStyle.apply(gc);
        		gc.drawText(label, xpos + labelGap + labelSpacing, (lh - gc.getFontMetrics().getHeight()), true);
        	}
        }
        else {
        	int lh = gh - thumbBounds.height;
        	int y = padding.y + thumbBounds.width / 2;
        	for (int i=0; i<labels.length;i++) {
        		String label = labels[i];
        		float pos = positions[i];
        		tickStyle.apply(gc);
        		// Vertical positions run upward: 0 maps to y + lh at the bottom and 1 maps to y.
        		int ypos = lh + y - (int)(pos * lh);
        		int xpos = padding.x + gw - size.x / 2;
        		gc.drawLine(padding.x, ypos, xpos, ypos);
        		labelStyle.apply(gc);
    			Point te = gc.stringExtent(label);
    			gc.drawText(label, xpos  - te.x - (Style.mediumWidth << 1) - thumbSize / 2, ypos - (gc.getFontMetrics().getHeight() + labelSpacing + labelGap), true);
        	}
        }
        
        if (trackBackground != null) {
            
        	int tx, ty, tw, th;
        	if (orientation == SWT.HORIZONTAL) {
            	tx = size.x / 2;
            	ty = (size.y - thumbSize) / 2;
            	tw = getContentWidth() - size.x;
            	th = thumbSize;
            	// Stored for thumbBounds and the drag math; thumbBounds ran above, before this
            	// assignment, so it used the length from the previous paint.
            	trackLength = tw;
        	}
        	else {
            	tx = padding.x + getContentWidth() - size.x / 2 - thumbSize / 2;
            	ty = size.y / 2;
            	tw = thumbSize;
            	th = getContentHeight() - size.y;
            	trackLength = th;
        	}
            trackBackground.draw(e.gc, tx, ty, tw, th);
        }
        
        if (thumb != null) {
            thumb.draw(e.gc, thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height);
        }

    }

    /**
     * Calcula posição e tamanho do thumb
     * @return
     */
    private Rectangle thumbBounds(int W) {
        // Places the thumb at the fraction val/max along trackLength. E.g. max 100, value 25,
        // trackLength 184: horizontally tx is 46; vertically ty is 184 × 0.75 = 138, so larger
        // values sit higher, and the thumb is flush with the right edge.
        GC gc = new GC(this);
        Point size = thumb.getSize(gc);
        gc.dispose();
        // Inverted mirrors the value first, so value 25 of 100 is placed as 75.
        int val = inverted ? (max - value) : value;
        int tx = 0, ty = 0;
        if (orientation == SWT.HORIZONTAL) {
            tx = (int)(((float)trackLength * val) / (float)max);
        }
        else {
            tx = W - size.x;
            ty = (int)(((float)trackLength) * (1.0 - ((float)val) / (float)max));
        }
        return new Rectangle(tx, ty, size.x, size.y);
    }

    /**
     * Libera recursos
     */
	@Override
	protected final void onDispose() {
        if (trackBackground != null) trackBackground.reset();
        if (thumb != null) thumb.reset();
    }

	/**
	 * Define estado
	 */
	@Override
	public final boolean setState(int state, boolean enabled) {
	        
	    boolean changed = super.setState(state, enabled);
	        
	    // State 4 is recorded on the widget but not passed to the drawables; other states reach
	    // both, one lower.
	    if (state != 4) {
		    if (trackBackground != null) trackBackground.setState(state - 1, enabled);
		    if (thumb != null) thumb.setState(state - 1, enabled);
	    }
	    if (changed) redraw();
	    return changed;
	}

	/**
	 * Termina o arraste do thumb
	 */
    @Override
    protected final void onClick(MouseEvent e) {
    	// Runs on every click, dragging or not, and clears the drawable state 3 that onPressed
    	// sets on the thumb.
    	dragging = false;
        thumb.setState(3, false);
        redraw();
    }
    
    /**
     * Mover cursor pelo trilho
     */
    @Override
    protected final void onMouseMove(MouseEvent e) {
        // The new value is the drag's start pixel plus the pointer delta, as a fraction of
        // trackLength. E.g. max 100, trackLength 200, start value 50, pointer moved 50 right:
        // start pixel 100, relative 0.75, value 75.
        if (!dragging) return;
        float relative = 0;
        int dx = 0;
        if (orientation == SWT.HORIZONTAL) {
        	dx = (e.x - dragOrigin.x);
        	int start = (int)((float)(dragStartValue * trackLength) / max);
            if (inverted) dx = -dx;
        	relative = ((float)start + dx) / trackLength;
        }
        else {
        	// Screen y grows downward, so moving up gives a positive delta, matching values that
        	// grow upward.
        	dx = (dragOrigin.y - e.y);
        	int start = (int)((float)(dragStartValue * trackLength) / max);
            if (inverted) dx = -dx;
        	relative = ((float)start + dx) / trackLength;
        }
        
        int nextValue = (int)(relative * max);
        setValueNotify(nextValue, true, true);
    }

    /**
     * Inicia o arraste se clicou no thumb
     */
    @Override
    protected final void onPressed(MouseEvent e) {
    	if (thumb == null) return;
        Rectangle bounds = getBounds();
        int W = bounds.width;
        int H = bounds.height;
        Rectangle thumbBounds = thumbBounds(W);
        if (thumbBounds.contains(e.x, e.y)) {
            dragOrigin.x = e.x;
            dragOrigin.y = e.y;
            dragStartValue = value;
            dragging = true;
            thumb.setState(3, true);
            redraw();
        }
    }
    
    /**
     * Calcula o tamanho adequado
     */
    @Override
    public final Point computeSize(int wHint, int hHint) {

    	GC gc = new GC(this);
    	Point p = new Point(0, 0);
    	
    	if (trackBackground != null) {
    		p = trackBackground.getSize(gc);
    	}
    	if (thumb != null) {
    		p = thumb.getSize(gc);
    	}
    	if (labels.length > 0) {
    		labelStyle.apply(gc);
        	if (orientation == SWT.HORIZONTAL) {
            	p.y += gc.getFontMetrics().getHeight() + (Style.mediumWidth << 1);
        	}
        	else {
        		int thumbWidth = thumb.getSize(gc).x;
        		// Vertical width is the thumb width less half its excess over thumbSize, plus the
        		// widest label and twice mediumWidth; e.g. thumb 24, thumbSize 16, label 40,
        		// mediumWidth 4: 20 + 48 = 68.
        		p.x = thumbWidth - (thumbWidth - thumbSize) / 2;
        		int maxlabel = 0;
        		for (String label: labels) {
        			int size = gc.stringExtent(label).x;
        			if (size > maxlabel) {
        				maxlabel = size;
        			}
        		}
        		p.x += maxlabel + (Style.mediumWidth << 1);
        	}
    	}
    	// The length along the orientation is taken from the hint; SWT.DEFAULT keeps the thumb's.
    	if (orientation == SWT.HORIZONTAL) {
    		if (wHint != SWT.DEFAULT) p.x = wHint;
    	}
    	else if (hHint != SWT.DEFAULT) p.y = hHint;
    	gc.dispose();
    	return p;
    }

    /**
     * Maximo de options
     * @param max
     */
    public final void setMaximum(int max) {
        this.max = max;
    }

    /**
     * Define o valor atual
     * @param value
     */
    public final void setValue(int value) {
        // Silent update: the listener is not called.
        setValueNotify(value, false, false);
    }
    
    /**
     * Mudou No valor
     * @param value
     */
    public final void setValueNotify(int value, boolean notify, boolean manual) {
    	// E.g. with max 100, -5 becomes 0 and 120 becomes 100.
    	if (value < 0) value = 0; 
    	else if(value > max) value = max;
        // An unchanged value returns here, so there is no repaint and no notification.
        if (this.value == value) return;
        this.value = value;
        redraw();
        if (notify && listener != null) listener.onValueChanged(this, value, manual);
    }

    /**
     * Define handler
     */
    public final void setListener(SliderListener listener) {
        this.listener = listener;
    }
    
    /**
     * Muda a forma de visualizar
     */
    public final void setInverted(boolean inverted) {
        this.inverted = inverted;
        redraw();
    }

    public final void setLabels(String[] labels, float[] positions) {
    	this.labels = labels;
    	this.positions = positions;
    	redrawLater();
    }
    
}
