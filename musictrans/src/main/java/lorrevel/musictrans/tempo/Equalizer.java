package lorrevel.musictrans.tempo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.ComboBox;
import lorrevel.widgets.ImageButton;
import lorrevel.widgets.SliderListener;
import lorrevel.widgets.ValueSlider;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.UiSizes;
import lorrevel.musictrans.audio.EqualizerPresets;

/**
 * Modal dialog that edits ten band gains; the gains, preset index and enabled flag live on this
 * instance, so reopening the dialog restores the last state.
 */
public final class Equalizer {
	// Marks shown on the slider scale, placed at relative positions
	// where 0.0 is the minimum and 1.0 the maximum of the slider
	private static String[] dbMarkLabels={ "", "", "0dB", ""};
	/**
	 * One position per entry of dbMarkLabels, so both arrays must stay the same length; 0.8 lines
	 * up with slider value 80, which maps to 0 dB.
	 */
	private static float[] dbMarkPositions={ 0f, 0.4f, 0.8f, 1f };

	/**
	 * Index x labels slider x and is also band x in the audio settings, so the order must match
	 * the bands.
	 */
	private static String[] bandFrequencyLabels = new String[]{
		"30Hz",
		"62Hz",
		"125Hz",
		"250Hz",
		"500Hz",
		"1KHz",
		"2KHz",
		"4KHz",
		"8KHz",
		"15KHz"
	};

	/**
	 * Raw slider values, not dB; 80 means 0 dB by dB = value/2 - 40.
	 */
	int[] bandGains=new int[] { 80,80,80,80,80,80,80,80,80,80 };
	/**
	 * Static, so a dialog opened later overwrites the labels of an earlier one; the slider
	 * listener writes into this array by band index.
	 */
	static Label[] valueLabels = new Label[10];
	boolean enabled=false;
	PlayerControls controller;
	/**
	 * Index into the combo, where 0 is "Custom" and n is EqualizerPresets entry n-1.
	 */
	int presetIndex=0;

	public Equalizer(PlayerControls controller) {
		this.controller=controller;
	}
	/**
	 * Open the dialog
	 * @param parentShell - owner (parent) shell
	 */
	public final void open(Shell parentShell) {
		// Application modal, so the rest of the player cannot be used while the equalizer is open.
		Shell shell=new Shell(parentShell,SWT.APPLICATION_MODAL|SWT.SHELL_TRIM);
		shell.setText("Equalizer");
		shell.setLayout(new GridLayout(1,false));
		shell.setBackground(SwtUtils.parseColor("#383838"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		Composite panel=new Composite(shell,SWT.NONE);
		SwtUtils.fillBoth(panel);
		panel.setLayout(new GridLayout(1,false));
		// create enable/disable button
		ImageButton onoff=new ImageButton(panel,SWT.CHECK);
		onoff.setBackground(Drawable.create("onoffbutton"));
		SwtUtils.setSize(onoff,55,24);
		onoff.setAlpha(240);
		SwtUtils.setHorizontalAlignment(onoff, SWT.CENTER);

		Composite presetPanel=new Composite(panel,SWT.NONE);
		SwtUtils.fillHorizontal(presetPanel);
		presetPanel.setLayout(new GridLayout(2,false));
		Label presetsLabel=new Label(presetPanel,SWT.NONE);
		presetsLabel.setFont(SwtUtils.loadFont(UiSizes.fontFile,UiSizes.bodySize,SWT.NORMAL));
		presetsLabel.setForeground(SwtUtils.parseColor("#C0C0C0"));
		presetsLabel.setText("Presets: ");
		ComboBox presets=new ComboBox(presetPanel);
		SwtUtils.fillHorizontal(presets);
		SwtUtils.setHeight(presets,presets.getPreferredHeight());
		// Declared final and filled below so the listeners created before the loop see the same
		// array once it is populated.
		final ValueSlider[] sliders=new ValueSlider[10];
		Composite slidersPanel=new Composite(panel,SWT.NONE);
		SwtUtils.setHeight(slidersPanel,200);
		// Ten columns, so the labels, sliders and frequency labels created in three passes fill
		// three rows of ten; changing the creation order would scramble the grid.
		slidersPanel.setLayout(new GridLayout(10,false));
		// prepare a listener for the sliders
		SliderListener listener=new BandSliderListener(this,presets,sliders);
		// create the dB labels of each slider
		for (int x=0;x<10;x++) {
			Label dBlabel=new Label(slidersPanel,SWT.NONE);
			dBlabel.setAlignment(SWT.RIGHT);
			dBlabel.setForeground(SwtUtils.parseColor("#C0C0C0"));
			dBlabel.setFont(SwtUtils.loadFont(UiSizes.fontFile,UiSizes.bodySize,SWT.NORMAL));
			SwtUtils.fillHorizontal(dBlabel);
			valueLabels[x]=dBlabel;
		}
		// create sliders
		for (int x=0;x<10;x++) {
			ValueSlider slider=new ValueSlider(slidersPanel,SWT.VERTICAL);
			sliders[x]=slider;
			slider.setValue(0);
			// place some ticks on the scale
			slider.setLabels(dbMarkLabels,dbMarkPositions);
			slider.setListener(listener);
			// place the slider
			SwtUtils.fillVertical(slider);
			SwtUtils.setWidthHint(slider,slider.getPreferredWidth());
		}
		// create the bottom frequency labels of each slider
		for (int x=0;x<10;x++) {
			Label bandMinLabel=new Label(slidersPanel,SWT.NONE);
			bandMinLabel.setText(bandFrequencyLabels[x]);
			bandMinLabel.setAlignment(SWT.RIGHT);
			bandMinLabel.setForeground(SwtUtils.parseColor("#C0C0C0"));
			bandMinLabel.setFont(SwtUtils.loadFont(UiSizes.fontFile,UiSizes.bodySize,SWT.NORMAL));
			SwtUtils.fillHorizontal(bandMinLabel);
		}
		// prepare preset items with custom item first
		List<String> presetNames=new ArrayList<>();
		// "Custom" must stay at index 0, because PresetSelectListener subtracts 1 to reach the
		// preset table.
		presetNames.add("Custom");
		for (String presetName:EqualizerPresets.presetNames()) presetNames.add(presetName);
		presets.setItems(presetNames);

		// set initial on/off state of toggle button
		onoff.setState(1,enabled);
		// add listener to enable/disable the equalizer when the button is pressed
		onoff.addHandler(new EnableToggleListener(this,onoff));

		// handle preset selection (selecting presets sets the individual sliders to the pre-defined values)
		presets.addListener(SWT.Selection,new PresetSelectListener(this,presets,sliders));

		// initialize sliders values
		for (int x=0;x<10;x++) sliders[x].setValueNotify(bandGains[x],true,false);
		// Runs after the slider values are restored, so the saved preset's selection is shown
		// last.
		presets.setSelectedIndex(presetIndex);
		shell.pack();
		SwtUtils.centerShell(shell);
		shell.open();
		// Blocks here until the shell closes.
		SwtUtils.runEventLoop(shell);
	}

	public final boolean isEnabled() { return enabled; }
}
