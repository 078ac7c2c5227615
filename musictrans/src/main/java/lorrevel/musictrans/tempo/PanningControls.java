/*
 * Holds the panning state (on/off, mono, pan position) and opens a modal dialog to edit it. The
 * dialog's slider and its two toggles each get a small listener. Each listener writes the new
 * value into this object's package fields and calls applyPanning, which passes all three values to
 * native code at once. Because the state lives on this object, reopening the dialog shows the last
 * values.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.ImageButton;
import lorrevel.widgets.TextLabel;
import lorrevel.widgets.ValueSlider;
import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.PlayerControls;

public final class PanningControls {
	private String[] modeLabels=new String[] { "LEFT","BOTH","RIGHT" };
	private float[] panValues=new float[] { 0f,0.5f,1f };
	PlayerControls controller;
	/**
	 * Pan position in the slider's own units; PanSliderListener writes it, and it becomes the
	 * slider's initial value when the dialog opens.
	 */
	int panPosition=50;
	boolean panningEnabled=false;
	boolean monoEnabled=false;

	public PanningControls(PlayerControls player) {
		controller=player;
	}

	/**
	 * Open the dialog
	 * @param parentShell - owner (parent) shell
	 */
	public final void open(Shell parentShell) {
		Shell shell=new Shell(parentShell,SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
		shell.setText("Panning");
		shell.setLayout(new GridLayout(1,false));
		shell.setBackground(SwtUtils.parseColor("#383838"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		Composite panel=new Composite(shell,SWT.NONE);
		SwtUtils.fillBoth(panel);
		SwtUtils.setWidthHint(panel,400);
		panel.setLayout(new GridLayout(1,false));

		ImageButton onoff=new ImageButton(panel,SWT.CHECK);
		onoff.setBackground(Drawable.create("onoffbutton"));
		SwtUtils.setSize(onoff,55,24);
		onoff.setAlpha(240);
		SwtUtils.setHorizontalAlignment(onoff,SWT.CENTER);

		Composite modePanel=new Composite(panel,SWT.NONE);
		modePanel.setLayout(new GridLayout(2,false));
		SwtUtils.fillHorizontal(modePanel);
		TextLabel mono=new TextLabel(modePanel,SWT.CHECK);
		mono.setBackground(Drawable.create("button"));
		mono.setText("Mono");
		ValueSlider slider=new ValueSlider(modePanel,SWT.HORIZONTAL);
		SwtUtils.fillHorizontal(slider);
		// The three labels sit at the left end, the middle and the right end of the slider scale.
		slider.setLabels(modeLabels,panValues);
		SwtUtils.setHeight(slider,slider.getPreferredHeight());
		slider.setValue(panPosition);

		// set initial on/off state of toggle buttons
		onoff.setState(1,panningEnabled);
		// Opening the dialog only shows the stored state; nothing reaches native code until one of
		// the controls changes.
		mono.setState(1,monoEnabled);

		slider.setListener(new PanSliderListener(this));
		onoff.addHandler(new PanToggleListener(this,onoff));
		mono.addHandler(new MonoToggleListener(this,mono));

		shell.pack();
		SwtUtils.centerShell(shell);
		shell.open();
		SwtUtils.runEventLoop(shell);
	}

	final void applyPanning() {
		NativeInterface.dspPanning(panningEnabled,monoEnabled,panPosition);
	}
	public final boolean isPanningEnabled() {
		return panningEnabled;
	}

}
