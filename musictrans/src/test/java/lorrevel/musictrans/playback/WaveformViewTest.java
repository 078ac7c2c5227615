/*
 * Writes a 20-second project to disk as a javax.sound WAV plus its JSON description, analyses it
 * into levels, and drives a WaveformView in a shell with synthetic mouse and paint events.
 * PlayerControls is a dynamic proxy that answers only getCurrentFile, and a LoopBarListener logs
 * each loop marker change. The tests therefore check either the reported sample positions or the
 * painted pixels.
 */
package lorrevel.musictrans.playback;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.audio.AudioData;
import lorrevel.musictrans.audio.AudioFile;

/**
 * A 20 s track at 8000 Hz stereo gives 2000 ticks, 200 pixels at zoom 10, in a view 100 wide.
 */
public class WaveformViewTest {
    private static final int RATE = 8000, CHANNELS = 2, SECONDS = 20, WIDTH = 100, HEIGHT = 80;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Shell shell;
    private WaveformView view;
    private final List<String> reports = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Points user.home at a fresh temporary folder, so anything written under home lands
        // there.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        File dir = tmp.newFolder("project");
        int frames = RATE * SECONDS;
        ByteBuffer pcm = ByteBuffer.allocate(frames * CHANNELS * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // A sine advancing 0.3 radians per sample, whose amplitude ramps from 0 toward 12000
            // within each second and restarts every second; both channels get the same value.
            short s = (short) (Math.sin(i * 0.3) * 12000 * (i % RATE) / RATE);
            for (int c = 0; c < CHANNELS; c++) pcm.putShort(s);
        }
        // the 44-byte header the loader writes
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm.array()),
                new AudioFormat(RATE, 16, CHANNELS, true, false), frames),
                AudioFileFormat.Type.WAVE, new File(dir, "track.wav"));
        // length is the PCM size in bytes, 160000 frames × 4 = 640000, and time is in
        // milliseconds.
        String json = "{\"title\":\"t\",\"artist\":\"\",\"album\":\"\",\"freq\":" + RATE + ",\"length\":"
                + pcm.capacity() + ",\"time\":" + SECONDS * 1000 + ",\"channels\":" + CHANNELS + "}";
        Files.write(new File(dir, "track.json").toPath(), json.getBytes("UTF-8"));
        final AudioFile file = new AudioFile(new File(dir, "track.json"));
        file.load();
        AudioData data = new AudioData(file);
        data.analyze();
        // One level per 10 ms gives 2000 levels for 20 s, allowing one either way.
        assertEquals(SECONDS * 100, data.getLevels().length, 1);

        PlayerControls controls = (PlayerControls) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PlayerControls.class },
                (proxy, method, args) -> method.getName().equals("getCurrentFile") ? file : null);
        shell = new Shell(Display.getDefault());
        view = new WaveformView(shell);
        view.setBounds(0, 0, WIDTH, HEIGHT);
        view.setOverlay(new WaveformOverlay(shell));
        view.setAudio(controls, data);
        view.setZoom(10);
        view.setLoopListener(new LoopBarListener() {
            public void onLoopStartChanged(int sample) { reports.add("start " + sample); }
            public void onLoopEndChanged(int sample) { reports.add("end " + sample); }
        });
    }

    @After
    public void tearDown() {
        shell.dispose();
    }

    private void mouse(int type, int x, int y) {
        Event e = new Event();
        // Moves are sent with no button held; presses and releases use button 1.
        e.button = type == SWT.MouseMove ? 0 : 1;
        e.x = x;
        e.y = y;
        view.notifyListeners(type, e);
    }

    @Test
    public void dragOutsideHandlesScrollsAndHandlesFollow() {
        // Pressing at x 60 hits no marker handle, so the drag to x 10 pans the view by 50 pixels
        // instead of moving a marker.
        mouse(SWT.MouseDown, 60, 50);
        mouse(SWT.MouseMove, 10, 50);
        mouse(SWT.MouseUp, 10, 50);
        // scrolled 50 pixels: 7 s = 112000 interleaved samples = tick 700 is drawn at pixel 20; its
        // handle spans x -12..28, y 0..30
        view.setStartMarker(7 * RATE * CHANNELS);
        mouse(SWT.MouseDown, 15, 10);
        mouse(SWT.MouseMove, 30, 10);
        // The handle is grabbed 5 pixels left of its marker, yet the marker ends under the pointer
        // at 30 rather than at 35, so a drag places it at the pointer instead of shifting it by
        // the movement.
        mouse(SWT.MouseUp, 30, 10);
        // pixel 30 = tick 800 = 8000 ms = 128000 samples
        assertEquals("[start 128000]", reports.toString());
    }

    @Test
    public void pressesWhereNoLoopIsSetGrabNoHandle() {
        // the unset markers' hit boxes would lie at x -1: start at the top, end at the bottom
        for (int y : new int[] { 5, HEIGHT - 5 }) {
            // x 2 is within reach of those boxes, and still no report may follow the drag.
            mouse(SWT.MouseDown, 2, y);
            mouse(SWT.MouseMove, 30, y);
            mouse(SWT.MouseUp, 30, y);
        }
        assertEquals("[]", reports.toString());
    }

    @Test
    public void cursorBeyondWindowScrollsIntoView() {
        // 15 s = tick 1500 = pixel 150, outside the first 100 pixels
        view.setSamplePosition(15 * RATE * CHANNELS);
        // The painted cursor must land inside the 100 visible columns, so setting the position has
        // to scroll the view.
        int x = cursorColumn();
        assertTrue("cursor at " + x, x >= 0 && x < WIDTH);
    }

    /**
     * Paints the view into an image and returns the column holding the light cursor, or -1.
     */
    private int cursorColumn() {
        Image image = new Image(shell.getDisplay(), WIDTH, HEIGHT);
        GC gc = new GC(image);
        Event e = new Event();
        e.gc = gc;
        e.width = WIDTH;
        e.height = HEIGHT;
        // A Paint event carrying the image's GC makes the view's paint listener draw into the
        // image instead of onto the screen.
        view.notifyListeners(SWT.Paint, e);
        gc.dispose();
        ImageData pixels = image.getImageData();
        image.dispose();
        int found = -1;
        for (int x = 0; x < WIDTH && found < 0; x++) {
            // Only the row two pixels above the bottom is scanned; palette.getRGB converts the
            // pixel whether the image data is direct or indexed.
            RGB rgb = pixels.palette.getRGB(pixels.getPixel(x, HEIGHT - 2));
            if (rgb.red > 200 && rgb.green > 200 && rgb.blue > 200) found = x;
        }
        return found;
    }
}
