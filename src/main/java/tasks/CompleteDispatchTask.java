/*
 * Runs on the dispatcher's executor and calls the dispatcher's completion callback with the task,
 * holding the dispatcher's lock so the listener cannot change between the null check and the call.
 */
package tasks;

/**
 *一个类的内部任务，该任务调用另一线程上的监听器。
 */
public final class CompleteDispatchTask implements Runnable {
	public final CompleteListenerDispatcher dispatcher;
	public final Task task;

	public CompleteDispatchTask(CompleteListenerDispatcher dispatcher, Task task) {
		this.dispatcher = dispatcher;
		this.task = task;
	}

    @Override
    public final void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onComplete(task);
            }
        }
    }
}
