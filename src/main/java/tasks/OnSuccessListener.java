/*
 * Success callback that receives only the task's result object.
 */
package tasks;

// The caller's listener for a successful task's result, run by SuccessListenerDispatcher.
public interface OnSuccessListener {
    void onSuccess(Object result);
}
