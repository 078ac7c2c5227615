package lorrevel.musictrans.playback;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.ColorStyle;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.audio.AudioData;
import lorrevel.musictrans.audio.AudioFile;
import lorrevel.musictrans.audio.TickRate;

/**
 * Draws the track envelope at a zoom of ticks per pixel, the play cursor, the time and the loop
 * handles. Positions come in as interleaved sample offsets; the LoopBar works in ms, so the view
 * converts both ways. A drag outside the handles scrolls the view.
 */
public class WaveformView extends StatefulCanvas {
    static {
        WaveformView.class.getSimpleName();
    }
    private ColorStyle backgroundColor;
    private ColorStyle envelopeColor;
    private ColorStyle cursorColor;
    private LoopBar loopBar;
    private TimeDisplay timeDisplay;
    private WaveformOverlay overlay;
    private LoopBarListener loopListener;
    /**
     * Envelope values 0..1, one per tick; null while no audio is loaded.
     */
    private float[] levels;
    /**
     * Interleaved samples per second (sample rate times channels); 0 while no audio is loaded.
     */
    private int samplesPerSecond;
    private int channels;
    private int zoom = 10;
    /**
     * First pixel column of the track shown at x = 0: pixel x shows ticks (offset + x) * zoom ...
     */
    private int offset;
    // written by the playback thread, read when painting
    private volatile int samplePosition;
    private volatile int timeMs;
    /**
     * The sample position the view last scrolled to; the view follows the cursor only when it moved.
     */
    private int followedPosition;
    private boolean handleDrag;
    private boolean scrollDrag;
    private int dragX;
    private int dragOffset;

