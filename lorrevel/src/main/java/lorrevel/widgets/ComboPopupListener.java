/*
 * Bridges a PopupMenu selection back to its ComboBox: each Selection event copies the popup's
 * index into the combo unless it is negative, as after Escape, and then closes the popup shell.
 */
package lorrevel.widgets;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class ComboPopupListener implements Listener {
    private PopupMenu popup;
    private Shell shell;
    private ComboBox combo;
    
    ComboPopupListener(ComboBox combo, PopupMenu popup, Shell shell) {
        this.combo = combo;
        this.popup = popup;
        this.shell = shell;
    }

    public final void handleEvent(Event e) {
        int index = popup.selectedIndex;
        if (index >= 0 ) combo.setSelectedIndex(index);
        shell.close();
    }
}
