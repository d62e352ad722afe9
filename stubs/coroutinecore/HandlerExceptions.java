package coroutinecore;

/**
 * Stand-in for the coroutine runtime's wrapping of a handler's own failure.
 */
public final class HandlerExceptions {
    private HandlerExceptions() {
    }

    public static Throwable wrap(Throwable original, Throwable handlerFailure) {
        if (original == handlerFailure) {
            return original;
        }
        RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerFailure);
        wrapped.addSuppressed(original);
        return wrapped;
    }
}
