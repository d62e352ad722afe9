/*
 * Coroutine scope that holds the context passed to its constructor and returns it unchanged.
 */
package coroutines;

import coroutinecore.CoroutineScope;

import contexts.CoroutineContext;

public final class CoroutineScopeImpl implements CoroutineScope {
    private final CoroutineContext coroutineContext;

    public CoroutineScopeImpl(CoroutineContext context) {
        this.coroutineContext = context;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public String toString() {
        // For example, a context that prints as X gives "CoroutineScope(coroutineContext=X)".
        return "CoroutineScope(coroutineContext=" + this.getCoroutineContext() + ')';
    }
}
