/*
 * Forwards every task completion, whatever the outcome, to an OnCompleteCallback by posting a
 * CompleteDispatchTask to the given executor. The listener is checked under the lock here to skip
 * posting when none is set, and checked again in the posted task because the public field may
 * change meanwhile.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 *监听任务完成事件并将该事件分派给回调监听器的类
 */
public final class CompleteListenerDispatcher implements OnCompleteListener {
	/**
	 *用于执行onComplete（Task）调用的执行器
	 */
	public final Executor executor;

	public final Object lock = new Object();

	@Nullable
	@GuardedBy("lock")
	public OnCompleteCallback listener;

	/**
	 *创建新的完整监听器分派程序。
	 *
	 */
	public CompleteListenerDispatcher(Executor executor, OnCompleteCallback listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	//当任务完成时，调用此方法分派回调监听器。
	public final void onComplete(Task task) {
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}

		executor.execute(new CompleteDispatchTask(this, task));
	}
}
