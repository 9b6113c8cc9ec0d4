/*
 * Read-only outcome of finished work: cancel and success flags, plus either a result or an
 * exception.
 */
package tasks;

/**
 * A finished piece of work handed to the dispatchers: its outcome and its result or exception.
 */
public interface Task {
    boolean isCanceled();

    boolean isSuccessful();

    Exception getException();

    Object getResult();
}
