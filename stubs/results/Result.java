package results;

/**
 * Stand-in for the coroutine runtime's Result: a success is the value itself, a failure is a
 * Failure that carries the throwable.
 */
public final class Result {
    private Result() {
    }

    public static Object wrap(Object value) {
        return value;
    }

    public static boolean isSuccess(Object result) {
        return !(result instanceof Failure);
    }

    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
