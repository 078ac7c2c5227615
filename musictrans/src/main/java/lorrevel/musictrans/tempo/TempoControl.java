/*
 * Builds the tempo row: a "Tempo" caption, a ValueSlider and a percentage label in a three-column
 * grid. Slider changes arrive through TempoListener at setTempo, which updates the label and
 * passes the slider position on to the host. updateEnabled enables both controls only while the
 * host has a current file.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import lorrevel.util.swt.SwtUtils;
import lorrevel.widgets.TextLabel;
import lorrevel.widgets.ValueSlider;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.UiSizes;

public final class TempoControl {
	
	/**
	 * Each label pairs by index with tempoValues, so both arrays must keep the same length and
	 * order.
	 */
	private String[] tempoLabels = new String[] {"25%", "50%", "75%","100%", "125%"};
	
	/**
	 * Five steps from 0 to 1 in quarters, one for each label.
	 */
	private float[] tempoValues = new float[] {0f, 0.25f, .5f, .75f, 1f};

	private PlayerControls host;

	private Composite container;

	private ValueSlider tempoSlider;

	private TextLabel tempoLabel = null;

	public TempoControl(Composite parent, PlayerControls host) {
		this.host = host;
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		
		Label l;
		(l = new Label(container, SWT.NONE)).setText("Tempo");
		l.setForeground(SwtUtils.parseColor("#C0C0C0"));
		l.setFont(SwtUtils.loadFont(UiSizes.fontFile, UiSizes.bodySize, SWT.NORMAL));
		
		
		tempoSlider = new ValueSlider(container, SWT.HORIZONTAL);
		SwtUtils.applyStyle(tempoSlider);
		tempoSlider.setLabels(tempoLabels, tempoValues);
		SwtUtils.fillHorizontal(tempoSlider);
		
		tempoLabel = new TextLabel(container);
		tempoLabel.setText("100%");
		tempoLabel.setTextColor(SwtUtils.parseColor("#C0C0C0"));
		tempoLabel.setFont(SwtUtils.loadFont(UiSizes.fontFile, UiSizes.bodySize, SWT.NORMAL));
		
		tempoSlider.setMaximum(100);
		// Position 75 matches the initial "100%" text, since setTempo shows pos + 25.
		tempoSlider.setValue(75);
		
		tempoSlider.setListener(new TempoListener(this));
		tempoLabel.addHandler(new SilentWidgetListener(this));

	}
	
	
	protected final void setTempo(int pos) {
		// slider positions 0..100 are shown as 25%..125%
		this.tempoLabel.setText((pos+25) + "%");
		// The host gets the raw slider position, not the percentage: position 75, shown as 100%,
		// passes 75.
		this.host.setTempo(pos);
	}

	public final Control getControl() {
		return container;
	}


	public final void updateEnabled() {
		// With no current file, both the label and the slider are disabled.
		boolean enabled = this.host.getCurrentFile()!=null;
		tempoLabel.setEnabled(enabled);
		tempoSlider.setEnabled(enabled);
	}

	
}
