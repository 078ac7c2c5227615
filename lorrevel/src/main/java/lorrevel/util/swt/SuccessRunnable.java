/*
 * UiTaskThread posts this through Display.asyncExec. On the UI thread it passes the task's result
 * to onResult and prints anything onResult throws.
 */
package lorrevel.util.swt;

final class SuccessRunnable implements Runnable {
    private UiTask task;
    private Object result;
    SuccessRunnable(UiTaskThread taskThread, UiTask task, Object result) {
        this.task = task; this.result = result; 
    }
    public final void run() {
        try {
            task.onResult(result);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
