/*
 * Passes only tasks that report success: any other task is dropped, and otherwise a
 * SuccessDispatchTask is posted to the executor when a listener is set. The null check under the
 * lock only avoids posting work when there is no listener to call.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 *监听成功的结果并分发
 */
public final class SuccessListenerDispatcher implements OnCompleteListener {
	/**
	 *用于执行监听器回调的执行器
	 */
	public final Executor executor;

	public final Object lock = new Object();

	@Nullable
	@GuardedBy("lock")
	//任务成功时要回调的监听器
	public OnSuccessListener listener;

	/**
	 *创建新的成功侦听器分派程序。
	 *
	 */
	public SuccessListenerDispatcher(Executor executor, OnSuccessListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	//当任务完成时，调用此方法分派回调监听器。
	public final void onComplete(Task task) {
		//该回调仅适用于成功的任务。
		//如果取消或失败，则忽略该调用。
		if (!task.isSuccessful()) {
			return;
		}

		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}

		executor.execute(new SuccessDispatchTask(this, task));
	}
}
