/*
 * Holds the voice-removal settings and shows them in a modal dialog with an on/off button, a level
 * slider, a preset combo, and low and high band sliders. The settings live in fields that outlast
 * each dialog. Helper listeners in this package write them back: ToggleListener through
 * setVoiceRemoval, SliderListener through level and the band setters, and PresetListener through
 * presetIndex and the band sliders. The band setters push thresholds to the controller's
 * AudioSettings and rewrite the range label. setVoiceRemoval switches the native effect and resets
 * the controller.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.ComboBox;
import lorrevel.widgets.ImageButton;
import lorrevel.widgets.ValueSlider;
import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.UiSizes;
import lorrevel.musictrans.audio.AudioSettings;

public final class VoiceRemovalDialog {
	/**
	 * Each labels array pairs index for index with the values array below it, and both are passed
	 * to setLabels.
	 */
	private static final String[] LEVEL_LABELS = {
		"0%", "25%", "50%", "75%", "100%",
	};
	private static final float[] LEVEL_VALUES = {
		0, .25f, .5f, .75f, 1f
	};

	private static final String[] LOW_LABELS = {
		"10hz", "40hz", "160hz",
	};
	private static final float[] LOW_VALUES = {
		0, .5f, 1f
	};

	private static final String[] HIGH_LABELS = {
		"2.5khz","7.2khz","22khz",
	};
	private static final float[] HIGH_VALUES = {
		0, .5f, 1f
	};

	/**
	 * Each row holds the low then high band gains for one preset after Custom, so row
	 * presetIndex-1 belongs to PRESET_NAMES[presetIndex]. PresetListener scales each gain by 50
	 * before setting the sliders.
	 */
	static final float[][] PRESET_GAINS = {
		{ 0.0f, 0.0f }, // full
		{ 0.4f, 0.3f }, // male voice
		{ 0.5f, 0.2f }, // female voice
	};
	/**
	 * Index 0, Custom, has no gains row and stands for values set by hand.
	 */
	private static final String[] PRESET_NAMES = {
		"Custom", "Full", "Male Voice", "Female Voice",
	};

	private Shell shell;
	ValueSlider levelSlider;
	/**
	 * Last band slider positions, replayed into the sliders each time the dialog opens.
	 */
	private int highValue = 0;
	private int lowValue = 0;
	PlayerControls controller;
	/**
	 * Combo index restored on open; 0 means Custom.
	 */
	int presetIndex = 0;
	ValueSlider lowSlider;
	ValueSlider highSlider;
	private boolean voiceRemoval = false;
	private Label rangeLabel;
	/**
	 * Level slider position out of 100, starting at full strength.
	 */
	int level = 100;

	public VoiceRemovalDialog(PlayerControls controller) {
		this.controller = controller;
	}

	/**
	 * Builds the dialog on each call and blocks in runEventLoop until it is dismissed. State
	 * lives in the fields, so it survives reopening.
	 */
	public void open(Shell parent) {
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		shell.setText("Voice Removal");
		shell.setLayout(new GridLayout(1, false));
		shell.setBackground(SwtUtils.parseColor("#383838"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

		Composite mainComposite;
		SwtUtils.fillBoth(mainComposite = new Composite(shell, SWT.NONE));
		SwtUtils.setWidthHint(mainComposite, UiSizes.widthLimit);
		mainComposite.setLayout(new GridLayout(1, false));
		ImageButton onOff = new ImageButton(mainComposite, SWT.CHECK);
		onOff.setBackground(Drawable.create("onoffbutton"));
		SwtUtils.setSize(onOff, 55, 24);
		SwtUtils.setHorizontalAlignment(onOff, SWT.CENTER);
		onOff.setAlpha(0xF0);
		levelSlider = new ValueSlider(mainComposite, SWT.HORIZONTAL);
		// A range of 0 to 100 lets SliderListener divide by 100 to get the level as a fraction.
		levelSlider.setMaximum(100);
		SwtUtils.fillHorizontal(levelSlider);
		rangeLabel = new Label(mainComposite, SWT.NONE);
		rangeLabel.setFont(SwtUtils.loadFont(UiSizes.fontFile, UiSizes.bodySize, SWT.NORMAL));
		rangeLabel.setText("Bandpass filter");
		rangeLabel.setForeground(SwtUtils.parseColor("#C0C0C0"));
		SwtUtils.fillHorizontal(rangeLabel);
		SwtUtils.setHorizontalAlignment(rangeLabel, SWT.CENTER);
		GridData data = (GridData)rangeLabel.getLayoutData();
		data.verticalIndent = 20;

		Composite line = new Composite(mainComposite, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 2;
		line.setLayoutData(data);
		line.setBackground(SwtUtils.parseColor("#808080"));

		Composite presets;
		SwtUtils.fillHorizontal(presets = new Composite(mainComposite, SWT.NONE));
		presets.setLayout(new GridLayout(1, false));

		Composite presetLayout;
		presetLayout = new Composite(presets, SWT.NONE);
		presetLayout.setLayout(new GridLayout(2, false));
		SwtUtils.fillHorizontal(presetLayout);
		Label presetLabel;
		(presetLabel = new Label(presetLayout, SWT.NONE)).setText("Preset:");
		presetLabel.setForeground(SwtUtils.parseColor("#C0C0C0"));
		presetLabel.setFont(SwtUtils.loadFont(UiSizes.fontFile, UiSizes.bodySize, SWT.NORMAL));

		ComboBox presetCombo = new ComboBox(presetLayout);
		SwtUtils.fillHorizontal(presetCombo);
		Composite sliderLayout;
		SwtUtils.fillHorizontal(sliderLayout = new Composite(presets, SWT.NONE));

		sliderLayout.setLayout(new GridLayout(2, false));
		lowSlider = new ValueSlider(sliderLayout, SWT.HORIZONTAL);
		SwtUtils.fillHorizontal(lowSlider);
		highSlider = new ValueSlider(sliderLayout, SWT.HORIZONTAL);
		SwtUtils.fillHorizontal(highSlider);

		presetCombo.setItems(PRESET_NAMES);
		presetCombo.addListener(SWT.Selection, new PresetListener(this, presetCombo));

		// One listener instance serves all three sliders and tells them apart by comparing
		// identity against the fields.
		SliderListener sliderListener = new SliderListener(this, presetCombo);
		levelSlider.setListener(sliderListener);
		lowSlider.setListener(sliderListener);
		highSlider.setListener(sliderListener);

		// The high slider runs inverted, and updateRangeLabel stores 100-highValue as the high
		// threshold to match.
		highSlider.setInverted(true);

		levelSlider.setLabels(LEVEL_LABELS, LEVEL_VALUES);
		lowSlider.setLabels(LOW_LABELS, LOW_VALUES);
		highSlider.setLabels(HIGH_LABELS, HIGH_VALUES);

		SwtUtils.setHeight(levelSlider, levelSlider.getPreferredHeight());
		SwtUtils.setHeight(lowSlider, lowSlider.getPreferredHeight());
		SwtUtils.setHeight(highSlider, highSlider.getPreferredHeight());
		SwtUtils.setHeight(presetCombo, presetCombo.getPreferredHeight());

		onOff.setState(1, voiceRemoval);
		onOff.addHandler(new ToggleListener(this, onOff));

		levelSlider.setValueNotify(level, true, false);
		lowSlider.setValueNotify(lowValue, true, false);
		highSlider.setValueNotify(highValue, true, false);
		// The combo index is restored after the sliders, so a slider notification that sets the
		// combo to Custom cannot replace the stored preset.
		presetCombo.setSelectedIndex(presetIndex);

		shell.pack();
		SwtUtils.centerShell(shell);
		shell.open();
		SwtUtils.runEventLoop(shell);
	}

	protected void setHighValue(int i) {
		this.highValue = i;
		updateRangeLabel();
	}

	protected void setLowValue(int i) {
		this.lowValue = i;
		updateRangeLabel();
	}

	protected void setVoiceRemoval(boolean e) {
		this.voiceRemoval = e;
		AudioSettings settings = controller.getSettings();
		if (settings != null) {
			// The native switch is sent only when the controller has settings; the reset below
			// runs either way.
			NativeInterface.dspVoiceRemovalEnable(e ? 1 : 0);
		}
		controller.reset();
	}

	private void updateRangeLabel() {
		AudioSettings settings = controller.getSettings();
		if (settings != null) {
			// The inverted high slider is flipped back here: highValue 15 gives a high threshold
			// of 85, while lowValue 20 gives a low threshold of 20.
			settings.setHighThreshold(100-highValue);
			settings.setLowThreshold(lowValue);
			// The frequencies are read back after both thresholds are set, so the label shows the
			// band for the new pair.
			int low = (int)settings.getLowFrequency();
			int high = (int)settings.getHighFrequency();
			// The label is null until open has built it.
			if (rangeLabel != null) {
				String s = "Bandpass Filter: {low} - {high}".replace("{low}", ""+low).replace("{high}", ""+high);
				rangeLabel.setText(s);
				rangeLabel.pack(true);
			}
		}
	}

	public boolean isVoiceRemoval() {
		return voiceRemoval;
	}

}
