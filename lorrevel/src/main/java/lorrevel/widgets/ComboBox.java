package lorrevel.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import lorrevel.util.swt.ColorStyle;
import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.Style;

/**
 * Widget para selecionar em lista
 * Essa classe utiliza Drawables
 */
public final class ComboBox extends StatefulCanvas {

    /**
     * Drawable do background
     */
    private Drawable background = null;
    
    /**
     * Estilo do texto
     */
    private ColorStyle textStyle = null;
    
    /**
     * Itens da lista
     */
    private List items = new ArrayList();
    
    /** Indice do item selecionado */
    private int selectedIndex = 0;

    /**
     * Starts with the default text style and the "combobox_background" drawable, padded by the
     * thick border width.
     */
    public ComboBox(Composite parent) {
		super(parent);
        textStyle = new ColorStyle(Style.defaultColor);
        textStyle.setFontByName(Style.fontName, Style.defaultFontSize, SWT.NORMAL);
        background = Drawable.create("combobox_background");
        setPadding(Style.thickWidth);
	}

    @Override
    protected final void onPaint(PaintEvent ev) {
        
        Rectangle bounds = getBounds();

        if(background != null) background.draw(ev.gc, 0, 0, bounds.width, bounds.height);

        // An index outside the list, including any index into an empty list, draws only the
        // background.
        if (selectedIndex < 0 || selectedIndex >= items.size()) return;

        if (textStyle != null) textStyle.apply(ev.gc);
        ev.gc.drawText((String)items.get(selectedIndex), padding.x, padding.y, true);
    }

    /**
     * Define os itens da lista
     * @param items
     */
    public final void setItems(List items) {
        // The list is kept, not copied; later changes to it show at the next repaint, and
        // setItems(String[]) will clear it.
        this.items = items;
    }

    /**
     * Trata evento de click do mouse
     */
    @Override
    protected final void onClick(MouseEvent e) {
        showDropdown();
    }

    /**
     * Exibe popup-list
     */
    private void showDropdown() {

        // A modal, trimless shell directly over the combo stands in as the dropdown.
        Shell shell = new Shell(SwtUtils.getShell(this), SWT.APPLICATION_MODAL | SWT.NO_TRIM);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        shell.setLayout(layout);

        PopupMenu menu = new PopupMenu(shell);
        menu.setItems(items);
        // The popup is at least as wide as the combo, wider if the longest item needs it.
        SwtUtils.setSize(menu,  Math.max( this.getBounds().width, menu.getPreferredWidth()), menu.getPreferredHeight());
        menu.addListener(SWT.Selection, new ComboPopupListener(this, menu, shell));
        
        shell.pack();
        Point p = toDisplay(0,0);
    	shell.setLocation(p.x, p.y);
        
        shell.open();
        // Blocks here running the event loop until the popup shell is closed.
        SwtUtils.runEventLoop(shell);
    }
    
    /**
     * Retorna o indice do item selecionado
     * @return
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * Define o indice selecionado e notifica os listeners
     * @param index
     */
    public final void setSelectedIndex(int index) {
        // Sets the index with no range check, then repaints and fires SWT.Selection.
        this.selectedIndex = index;
        redraw();
        notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Define itens
     * @param items
     */
    public final void setItems(String[] items) {
        // Clears the current list in place, so a list given to setItems(List) is emptied too.
        this.items.clear();
        for (String i : items) {
            this.items.add(i);
        }
        redraw();
    }

    /**
     * Calcula tamanho para ser exibido
     */
    @Override
    public final Point computeSize (int wHint, int hHint) {
        GC gc = new GC(this);
        textStyle.apply(gc);
        int h = gc.getFontMetrics().getHeight() + padding.y + padding.height;
        int w = 0;
        for (Object item : items) w = Math.max(w, gc.stringExtent((String) item).x);
        gc.dispose();
        // Width is the hint when one is given (above 0), else the widest item plus horizontal
        // padding; height is one font line plus vertical padding.
        return new Point(wHint > 0 ? wHint : w + padding.x + padding.width, h);
    }    

    
    @Override
    protected final void onKeyReleased(KeyEvent e) {
        switch (e.keyCode) {
            case SWT.CR:
            	showDropdown();
                break;                
            case SWT.ARROW_UP :
                // Up and down move one item and stop at the list ends, firing a selection each
                // time.
                if (selectedIndex > 0) setSelectedIndex(selectedIndex - 1);
                break;
            case SWT.ARROW_DOWN :
                if (selectedIndex < items.size() - 1) setSelectedIndex(selectedIndex + 1);
                break;
        }
    }

    /**
     * Elimina recursos utilizados
     */
    @Override
    protected final void onDispose() {
        super.onDispose();
    }

}
