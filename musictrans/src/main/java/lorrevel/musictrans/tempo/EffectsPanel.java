/*
 * Builds a row of three effect buttons (voice removal, surround, equalizer) and creates the three
 * effect objects they open. Each button carries its index as "id" data and shares one
 * EffectClickListener. That listener reads the package-visible fields here to open the right
 * dialog. refresh keeps the buttons in step with the player: with no current file they are cleared
 * and disabled, otherwise they are enabled and lit to match each effect's on state.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.ImageButton;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.UiSizes;

public final class EffectsPanel {
	/**
	 * Icon order fixes the button order: index 0 is voice removal, 1 is surround and 2 is
	 * equalizer, and refresh reads the buttons at those fixed positions.
	 */
	private String[] iconNames = {
			"ic_mic_white_36dp.png",
			"ic_surround_sound_white_36dp.png",
			"ic_equalizer_white_36dp.png",
	};

	/**
	 * The array is sized by the EffectIds count, while the loop fills one slot per icon, so the
	 * two counts have to agree for every slot to be filled without overrunning the array.
	 */
	private ImageButton[] buttons = new ImageButton[EffectIds.getIds().length];
	Composite container;
	VoiceRemovalDialog voiceRemoval;
	PanningControls surroundEffect;
	Equalizer equalizerEffect;

	private PlayerControls controller;

	public EffectsPanel(Composite parent, PlayerControls controller) {
		this.controller = controller;
		EffectClickListener listener = new EffectClickListener(this, controller);

		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		for (int c=0; c<iconNames.length; c++) {
			ImageButton button = new ImageButton(container);
			button.setIcon(iconNames[c]);
			// The index stored here is what EffectClickListener reads back to look up the effect
			// id.
			button.setData("id", c);
			button.addHandler(listener);
			button.setBackground(Drawable.create("button"));
			button.setPadding(8);
			SwtUtils.setSize(button, UiSizes.largeSize, UiSizes.largeSize);
			// The cast assumes the layout data left on the button by SwtUtils.setSize is a
			// GridData.
			GridData data = (GridData)button.getLayoutData();
			data.horizontalAlignment = SWT.CENTER;

			buttons[c] = button;
		}

		voiceRemoval = new VoiceRemovalDialog(controller);
		surroundEffect = new PanningControls(controller);
		equalizerEffect = new Equalizer(controller);
	}

	public Control getContainer() {
		return container;
	}

	public void refresh() {
		ImageButton voiceRemoval = buttons[0];
		ImageButton panningEffect = buttons[1];
		ImageButton equalizerEffect = buttons[2];
		// State slot 1 is cleared before the buttons are disabled, so a disabled button does not
		// keep a stale on state.
		if (controller.getCurrentFile() == null) {
			voiceRemoval.setState(1, false);
			panningEffect.setState(1, false);
			equalizerEffect.setState(1, false);

			voiceRemoval.setEnabled(false);
			panningEffect.setEnabled(false);
			equalizerEffect.setEnabled(false);
		} else {
			voiceRemoval.setEnabled(true);
			panningEffect.setEnabled(true);
			equalizerEffect.setEnabled(true);

			voiceRemoval.setState(1, this.voiceRemoval.isVoiceRemoval());
			panningEffect.setState(1, surroundEffect.isPanningEnabled());
			equalizerEffect.setState(1, this.equalizerEffect.isEnabled());
		}
	}

}
