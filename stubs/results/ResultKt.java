package results;

/**
 * Stand-in for the coroutine runtime's Result helpers.
 */
public final class ResultKt {
    private ResultKt() {
    }

    public static Object createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }
}
