package coroutines;

import contexts.CoroutineContext;

/**
 * Stand-in for the coroutine runtime's diagnostic exception: names the context an exception was
 * thrown in, with no stack trace of its own.
 */
public final class DiagnosticContextException extends RuntimeException {
    public DiagnosticContextException(CoroutineContext context) {
        super(String.valueOf(context), null, false, false);
    }
}
