/*
 * Runs on the dispatcher's executor and, under the dispatcher's lock, passes the task's exception
 * to the failure listener; checkNotNull throws if the task has no exception.
 */
package tasks;

/**
 *一个类的内部任务，该任务调用另一线程上的监听器。
 */
public final class FailureDispatchTask implements Runnable {
	public final FailureListenerDispatcher dispatcher;
	public final Task task;

	public FailureDispatchTask(FailureListenerDispatcher dispatcher, Task task) {
		this.dispatcher = dispatcher;
		this.task = task;
	}

    @Override
    public final void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onFailure(com.google.android.gms.common.internal.Preconditions.checkNotNull(task.getException()));
            }
        }
    }
}
