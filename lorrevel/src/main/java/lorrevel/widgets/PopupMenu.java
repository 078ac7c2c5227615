/*
 * Vertical list of text items painted as equal-height rows, each over an item background whose
 * state 1 marks the selected row. A press highlights the row under the pointer and a click selects
 * it and fires SWT.Selection; arrow keys move the selection, Enter fires SWT.Selection, and Escape
 * sets the index to -1 before firing. The index field is package-visible so a listener can read it
 * after the event.
 */
package lorrevel.widgets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import lorrevel.util.swt.ColorStyle;
import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.Style;

/**
 * Menu de popup para aparecer em outro widget
 *
 */
public final class PopupMenu extends StatefulCanvas {

    /** Itens do menu */
    private List items = new ArrayList();
    
    /** Estilo para desenhar fontes */
    private ColorStyle textStyle;
    
    /** background/borda do menu */
    private Drawable background;
    
    /** background dos item do menu */
    private Drawable itemBackground;
    
    /** indice do item selecionado */
    int selectedIndex = 0;

    /** Tamanho da margem */
    private int padding2 = 0;
    
    /**
     * padding2, from Style.thickWidth, is the inset around each row's text on every side, on top
     * of the border padding.
     */
    public PopupMenu(Composite parent) {
    	super(parent);
        textStyle = new ColorStyle(Style.defaultColor);
        textStyle.setFontByName(Style.fontName, Style.defaultFontSize, SWT.NORMAL);
        background = Drawable.create("menu_background");
        itemBackground = Drawable.create("menu_item_background");
        padding2 = Style.thickWidth;

        setPadding(Style.borderWidth);
    }

    /**
     * Desenha o menu
     */
    @Override
    protected final void onPaint(PaintEvent ev) {

        Rectangle bounds = getBounds();

        if(background != null) background.draw(ev.gc, 0, 0, bounds.width + 1, bounds.height + 1);
        textStyle.apply(ev.gc);

        FontMetrics metrics = ev.gc.getFontMetrics();
        int h = metrics.getHeight();
        int y = padding.y;
        int x = padding.x;

        // Each row is one font line plus padding2 above and below, drawn at the full content
        // width; with font height 15 and padding2 3, rows start 21 pixels apart.
        int gw = getContentWidth();
        
        for (int i =0; i<items.size(); i++) {
            // estado 1 destaca o item selecionado
            itemBackground.setState(1, selectedIndex == i);
            itemBackground.draw(ev.gc, x, y, gw , h + (padding2 << 1));
            // Reapplied so the text is drawn with the text style after the item background has
            // used the GC.
            textStyle.apply(ev.gc);
            ev.gc.drawText((String)items.get(i), x + padding2, y + padding2, true);
            y += h + (padding2 << 1);
        }
    }

    /**
     * Define os itens da lista popup
     * @param items
     */
    public final void setItems(List items) {
        // Kept by reference, so ComboBox and this menu share one list; nothing is repainted or
        // resized here.
        this.items = items;
    }

    /**
     * Calcula o tamanho adequado do menu
     * baseado nos itens
     */
    @Override
    public final Point computeSize(int wHint, int hHint) {
    	
    	// Hints are ignored. Width is the widest item plus horizontal padding and padding2 on both
    	// sides; height adds padding2 twice per row. E.g. three items, font height 15, padding 2,
    	// padding2 3: 45 + 4 + 18 = 67, where the painted rows end plus the bottom padding.
    	GC gc = new GC(this);

    	textStyle.apply(gc);

    	// cacular altura e largura dos itens do menu
    	int h = gc.getFontMetrics().getHeight() * items.size();
    	int w = 0;
    	for (Iterator i = items.iterator(); i.hasNext();) {
			String s = (String)i.next();
			int n = gc.stringExtent(s).x;
			if (n > w) w = n; 
		}

    	gc.dispose();
    	w += padding.x + padding.width + (padding2 << 1);
    	h += padding.y + padding.height + (padding2 << 1) * items.size();
		return new Point(w, h);
    }
    
    
    /**
     * Trata as teclas de navegação, seleção e cancelamento
     */
    @Override
    protected final void onKeyReleased(KeyEvent e) {
        switch(e.keyCode) {
            case SWT.ARROW_UP: 
                if (selectedIndex > 0) {
                    selectedIndex--;
                    redraw();
                }
            break;
            case SWT.ARROW_DOWN: 
                if (selectedIndex < items.size() - 1) {
                    selectedIndex++;
                    redraw();
                }
            break;
            case SWT.CR: notifySelection(); break;
            // Escape reports -1 through the same Selection event, which ComboPopupListener treats
            // as a cancel.
            case SWT.ESC: selectedIndex = -1; notifyListeners(SWT.Selection, new Event()); break;
        }
    }

    /**
     * Notifica que um item foi selecionado
     * 
     */
    private void notifySelection() {
        notifyListeners(SWT.Selection, new Event());
    }

    
    /**
     * Calcula o indice de acordo com a
     * posição do mouse
     * @param mx
     * @param my
     * @return
     */
    private int indexAt(int mx, int my) {
    	
        // The hit test rebuilds the paint layout from the font height; each hit rectangle covers
        // only the text line of its row, so a point in a row's padding2 bands above or below hits
        // no item and gives -1.
        GC gc = new GC(this);
        textStyle.apply(gc);
        int h = gc.getFontMetrics().getHeight();
        gc.dispose();

        int y = padding.y;
        int x = padding.x;
        int gw = getContentWidth();

    	for (int i=0; i < items.size(); i++) {
    		Rectangle r = new Rectangle(x + padding2, y + padding2, gw, h);
    		if (r.contains(mx, my)) {
                redraw();
                return i;
            }
    		y += h + (padding2 << 1);
    	}
    	return -1;
    }

    @Override
    protected final void onPressed(MouseEvent e) {
        // A press only moves the highlight; the Selection event waits for onClick.
        int index = indexAt(e.x, e.y);
        if (index >=0) {
            selectedIndex = index;
            redraw();
        }
    }

    @Override
    protected final void onClick(MouseEvent e) {
        int index = indexAt(e.x, e.y);
        if (index >=0) {
            selectedIndex = index;
            notifySelection();
        }
    }

    @Override
    protected final void onDispose() {
      super.onDispose();
    }
}
