package lorrevel.util.swt;

/**
 * Operation executed on the task queue thread. The result or error is
 * delivered asynchronously on the UI thread
 */
public abstract class UiTask {
    /**
     * Must be set before the first submit. It is shared by every task.
     */
    public static UiTaskThread queue;

    public abstract Object execute();

    public abstract void onResult(Object output);
    
    public void onError(Exception e) {
        e.printStackTrace();
    }
    
    /**
     * Appends to the end, so tasks run in submission order.
     */
    public final void submit() {
        synchronized(queue.tasks) {
            queue.tasks.add(this);
            queue.tasks.notify();
        }
    }
    
}
