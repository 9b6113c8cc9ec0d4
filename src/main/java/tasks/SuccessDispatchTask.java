/*
 * Runnable that, when an executor runs it, passes the task's result to the dispatcher's current
 * success listener. It holds the dispatcher's lock, so the listener cannot be swapped or cleared
 * during the call.
 */
package tasks;

/**
 * Calls the success listener of a dispatcher on the executor's thread.
 */
public final class SuccessDispatchTask implements Runnable {
    public final SuccessListenerDispatcher dispatcher;
    public final Task task;

    /**
     * Only stores both references; nothing is delivered until run is called.
     */
    public SuccessDispatchTask(SuccessListenerDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        // Runs under the dispatcher's lock. The listener is checked again because it may have
        // been cleared after this task was queued.
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onSuccess(task.getResult());
            }
        }
    }
}
