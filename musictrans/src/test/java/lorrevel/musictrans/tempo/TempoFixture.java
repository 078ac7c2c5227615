package lorrevel.musictrans.tempo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleBinaryOperator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.PlayerControls;
import lorrevel.musictrans.audio.*;
import lorrevel.util.swt.StatefulCanvas;

/**
 * A hidden owner shell and a PlayerControls that logs every call but the two getters, which
 * answer settings/output (null unless a test sets them).
 */
abstract class TempoFixture implements InvocationHandler {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit creates an instance per test, so each test gets its own shell, disposed in closeShell.
	 */
	final Shell shell = new Shell(Display.getDefault());
	final List<String> calls = new ArrayList<>();
	AudioSettings settings;
	AudioPipeline output;
	final PlayerControls controls = (PlayerControls) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { PlayerControls.class }, this);

	/** The dialogs' effects stay on in the native layer until switched off. */
	@After
	public void closeShell() {
		shell.dispose();
		NativeInterface.dspVoiceRemovalEnable(0);
		NativeInterface.dspPanning(false, false, 50);
		NativeInterface.dspEQEnable(0);
	}

	public Object invoke(Object proxy, Method m, Object[] args) {
		// The two getters are left out of calls, so calls holds only actions.
		if (m.getName().equals("getSettings")) return settings;
		if (m.getName().equals("getOutput")) return output;
		calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
		Class<?> r = m.getReturnType();
		// Primitive returns need a boxed value or the proxy throws on unboxing; only boolean and
		// int are covered, other primitives still get null.
		return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
	}

	/** Settings of a stereo 8000 Hz project of 10000 frames, loaded from its json. */
	AudioSettings projectSettings() throws Exception {
		File json = new File(tmp.getRoot(), "song.json");
		// 40000 bytes / (2 channels × 2 bytes) = 10000 frames; 10000 / 8000 = 1.25 s = 1250 ms.
		Files.write(json.toPath(), "{\"freq\":8000,\"length\":40000,\"time\":1250,\"channels\":2}".getBytes());
		AudioFile file = new AudioFile(json);
		file.load();
		return new AudioSettings(file, 0);
	}

	/** Settings of a stereo Tracks.RATE project of the given sound. */
	AudioSettings tone(double seconds, DoubleBinaryOperator sound) throws Exception {
		short[] pcm = Tracks.track(Tracks.RATE, seconds, sound);
		return new AudioSettings(Tracks.project(tmp.getRoot(), "tone", Tracks.RATE, 2, pcm), 0);
	}

	static void click(StatefulCanvas c) {
		c.setEnabled(true);
		// Listeners are notified directly with empty events, so the press and release land at 0,0.
		c.notifyListeners(SWT.MouseDown, new Event());
		c.notifyListeners(SWT.MouseUp, new Event());
	}

	static <T> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			// Depth-first in child order, so get(i) follows the widget tree; a matching
			// composite's own children are searched too.
			if (c instanceof Composite) found.addAll(find((Composite) c, type));
		}
		return found;
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		// Looks only at the runtime class, so a field declared in a superclass throws
		// NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Runs open, which blocks while a dialog of the owner shell is open; from that dialog's event
	 * loop, runs body on it and closes it. Returns its title, or null if none opened.
	 */
	String inDialog(Runnable open, Consumer<Shell> body) throws Throwable {
		// Arrays, because the lambda can only capture effectively final locals: seen[0] holds the
		// title, seen[1] whatever body threw.
		Object[] seen = new Object[2];
		boolean[] done = { false };
		// Runs when the event loop of the open dialog dispatches it; if open never runs a loop,
		// done makes the later run return without acting.
		shell.getDisplay().asyncExec(() -> {
			if (done[0] || shell.isDisposed() || shell.getShells().length == 0) return;
			Shell dialog = shell.getShells()[0];
			seen[0] = dialog.getText();
			try {
				body.accept(dialog);
			} catch (Throwable t) {
				seen[1] = t;
			} finally {
				// Disposed in finally, so open returns even when body fails.
				dialog.dispose();
			}
		});
		open.run();
		done[0] = true;
		// Rethrown on the test thread once open has returned.
		if (seen[1] != null) throw (Throwable) seen[1];
		return (String) seen[0];
	}
}
