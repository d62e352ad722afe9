package coroutinecore;

import contexts.CoroutineContext;

/**
 * Stand-in for the coroutine runtime's exception handler, found through java.util.ServiceLoader.
 */
public interface CoroutineExceptionHandler {
    void handleException(CoroutineContext context, Throwable exception);
}
