package coroutinecore;

import contexts.CoroutineContext;

/**
 * Stand-in for the coroutine runtime's scope.
 */
public interface CoroutineScope {
    CoroutineContext getCoroutineContext();
}
