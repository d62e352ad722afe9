package coroutinecore;

import contexts.ContinuationLike;
import contexts.CoroutineContext;

/**
 * Stand-in for the coroutine runtime's context helpers.
 */
public final class CoroutineContexts {
    private CoroutineContexts() {
    }

    /**
     * The runtime marks an undispatched completion here so that it restores the thread context
     * itself; the stand-in has no undispatched coroutines, so there is nothing to mark.
     */
    public static void updateUndispatchedCompletion(ContinuationLike continuation, CoroutineContext context, Object oldValue) {
    }
}
