package coroutines;

import contexts.ContinuationLike;
import contexts.CoroutineContext;
import coroutinecore.CompletionStates;
import results.ResultKt;

/**
 * Stand-in for the coroutine runtime's dispatched continuation: a continuation paired with its
 * dispatcher. When it runs, it resumes the continuation with the state stored on it.
 */
public class DispatchedContinuation implements ContinuationLike, Runnable {
    public final Dispatcher dispatcher;
    public final ContinuationLike continuation;
    public Object state = CancellableResumes.getUndefined();
    public int resumeMode;
    public Object countOrElement;

    public DispatchedContinuation(Dispatcher dispatcher, ContinuationLike continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        if (dispatcher.isDispatchNeeded(getContext())) {
            state = result;
            resumeMode = 0;
            dispatcher.dispatch(getContext(), this);
        } else {
            // Resumes at once, while kotlinx.coroutines may queue this on an active unconfined
            // event loop.
            continuation.resumeWith(result);
        }
    }

    @Override
    public void run() {
        // Never checks the job or installs countOrElement as the thread context, unlike
        // kotlinx.coroutines.
        Object taken = state;
        state = CancellableResumes.getUndefined();
        if (taken instanceof CompletionStates.CompletedExceptionally) {
            continuation.resumeWith(ResultKt.createFailure(((CompletionStates.CompletedExceptionally) taken).cause));
        } else if (taken instanceof CompletionStates.CompletedWithCancellation) {
            continuation.resumeWith(((CompletionStates.CompletedWithCancellation) taken).result);
        } else {
            continuation.resumeWith(taken);
        }
    }

    /**
     * A result that is dropped because the job was cancelled tells its onCancellation callback.
     */
    public void cancelCompletedResult(Object takenState, Throwable cause) {
        if (takenState instanceof CompletionStates.CompletedWithCancellation) {
            ((CompletionStates.CompletedWithCancellation) takenState).onCancellation.invoke(cause);
        }
    }

    public void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException);
        }
        Throwable cause = exception != null ? exception : finallyException;
        // kotlinx.coroutines wraps with its CoroutinesInternalError, an Error, not with
        // IllegalStateException.
        CoroutineExceptionUtils.handleCoroutineException(getContext(),
                new IllegalStateException("Fatal exception in coroutines machinery for " + this, cause));
    }
}
