/*
 * Shows a pitch graph and a keyboard, both fed from one spectrum buffer that a background
 * SpectrumThread refills while the static running flag is set. start launches that thread and
 * stopRunning asks it to end. reset zeroes the buffer and redraws both views.
 */
package lorrevel.musictrans.tempo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.util.swt.SwtUtils;
import lorrevel.musictrans.Log;
import lorrevel.musictrans.playback.KeyboardView;
import lorrevel.musictrans.playback.PitchGraphView;

public final class SpectrumPanel {
	/**
	 * Shared buffer: the render thread writes native spectrum data into it, and both views are
	 * given this same array.
	 */
	float[] spectrumData = new float[2048];
	/**
	 * Static, so stopRunning ends the render thread of every panel.
	 */
	static volatile boolean running=false;
	volatile Thread renderThread=null;
	/**
	 * When false, the thread keeps looping but stops fetching data and redrawing.
	 */
	boolean updating=true;

	PitchGraphView pitchGraph;
	KeyboardView keyboard;

	private Composite panel;

	public SpectrumPanel(Composite parent) {
		panel=new Composite(parent,SWT.NONE);
		panel.setLayout(new GridLayout(1,false));
		pitchGraph=new PitchGraphView(panel);
		SwtUtils.fillHorizontal(pitchGraph);
		SwtUtils.setHeight(pitchGraph,96);
		keyboard=new KeyboardView(panel);
		SwtUtils.fillHorizontal(keyboard);
		SwtUtils.setHeight(keyboard,64);
	}

	/**
	 * Starts at most one thread, or keeps a stopping one polling; renderThread is cleared by the
	 * thread itself when it ends, allowing a later restart.
	 */
	public final synchronized void start() {
		running=true;
		if (renderThread==null) {
			renderThread=new SpectrumThread(this);
			renderThread.start();
		}
	}
	public static void stopRunning() {
		running=false;
	}

	public final void reset() {
		// reset spectrum data
		Log.log("Spectrum", "Spectrum Reset");
		// Both views hold this same array, so zeroing it in place and passing it again clears the
		// display.
		for (int x=0;x<spectrumData.length;x++) spectrumData[x]=0f;
		pitchGraph.setLevels(spectrumData);
		keyboard.setLevels(spectrumData);
		pitchGraph.redrawLater();
		keyboard.redrawLater();
	}
	public final Control getPanel() {
		return panel;
	}
}
