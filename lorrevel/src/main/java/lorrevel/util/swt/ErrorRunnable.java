/*
 * UiTaskThread posts this through Display.asyncExec. On the UI thread it hands the caught
 * exception to the task's onError and prints anything onError throws.
 */
package lorrevel.util.swt;

final class ErrorRunnable implements Runnable {
    private UiTask task;
    private Exception error;
    ErrorRunnable(UiTaskThread taskThread, UiTask task, Exception error) {
        this.task = task; this.error = error;
    }
    public final void run() {
        try {
            task.onError(error);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
