/*
 * Submits five tasks to a UiTaskThread that is installed as UiTask's static queue before it
 * starts. It then pumps the display until five callbacks arrive or ten seconds pass. A callback
 * that runs off the test thread logs "off ui", which breaks the expected list.
 */
package lorrevel.util.swt;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** UiTaskThread runs tasks in submission order and hands results and errors to the UI thread. */
public class UiTaskTest {

	@Test
	public void resultsAndErrorsArriveOnTheUiThreadInSubmissionOrder() throws Exception {
		Display display = Display.getDefault();
		Thread ui = Thread.currentThread();
		List<String> log = Collections.synchronizedList(new ArrayList<>());
		UiTaskThread queue = new UiTaskThread(display);
		UiTask.queue = queue;
		try {
			// submitted before the thread starts, so all five are waiting in the queue together
			for (int i = 0; i < 5; i++) {
				final int n = i;
				new UiTask() {
					public Object execute() {
						if (n == 2) throw new IllegalStateException("fail" + n);
						return "ok" + n;
					}

					public void onResult(Object output) {
						log.add(output + (Thread.currentThread() == ui ? "" : " off ui"));
					}

					public void onError(Exception e) {
						log.add(e.getMessage() + (Thread.currentThread() == ui ? "" : " off ui"));
					}
				}.submit();
			}
			queue.start();
			long deadline = System.currentTimeMillis() + 10000;
			while (log.size() < 5 && System.currentTimeMillis() < deadline) {
				// Pumping lets the queued callbacks run on this thread; the loop sleeps only when
				// nothing was dispatched.
				if (!display.readAndDispatch()) Thread.sleep(5);
			}
			assertEquals(Arrays.asList("ok0", "ok1", "fail2", "ok3", "ok4"), log);
		} finally {
			queue.stopThread();
			queue.join(2000);
			// Cleared so the stopped queue does not leak into later tests.
			UiTask.queue = null;
		}
	}
}
