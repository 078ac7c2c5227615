/*
 * Builds the previous, play and stop buttons and updates their enabled state. Clicks go to one
 * shared PlaybackButtonListener, keyed by each button's index. refreshButtons disables every
 * button when no file is loaded; otherwise it enables play and leaves the rest to a
 * PlaybackStateUpdater.
 */
package lorrevel.musictrans.tempo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.ImageButton;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.UiSizes;

public final class PlaybackControls {
	String playLabel="ic_play_arrow_white_36dp.png";
	String pauseLabel="ic_pause_white_36dp.png";
	/**
	 * Field initializers run in order, so playLabel must be declared above this array, or its
	 * entry here would be null.
	 */
	private String[] iconNames=new String[] {
		"ic_skip_previous_white_36dp.png",
		playLabel,
		"ic_stop_white_36dp.png"
	};
	private List buttons=new ArrayList();
	private Composite panel;
	PlayerControls controller;
	public PlaybackControls(Composite parent,PlayerControls controller) {
		this.controller=controller;
		PlaybackButtonListener listener=new PlaybackButtonListener(this,controller);
		panel=new Composite(parent,SWT.NONE);
		panel.setLayout(new GridLayout(3,false));
		for (int x=0;x<iconNames.length;x++) {
			ImageButton button=new ImageButton(panel);
			button.setIcon(iconNames[x]);
			button.setData("id",x);
			button.addHandler(listener);
			button.setBackground(Drawable.create("button"));
			button.setPadding(8);
			SwtUtils.setSize(button,UiSizes.largeSize,UiSizes.largeSize);
			buttons.add(button);
		}
	}
	public final void refreshButtons() {
		ImageButton buttonPlay=(ImageButton) buttons.get(1);
		ImageButton buttonStop=(ImageButton) buttons.get(2);
		ImageButton buttonPrevious=(ImageButton) buttons.get(0);
		if (controller.getCurrentFile()==null) {
			buttonPlay.setEnabled(false);
			buttonStop.setEnabled(false);
			buttonPrevious.setEnabled(false);
		} else {
			buttonPlay.setEnabled(true);
			// The running and paused checks, and the swap between the play and pause icons, happen
			// later through runAsync rather than in this call.
			buttonPlay.runAsync(new PlaybackStateUpdater(this,buttonPlay,buttonStop,buttonPrevious));
		}
	}
}
