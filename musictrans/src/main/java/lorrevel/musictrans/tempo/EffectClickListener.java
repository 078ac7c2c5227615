/*
 * Handles a click on any effect button. The button's "id" data, which is its position in the
 * panel, indexes EffectIds. The id found there picks an action from EffectSwitchMap, and that
 * action opens the matching effect dialog over the panel's shell.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;
import lorrevel.util.swt.SwtUtils;
import lorrevel.musictrans.PlayerControls;

final class EffectClickListener extends SelectionHandler {
		private PlayerControls controller;
		private EffectsPanel panel;

		EffectClickListener(EffectsPanel panel, PlayerControls controller) {
			this.panel = panel;
			this.controller = controller;
		}

		public void onSelected(Widget w) {
			int id = EffectIds.getIds()[(Integer)w.getData("id")];
			// ids start at 1; the switch map gives the action for each id
			switch (EffectSwitchMap.cases[id - 1]) {
			case 1:
				panel.voiceRemoval.open(SwtUtils.getShell(panel.container));
				break;
			case 2:
				panel.surroundEffect.open(SwtUtils.getShell(panel.container));
				break;
			case 3:
				panel.equalizerEffect.open(SwtUtils.getShell(panel.container));
				break;
			}
			// The controller reset runs after every click, even when no case matched.
			controller.reset();
		}
	}
