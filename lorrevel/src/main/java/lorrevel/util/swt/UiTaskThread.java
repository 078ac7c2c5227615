/*
 * Takes UiTasks from the tasks list in submit order, runs execute on this thread, and posts
 * onResult or onError to the display's UI thread. UiTask.submit appends under the list's lock and
 * notifies; stopThread clears running and interrupts the wait.
 */
package lorrevel.util.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Single-threaded operation queue
 * Prevents default Java / SWT paralelization
 * 
 *
 */
public final class UiTaskThread extends Thread {
    List tasks = new ArrayList();
    private boolean running = true;
    private Display display;
    
    public UiTaskThread(Display display) {
        this.display = display;
    }
    
    public final void run() {
        while (running) {
            synchronized(tasks) {
                if (tasks.size() == 0) try { 
                    tasks.wait(); 
                } catch (InterruptedException e) {
                    break;
                }
                
                if (!running) break;
                
                // Covers a wake-up with nothing queued.
                if (tasks.size() == 0) continue;
                
                UiTask task = (UiTask) tasks.get(0);
                tasks.remove(0);
                try {
                    // execute runs while the tasks lock is held, so submit blocks until the
                    // current task finishes.
                    final Object result = task.execute();
                    display.asyncExec(new SuccessRunnable(this, task, result));
                } catch (final Exception e) {
                    display.asyncExec(new ErrorRunnable(this, task, e));
                }
            }
        }
    }

    public final void stopThread() {
        synchronized(tasks) {
            running = false;
            interrupt();
        }
    }
}
