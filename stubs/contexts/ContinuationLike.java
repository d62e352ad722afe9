package contexts;

/**
 * Stand-in for the coroutine runtime's continuation: what resumes a suspended call with a result.
 */
public interface ContinuationLike {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
