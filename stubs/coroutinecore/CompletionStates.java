package coroutinecore;

import functions.Block;
import results.Result;

/**
 * Stand-in for the coroutine runtime's completion states: a result as it is stored on a
 * continuation waiting to be resumed.
 */
public final class CompletionStates {
    private CompletionStates() {
    }

    public static Object toState(Object result, Block onCancellation) {
        if (result instanceof Result.Failure) {
            return new CompletedExceptionally(((Result.Failure) result).exception);
        }
        return onCancellation != null ? new CompletedWithCancellation(result, onCancellation) : result;
    }

    /**
     * Keeps only the cause; the kotlinx.coroutines version also records whether the exception was
     * handled.
     */
    public static final class CompletedExceptionally {
        public final Throwable cause;

        CompletedExceptionally(Throwable cause) {
            this.cause = cause;
        }
    }

    public static final class CompletedWithCancellation {
        public final Object result;
        public final Block onCancellation;

        CompletedWithCancellation(Object result, Block onCancellation) {
            this.result = result;
            this.onCancellation = onCancellation;
        }
    }
}
