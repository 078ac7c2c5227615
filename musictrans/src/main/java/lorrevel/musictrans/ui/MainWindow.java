/*
 * Main application window: builds the track, waveform, spectrum, playback, effects, loop and tempo
 * panels, and implements PlayerControls so those panels drive playback through it. Opening a file
 * goes through openFile, LoadFileTask, openTrack and AnalyzeTask, and playback runs in an
 * AudioPipeline built from the current track and its AudioSettings. At startup an update check
 * runs and then submits a license check, whose outcome sets licenseFault and is shown on the UI
 * thread by ShowResultRunnable. seek, setTempo, start and the sample rate and channel getters need
 * an opened track, since settings and currentTrack stay null until then.
 */
package lorrevel.musictrans.ui;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import lorrevel.util.swt.SwtUtils;
import lorrevel.musictrans.Log;
import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.RangeCheck;
import lorrevel.musictrans.audio.AudioFile;
import lorrevel.musictrans.audio.AudioPipeline;
import lorrevel.musictrans.audio.AudioSettings;
import lorrevel.musictrans.license.LicenseInfo;
import lorrevel.musictrans.tempo.EffectsPanel;
import lorrevel.musictrans.tempo.LoopControls;
import lorrevel.musictrans.tempo.PlaybackControls;
import lorrevel.musictrans.tempo.SpectrumPanel;
import lorrevel.musictrans.tempo.TempoControl;
import lorrevel.musictrans.tempo.TrackPanel;
import lorrevel.musictrans.tempo.WaveformPanel;

public class MainWindow implements PlayerControls {

	private static final String TAG = MainWindow.class.getSimpleName();

	/**
	 * Package-visible so that UpdateCheckTask can parent its dialog on it.
	 */
	Shell shell;
	
	private SpectrumPanel spectrumPanel;
	/**
	 * Package-visible because AnalyzeTask, ShowResultRunnable and WindowProgressCallback update
	 * these panels directly.
	 */
	WaveformPanel waveformPanel;
	TrackPanel trackPanel;
	private PlaybackControls playbackControls;
	private LoopControls loopControls;
	private EffectsPanel effectsPanel;
	private TempoControl tempoControl;

	private AudioFile currentTrack;
	/**
	 * Created for each track in openTrack and handed to every new pipeline; null until a track is
	 * opened.
	 */
	private AudioSettings settings;
	
	/**
	 * Kept after stop. start reuses it only while isRunning is true and otherwise builds a new
	 * one.
	 */
	private AudioPipeline player;
	
	// buffer filled by the native library with the license salt
	static final byte [] SALT = new byte[35];
	
	/**
	 * Set by the license callbacks and read by ShowResultRunnable to choose which track and
	 * message to show.
	 */
	boolean licenseFault = false;
	private boolean resultShown = false;
	
