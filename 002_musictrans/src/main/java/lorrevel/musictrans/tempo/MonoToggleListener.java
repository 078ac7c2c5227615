package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.swt.ClickHandler;
import lorrevel.core.swt.widgets.TextButton;

final class MonoToggleListener extends ClickHandler {
	private PanningControls panning;
	private TextButton toggle;

	MonoToggleListener(PanningControls p, TextButton t) {
		panning=p;
		toggle=t;
	}
	/**
	 * Applies at once, even while panning itself is off; the DSP gets both flags together.
	 */
	public final void onClick(Widget widget) {
		boolean enabled=toggle.isSelected();
		panning.monoEnabled=enabled;
		panning.applyPanning();
	}

}
