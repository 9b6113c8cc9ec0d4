/*
 * Checks which listeners each task outcome reaches through the success, failure and complete
 * dispatchers, and that those calls go through the executor rather than running inline. The
 * executor here only queues runnables, so finish can first prove nothing was heard and then run
 * the queue. JUnit makes a new instance for each test, so queued and heard start empty every time.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class ListenerDispatchersTest {

    private final List<Runnable> queued = new ArrayList<>();
    /**
     * Only records the runnable, which defers every listener call until finish runs the queue by
     * hand.
     */
    private final Executor executor = queued::add;
    private final List<String> heard = new ArrayList<>();

    private List<OnCompleteListener> dispatchers() {
        // The order of this list sets the order in heard, so a success gives "success r" before
        // "complete".
        List<OnCompleteListener> list = new ArrayList<>();
        list.add(new SuccessListenerDispatcher(executor, result -> heard.add("success " + result)));
        list.add(new FailureListenerDispatcher(executor, e -> heard.add("failure " + e.getMessage())));
        list.add(new CompleteListenerDispatcher(executor, task -> heard.add("complete")));
        return list;
    }

    /** Tells every dispatcher; nothing is heard until the executor runs what was queued. */
    private List<String> finish(Task task) {
        for (OnCompleteListener dispatcher : dispatchers()) {
            dispatcher.onComplete(task);
        }
        // Fails if any dispatcher called its listener on the calling thread instead of queueing
        // it.
        assertEquals(0, heard.size());
        for (Runnable runnable : queued) {
            runnable.run();
        }
        return heard;
    }

    @Test
    public void successReachesSuccessAndComplete() {
        assertEquals(List.of("success r", "complete"), finish(task(false, true, null, "r")));
    }

    @Test
    public void failureReachesFailureAndComplete() {
        assertEquals(List.of("failure boom", "complete"), finish(task(false, false, new Exception("boom"), null)));
    }

    @Test
    public void cancelledTaskReachesOnlyComplete() {
        Task task = task(true, false, null, null);
        assertEquals(List.of("complete"), finish(task));
        // The cast only passes if the first queued runnable is the complete dispatcher's, so the
        // success and failure dispatchers queued nothing for a cancelled task.
        assertSame(task, ((CompleteDispatchTask) queued.get(0)).task);
    }

    private static Task task(boolean canceled, boolean successful, Exception exception, Object result) {
        return new Task() {
            @Override public boolean isCanceled() { return canceled; }
            @Override public boolean isSuccessful() { return successful; }
            @Override public Exception getException() { return exception; }
            @Override public Object getResult() { return result; }
        };
    }
}