	public MainWindow(Display display) {
		shell = new Shell(display);
		shell.setText("MusicTrans");
		shell.setBackground(SwtUtils.parseColor("#202020"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		try {
			Image [] images = SwtUtils.loadImages(display, "res/images/musictrans_{size}.png");
			shell.setImages(images);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 24;
		layout.marginHeight = 24;		
		shell.setLayout(layout);

		trackPanel = new TrackPanel(shell, this);
		SwtUtils.fillHorizontal(trackPanel.getContainer());
		SwtUtils.setWidthHint(trackPanel.getContainer(), 1024);
		
		waveformPanel = new WaveformPanel(shell, this);
		SwtUtils.fillBoth(waveformPanel.getContainer());
		
		spectrumPanel = new SpectrumPanel(shell);
		SwtUtils.fillHorizontal(spectrumPanel.getPanel());

		Composite buttonRow = new Composite(shell, SWT.NONE);
		buttonRow.setLayout(new GridLayout(3, true));
		SwtUtils.fillHorizontal(buttonRow);

		playbackControls = new PlaybackControls(buttonRow, this);
		
		effectsPanel = new EffectsPanel(buttonRow, this);
		GridData effectsLayoutData = new GridData();
		effectsLayoutData.grabExcessHorizontalSpace = true;
		effectsLayoutData.horizontalAlignment = SWT.CENTER;
		effectsPanel.getContainer().setLayoutData(effectsLayoutData);
		
		loopControls = new LoopControls(buttonRow, this, waveformPanel);		
		GridData loopLayoutData = new GridData();
		loopLayoutData.grabExcessHorizontalSpace = true;
		loopLayoutData.horizontalAlignment = SWT.END;
		loopControls.getPanel().setLayoutData(loopLayoutData);
		
		tempoControl = new TempoControl(shell, this);
		SwtUtils.fillHorizontal(tempoControl.getControl());
		
		// Files can be dropped only onto the track panel, and FileDropListener narrows the
		// operation to copy.
		DropTarget target = new DropTarget(trackPanel.getContainer(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
		final FileTransfer instance = FileTransfer.getInstance();
		target.setTransfer(new Transfer[] { instance });
		target.addDropListener(new FileDropListener(this, instance));
		
		// Runs only after every panel exists, because reset touches each of them.
		reset();
		
		(new UpdateCheckTask(this)).submit();
	}

	@Override
	public final void openFile(String path) {
		if (path == null) return;
		
		// Playback stops and currentTrack is cleared before loading starts, and reset then
		// refreshes the panels against the cleared state.
		stop();
		
		currentTrack = null;
		reset();
		
		File file = new File(path);
		final String fileName = file.getName();
		trackPanel.updateTitle(fileName);

		// As loading progresses, the callback rewrites the title with the file name and a
		// percentage.
		final RangeCheck callback = new WindowProgressCallback(this, fileName);
	    (new LoadFileTask(this, path, callback)).submit();
	}

	/**
	 * Called once a track is loaded. Analysis runs here synchronously, on the calling thread,
	 * rather than through submit(). A null track leaves the current state unchanged.
	 */
	public final void openTrack(AudioFile track) {
		if (track == null) return;
		
		currentTrack = track;
		settings = new AudioSettings(track, 250L);
		AnalyzeTask analyze = new AnalyzeTask(this, track);
		try {
			Object data = analyze.execute();
			analyze.onResult(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void show() {
		shell.pack();
		SwtUtils.centerOnScreen(shell);
		shell.open();
		// Blocks until the window closes; stop then halts any playback and the spectrum.
		SwtUtils.runEventLoop(shell);
		stop();
	}

	// playback controls
	
	// PlayerControls
	@Override
	public final void start() {
		// A running pipeline is paused or resumed. Otherwise a fresh one is built from the current
		// settings and the track's sample rate and channels.
		if (player != null && player.isRunning()) {
			player.togglePause();
		}
		else {
			player = new AudioPipeline(settings, 4096, currentTrack.getSampleRate(), currentTrack.getChannels());
			player.setListener(new PositionForwarder(this));	
			spectrumPanel.start();
			try {
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
				// The track cannot be played: playback and the spectrum stop, and the user is told.
				stop();
				SwtUtils.showMessage(shell, shell.getText(), e.toString());
			}			
		}
	}
	
	// PlayerControls
	@Override
	public final void stop() {
		// The spectrum stops through a static call, so this works even before any pipeline exists.
		SpectrumPanel.stopRunning();
		if (player != null) player.stop();
	}

	// PlayerControls
	@Override
	public final AudioSettings getSettings() {
		return settings;
	}		

	@Override
	public final AudioPipeline getOutput() {
		return player;
	}		

	// PlayerControls
	@Override
	public final void seek(int position) {
		settings.seek(position);
	}

	// PlayerControls
	@Override
	public final void setTempo(int tempo) {
		settings.setTempo(tempo);
	}

	public final void showPosition(int value) {
		waveformPanel.setPosition(value); 
	}
	
	// PlayerControls
	@Override
	public final AudioFile getCurrentFile() {
		return currentTrack;
	}

	// PlayerControls
	@Override
	public final boolean isPlaying() {
		return licenseFault;
	}

	// PlayerControls
	@Override
	public final void reset() {
		// Called from the constructor, openFile, AnalyzeTask and ShowResultRunnable to refresh
		// every panel.
		playbackControls.refreshButtons();
		loopControls.refreshButtons();
		effectsPanel.refresh();
		tempoControl.updateEnabled();
		trackPanel.refresh();
		waveformPanel.updateEnabled();
	}
	
	// PlayerControls
	@Override
	public final int getSampleRate() {
		return currentTrack.getSampleRate();
	}
	
	// PlayerControls
	@Override
	public final int getChannels() {
		return currentTrack.getChannels();
	}

	// PlayerControls
	@Override
	public final void setRepeat(boolean showErrors) {
		(new LicenseTask(this, showErrors)).submit();
	}

	/**
	 * Called from LicenseResultHandler when the check fails. The code is later inserted into the
	 * error message when showErrors is set.
	 */
	protected final void onLicenseFault(String code, boolean showErrors) {
		Log.log(TAG, "onLicenseFault " + code);
		licenseFault = true;
		showLicenseResult(code, showErrors);
	}

	protected final void onLicenseActivated(LicenseInfo info, boolean showErrors) {
		licenseFault = false;
		// The user, key and device codes from the check are handed to the native library.
		NativeInterface.licSetCustomLicenseInfo(info.getUserId(), info.getKeyCode(), info.getDeviceCode());	
		showLicenseResult("", showErrors);
	}
	
	private void showLicenseResult(final String code, final boolean showDialog) {
		resultShown = true;
		// asyncExec queues the runnable on the display's UI thread, so the widgets are touched
		// there even when the callback arrives on another thread.
		shell.getDisplay().asyncExec(new ShowResultRunnable(this, showDialog, code));			
	}

	// PlayerControls
	@Override
	public final boolean isLooping() {
		return resultShown;
	}
}
