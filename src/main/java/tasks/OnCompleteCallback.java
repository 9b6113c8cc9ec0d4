/*
 * Callback that receives the finished Task whatever its outcome.
 */
package tasks;

// The caller's listener for any finished task, run by CompleteListenerDispatcher.
public interface OnCompleteCallback {
    void onComplete(Task task);
}