    public WaveformView(Composite parent) {
        // Nothing clears the widget, so onPaint first fills the whole bounds.
        super(parent, SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
        this.backgroundColor = new ColorStyle("#202020");
        this.envelopeColor = new ColorStyle("#FF7260AB");
        this.cursorColor = new ColorStyle("#FFF0F0F0");
        this.timeDisplay = new TimeDisplay(this);
        this.loopBar = new LoopBar(this);
        // Using zoom as the LoopBar scale keeps its ticks per pixel equal to the envelope's.
        this.loopBar.setScale(zoom);
        // Set here, so a listener is present before any handle drag can end in LoopBar.mouseUp.
        this.loopBar.setListener(new MarkerForwarder());
    }

    public final void setOverlay(WaveformOverlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Shows new audio from the start; the rate and channels come from the controller's current file.
     */
    public final void setAudio(PlayerControls controller, AudioData data) {
        AudioFile file = controller.getCurrentFile();
        this.channels = file == null ? 0 : file.getChannels();
        this.samplesPerSecond = file == null ? 0 : file.getSampleRate() * channels;
        // levels is non-null only when samplesPerSecond > 0; toMs and toSample rely on that and
        // are reached only when levels is set.
        this.levels = data == null || samplesPerSecond <= 0 ? null : data.getLevels();
        this.samplePosition = 0;
        this.timeMs = 0;
        this.followedPosition = 0;
        this.loopBar.reset();
        setOffset(0);
    }

    public final void setZoom(int ticksPerPixel) {
        // At least 1, so trackWidth and the cursor position never divide by zero.
        this.zoom = Math.max(1, ticksPerPixel);
        this.loopBar.setScale(zoom);
        // Re-clamps the offset, since the track width in pixels changes with the zoom.
        setOffset(offset);
    }

    /**
     * Can be called from any thread.
     */
    public final void setSamplePosition(int sample) {
        this.samplePosition = sample;
        redrawLater();
    }

    /**
     * Can be called from any thread.
     */
    public final void setTimePosition(int ms) {
        this.timeMs = ms;
        redrawLater();
    }

    /**
     * Receives the loop handles' new positions as sample offsets.
     */
    public final void setLoopListener(LoopBarListener listener) {
        this.loopListener = listener;
    }

    public final void setStartMarker(int sample) {
        // Ignored while no audio is loaded, since toMs would divide by zero.
        if (levels != null) loopBar.setLoopStart(toMs(sample));
    }

    public final void setEndMarker(int sample) {
        if (levels != null) loopBar.setLoopEnd(toMs(sample));
    }

    /**
     * Removes both loop handles.
     */
    public final void reset() {
        loopBar.reset();
    }

    /**
     * Example: 88200 samples at 44100 Hz stereo give 1000 ms.
     */
    private int toMs(long sample) {
        // In long, because sample * 1000 passes the int range after about 2.1 million samples,
        // roughly 24 s at 44100 Hz stereo.
        return (int) (sample * 1000L / samplesPerSecond);
    }

    /**
     * Rounds up to whole frames, so converting back with toMs gives the same ms.
     */
    private int toSample(int ms) {
        // Example at 44100 Hz stereo: 1 ms gives (44100 + 999) / 1000 = 45 frames, 90 samples, and
        // toMs(90) is 1 again.
        long frames = ((long) ms * (samplesPerSecond / channels) + 999) / 1000;
        return (int) (frames * channels);
    }

    private int trackWidth() {
        // Rounds up, so a partly used last column still counts: 105 ticks at zoom 10 give 11
        // pixels.
        return levels == null ? 0 : (levels.length + zoom - 1) / zoom;
    }

    /**
     * Clamps the offset to the track and keeps the LoopBar in step.
     */
    private void setOffset(int pixels) {
        this.offset = clamp(pixels, getContentWidth());
        loopBar.setOffset(offset);
    }

    private int clamp(int pixels, int width) {
        // min is applied before max, so a track narrower than the view gives offset 0.
        return Math.max(0, Math.min(pixels, trackWidth() - width));
    }

    /**
     * Scrolls when the cursor moved out of the visible window, leaving it a tenth of the width in.
     */
    private void followCursor(int position, int cursorTick, int width) {
        // Following only a moved position lets a manual scroll stand until playback advances;
        // never during a scroll drag.
        if (position == followedPosition || scrollDrag || width <= 0) return;
        followedPosition = position;
        int x = cursorTick / zoom - offset;
        if (x < 0 || x >= width) {
            // Example: a width of 500 leaves the cursor 50 px from the left edge.
            setOffset(cursorTick / zoom - width / 10);
        }
    }

    @Override
    protected final void onPaint(PaintEvent e) {
        GC gc = e.gc;
        Rectangle bounds = getBounds();
        backgroundColor.apply(gc);
        gc.fillRectangle(0, 0, bounds.width, bounds.height);
        // Read once, so the whole paint uses the same array even if setAudio replaces it.
        float[] levels = this.levels;
        if (levels == null) {
            if (overlay != null) overlay.setWindow(0, 0, 0, 0);
            return;
        }

        int width = getContentWidth();
        int height = getContentHeight();
        // The volatile position is read once, so following, the cursor line and the overlay agree.
        int position = samplePosition;
        int cursorTick = toMs(position) / TickRate.msPerTick;
        followCursor(position, cursorTick, width);
        // the width may have changed since the offset was set
        if (offset != clamp(offset, width)) setOffset(offset);

        int middle = padding.y + height / 2;
        envelopeColor.apply(gc);
        for (int x = 0; x < width; x++) {
            // Each pixel column covers zoom ticks and shows their peak.
            int first = (offset + x) * zoom;
            if (first >= levels.length) break;
            float level = 0;
            for (int tick = first; tick < first + zoom && tick < levels.length; tick++) {
                level = Math.max(level, levels[tick]);
            }
            // A level of 1 reaches half the height each way; the +1 keeps a 1 px line for silence.
            int h = (int) (level * height / 2);
            gc.fillRectangle(padding.x + x, middle - h, 1, 2 * h + 1);
        }

        int cursorX = cursorTick / zoom - offset;
        if (cursorX >= 0 && cursorX < width) {
            cursorColor.apply(gc);
            gc.drawLine(padding.x + cursorX, padding.y, padding.x + cursorX, padding.y + height);
        }
        if (overlay != null) {
            // The overlay works in ticks, and levels has one entry per tick.
            overlay.setWindow(levels.length, offset * zoom, width * zoom, cursorTick);
        }
        // Drawn last, so the loop handles and time sit over the envelope and cursor.
        loopBar.paint(e);
        timeDisplay.drawTime(e, timeMs);
    }

    /**
     * A press on a handle starts a handle drag; anywhere else it starts scrolling.
     */
    @Override
    protected final void onPressed(MouseEvent e) {
        super.onPressed(e);
        handleDrag = false;
        scrollDrag = false;
        // Only the left button drags, and nothing is draggable while no audio is loaded.
        if (e.button != 1 || levels == null) return;
        handleDrag = loopBar.mouseDown(e);
        scrollDrag = !handleDrag;
        dragX = e.x;
        dragOffset = offset;
    }

    @Override
    protected final void onMouseMove(MouseEvent e) {
        if (handleDrag) {
            loopBar.mouseDrag(e);
        } else if (scrollDrag) {
            // Dragging right lowers the offset, so the track follows the pointer.
            setOffset(dragOffset + dragX - e.x);
        }
    }

    @Override
    protected final void onClick(MouseEvent e) {
        super.onClick(e);
        // Only here does a finished handle drag reach the loop listener.
        if (handleDrag) loopBar.mouseUp();
        handleDrag = false;
        scrollDrag = false;
    }

    @Override
    protected final void onDispose() {
        backgroundColor.dispose();
        envelopeColor.dispose();
        cursorColor.dispose();
    }

    /**
     * Turns the ms a handle drag reports into sample offsets for the loop listener.
     */
    private final class MarkerForwarder implements LoopBarListener {
        @Override
        public void onLoopStartChanged(int timeMs) {
            // The levels check keeps toSample from dividing by zero channels.
            if (loopListener != null && levels != null && timeMs >= 0) loopListener.onLoopStartChanged(toSample(timeMs));
        }

        @Override
        public void onLoopEndChanged(int timeMs) {
            if (loopListener != null && levels != null && timeMs >= 0) loopListener.onLoopEndChanged(toSample(timeMs));
        }
    }
}
