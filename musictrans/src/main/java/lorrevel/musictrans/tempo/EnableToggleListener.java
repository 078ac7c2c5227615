/*
 * Handles clicks on the equalizer's on/off button: the button's selected state is stored in the
 * equalizer, passed to native code as 1 or 0, and then the player controls are refreshed.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.widgets.ImageButton;
import lorrevel.musictrans.NativeInterface;

/**
 * Handle enabling and disabling of equalizer
 */
final class EnableToggleListener extends SelectionHandler {
	private Equalizer equalizer;
	private ImageButton toggle;

	EnableToggleListener(Equalizer eq, ImageButton t) {
		equalizer=eq;
		toggle=t;
	}
	public final void onSelected(Widget widget) {
		boolean enabled=toggle.isSelected();
		equalizer.enabled=enabled;
		NativeInterface.dspEQEnable(enabled ? 1 : 0);
		equalizer.controller.reset();
	}

}
