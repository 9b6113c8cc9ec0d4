/*
 * Failure callback that receives only the Exception, not the Task.
 */
package tasks;

// The caller's listener for a failed task, run by FailureListenerDispatcher.
public interface OnFailureListener {
    void onFailure(Exception e);
}
