/*
 * Resumes a continuation with a result, dispatching it when its dispatcher requires that and
 * otherwise running it inline through the thread-local event loop. A DispatchedContinuation whose
 * dispatcher needs dispatch, or that arrives while an unconfined loop is already active, has its
 * state and resume mode stored first and is then queued, which avoids deep nested resumes.
 * Otherwise the resume runs on the current thread inside an incremented event-loop use count. It
 * checks the context's Job for cancellation, switches thread-context elements around the resume
 * and drains queued unconfined events before the count is decremented. Any other continuation is
 * resumed directly, and onCancellation is not used for it.
 */
package coroutines;

import coroutinecore.CompletionStates;
import coroutinecore.CoroutineContexts;
import coroutinecore.EventLoop;
import coroutinecore.Job;
import coroutinecore.ThreadLocalEventLoop;

import results.Result;
import results.ResultKt;

import contexts.ContinuationLike;
import contexts.CoroutineContext;

import functions.Block;

import java.util.concurrent.CancellationException;

public abstract class CancellableResumes {
    private static final Symbol UNDEFINED = new Symbol("UNDEFINED");
    public static final Symbol REUSABLE_CLAIMED = new Symbol("REUSABLE_CLAIMED");

    public static final Symbol getUndefined() {
        return UNDEFINED;
    }

    public static final void resumeCancellableWith(ContinuationLike continuation, Object result, Block onCancellation) {
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
            // The state combines the result and onCancellation once; both queued paths store it,
            // and the cancellation path hands it to cancelCompletedResult.
            Object state = CompletionStates.toState(result, onCancellation);
            if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
            } else {
                EventLoop eventloop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
                if (eventloop.isUnconfinedLoopActive()) {
                    dispatched.state = state;
                    dispatched.resumeMode = 1;
                    eventloop.dispatchUnconfined(dispatched);
                } else {
                    // Incremented here and decremented on each exit: after a normal run, after
                    // handleFatalException returns, or before rethrowing when handleFatalException
                    // itself throws.
                    eventloop.incrementUseCount(true);

                    // After the resume, the loop that follows runs every unconfined event queued
                    // meanwhile while this thread still holds the use count.
                    try {
                        boolean cancelled;
                        Job job = (Job) dispatched.getContext().get(Job.Key);
                        // A missing Job counts as active; an inactive Job replaces the result with
                        // a failure carrying its cancellation exception, so the original result is
                        // never delivered.
                        if (job != null && !job.isActive()) {
                            CancellationException cancellationException = job.getCancellationException();
                            dispatched.cancelCompletedResult(state, cancellationException);
                            dispatched.resumeWith(Result.wrap(ResultKt.createFailure(cancellationException)));
                            cancelled = true;
                        } else {
                            cancelled = false;
                        }

                        if (!cancelled) {
                            ContinuationLike delegate = dispatched.continuation;
                            Object countOrElement = dispatched.countOrElement;
                            CoroutineContext coroutineContext = delegate.getContext();
                            // Installs the continuation's thread-context elements for the inline
                            // resume; the finally block restores the old values even if resumeWith
                            // throws.
                            Object oldValue = ThreadContextUtils.updateThreadContext(coroutineContext, countOrElement);
                            // Only a real previous value is recorded as undispatched completion;
                            // NO_THREAD_ELEMENTS means nothing was installed.
                            if (oldValue != ThreadContextUtils.NO_THREAD_ELEMENTS) {
                                CoroutineContexts.updateUndispatchedCompletion(delegate, coroutineContext, oldValue);
                            }

                            try {
                                dispatched.continuation.resumeWith(result);
                            } finally {
                                ThreadContextUtils.restoreThreadContext(coroutineContext, oldValue);
                            }
                        }

                        while (eventloop.processUnconfinedEvent());
                    } catch (Throwable t) {
                        try {
                            dispatched.handleFatalException(t, null);
                        } catch (Throwable t2) {
                            eventloop.decrementUseCount(true);
                            throw t2;
                        }
                    }

                    eventloop.decrementUseCount(true);
                }
            }
        } else {
            continuation.resumeWith(result);
        }

    }

    public static void resumeCancellableWith(ContinuationLike continuation, Object result, Block onCancellation, int mask, Object marker) {
        // Bit value 2 in mask drops onCancellation: mask 2 or 3 passes null, while mask 0 or 1
        // keeps the given block.
        if ((mask & 2) != 0) {
            onCancellation = null;
        }
        resumeCancellableWith(continuation, result, onCancellation);
    }
}
