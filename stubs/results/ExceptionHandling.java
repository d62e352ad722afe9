package results;

/**
 * Stand-in for the coroutine runtime's exception helpers.
 */
public final class ExceptionHandling {
    private ExceptionHandling() {
    }

    public static void addSuppressed(Throwable exception, Throwable other) {
        if (exception != other) {
            exception.addSuppressed(other);
        }
    }
}
