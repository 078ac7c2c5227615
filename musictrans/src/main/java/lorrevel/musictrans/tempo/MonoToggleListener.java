/*
 * Handles the Mono toggle: its selected state is stored in the panning controls, and the whole
 * panning state is sent to native code again.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.widgets.TextLabel;

final class MonoToggleListener extends SelectionHandler {
	private PanningControls panning;
	private TextLabel toggle;

	MonoToggleListener(PanningControls p, TextLabel t) {
		panning=p;
		toggle=t;
	}
	public final void onSelected(Widget widget) {
		boolean enabled=toggle.isSelected();
		panning.monoEnabled=enabled;
		panning.applyPanning();
	}

}
