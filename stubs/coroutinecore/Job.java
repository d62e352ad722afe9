package coroutinecore;

import java.util.concurrent.CancellationException;

/**
 * Stand-in for the coroutine runtime's job: active until cancelled.
 */
public class Job {
    public static final Object Key = new Object();

    private volatile CancellationException cancellation;

    public boolean isActive() {
        return cancellation == null;
    }

    public void cancel(String message) {
        cancellation = new CancellationException(message);
    }

    /**
     * Returns null while active, where kotlinx.coroutines throws IllegalStateException.
     */
    public CancellationException getCancellationException() {
        return cancellation;
    }

    @Override
    public String toString() {
        return isActive() ? "Job{Active}" : "Job{Cancelled}";
    }
}
