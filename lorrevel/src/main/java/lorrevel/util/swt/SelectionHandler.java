/*
 * Routes widget selection events to the single abstract onSelected callback with the source
 * widget; default selection, such as Enter in a text field, is ignored.
 */
package lorrevel.util.swt;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Widget;

/**
 * Adaptor class for SelectionListener
 * 
 */
public abstract class SelectionHandler implements SelectionListener {
    public final void widgetSelected(SelectionEvent e) {
        onSelected(e.widget);
    }
    public final void widgetDefaultSelected(SelectionEvent e) {
    }
    public abstract void onSelected(Widget widget);
}
