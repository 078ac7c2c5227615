/*
 * A selection handler for the tempo label whose onSelected does nothing, so selecting the label
 * changes nothing.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class SilentWidgetListener extends SelectionHandler {

	private TempoControl owner;

	SilentWidgetListener(TempoControl tempo) {
		this.owner = tempo;
	}

	@Override
	public final void onSelected(Widget widget) {
	}

}
