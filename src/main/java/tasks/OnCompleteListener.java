/*
 * Completion listener taking the finished Task, whether it succeeded, failed or was canceled.
 */
package tasks;

// Told when a task has finished, whatever its outcome.
public interface OnCompleteListener {
    void onComplete(Task task);
}
