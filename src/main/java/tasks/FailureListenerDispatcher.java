/*
 * Passes only failed tasks to an OnFailureListener: cancelled and successful tasks are dropped,
 * and otherwise a FailureDispatchTask is posted to the executor unless no listener is set. The
 * posted task checks the listener again under the same lock before calling it.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 *侦听失败的结果并将其分派到回调侦听器的类
 */
public final class FailureListenerDispatcher implements OnCompleteListener {
	/**
	 *用于执行onFailure（Exception）调用的执行器
	 */
	public final Executor executor;

	public final Object lock = new Object();

	@Nullable
	@GuardedBy("lock")
	/**
	 *当任务失败时要调用onFailure（Exception）的监听器
	 */
			public OnFailureListener listener;

	/**
	 *创建新的故障监听器分派程序。
	 *
	 */
	public FailureListenerDispatcher(Executor executor, OnFailureListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	//当任务完成时，调用此方法分派回调监听器。
	public final void onComplete(Task task) {
		//该回调仅失败。
		//如果成功或取消，则忽略该呼叫。
		if (task.isCanceled() || task.isSuccessful()) {
			return;
		}

		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}

		executor.execute(new FailureDispatchTask(this, task));
	}
}
