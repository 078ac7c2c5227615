/*
 * Builds the row of four loop buttons (start, clear, toggle, end) and keeps the loop markers of
 * the settings, the pipeline and the waveform in step. Button clicks go to one shared
 * LoopButtonListener. The waveform panel is given this object as its loop-bar listener, so both
 * routes end in onLoopStartChanged or onLoopEndChanged. refreshButtons derives each button's
 * enabled state from the current file and the loop settings.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.ImageButton;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.UiSizes;
import lorrevel.musictrans.audio.AudioPipeline;
import lorrevel.musictrans.audio.AudioSettings;
import lorrevel.musictrans.playback.LoopBarListener;

public final class LoopControls implements LoopBarListener {
	private String[] iconNames=new String[] {
		"ic_loop_start_white_36dp.png",
		"ic_clear_white_36dp.png",
		"ic_loop_white_36dp.png",
		"ic_loop_end_white_36dp.png"
	};
	PlayerControls controller;
	WaveformPanel waveform;
	private ImageButton[] buttons=new ImageButton[LoopButtons.ids().length];
	private Composite panel;

	public LoopControls(Composite container, PlayerControls ctrl, WaveformPanel waveform) {
		controller=ctrl;
		this.waveform=waveform;
		waveform.addMarker(this);
		LoopButtonListener listener = new LoopButtonListener(this,controller);
		// create the button bar
		panel=new Composite(container,SWT.NONE);
		panel.setLayout(new GridLayout(4,false));
		// create and configure all buttons
		for (int x=0;x<iconNames.length;x++) {
			ImageButton button=new ImageButton(panel);
			button.setIcon(iconNames[x]);
			// LoopButtonListener reads back the index stored under "id", so the order of iconNames
			// fixes which action each button triggers.
			button.setData("id",x);
			button.addHandler(listener);
			button.setBackground(Drawable.create("button"));
			button.setPadding(8);
			SwtUtils.setSize(button,UiSizes.largeSize,UiSizes.largeSize);
			buttons[x]=button;
		}
		
	}
	@Override
	public final void onLoopStartChanged(int positionMs) {
		AudioSettings settings=controller.getSettings();
		AudioPipeline output=controller.getOutput();
		// Without a loaded pipeline and settings the change is dropped entirely, including the
		// waveform marker.
		if (output==null || settings==null) return;
		settings.setLoopStart(positionMs);
		waveform.setStart(positionMs);
		controller.reset();
	}
	@Override
	public final void onLoopEndChanged(int positionMs) {
		AudioSettings settings=controller.getSettings();
		AudioPipeline output=controller.getOutput();
		if (output==null || settings==null) return;
		// Only the end position is also pushed to the pipeline, as its limit; the start is kept
		// only in the settings and the waveform.
		output.setLimit(positionMs);	
		settings.setLoopEnd(positionMs);
		waveform.setEnd(positionMs);
		controller.reset();
	}
	public final void refreshButtons() {
		ImageButton start=buttons[0];
		ImageButton clear=buttons[1];
		ImageButton loop=buttons[2];
		ImageButton end=buttons[3];
		if (controller.getCurrentFile()==null) {
			clear.setEnabled(false);
			loop.setEnabled(false);
			start.setEnabled(false);
			end.setEnabled(false);
			return;
		}
		AudioSettings settings=controller.getSettings();
		AudioPipeline output=controller.getOutput();
		// If a file is set but the pipeline or settings are not ready yet, the buttons keep
		// whatever state they had before.
		if (output == null || settings==null) return;
		// enable the buttons according to the loop state
		start.setEnabled(true);
		clear.setEnabled(settings.hasLoopStart() || settings.hasLoopEnd());
		// Example: with only a start set, start, clear and the loop toggle are enabled, while end
		// stays disabled until an end exists.
		loop.setEnabled(settings.hasLoopStart());
		loop.setState(1,settings.isLooping());
		end.setEnabled(settings.hasLoopEnd());
	}
	public final Control getPanel() {
		return panel;
	}

}
