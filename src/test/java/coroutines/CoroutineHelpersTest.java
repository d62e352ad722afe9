/*
 * Exercises the coroutines package's resume, exception and scope helpers, plus IconSize and
 * CallbackAdapter, on Android. Continuations come from recorder, which appends "name:result" to
 * the shared resumed list, or "name:" with the failure's simple class name. Contexts hold only a
 * Job under Job.Key, from withJob. A Dispatcher built on a queue holds its work until the test
 * runs it; one built on null resumes on the calling thread. ThrowingHandler keeps a static list,
 * so it gathers exceptions across tests.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import callbacks.ResultCallback;
import contexts.ContinuationLike;
import contexts.CoroutineContext;
import coroutinecore.Job;
import coroutinecore.ThreadLocalEventLoop;
import results.Result;
import sizes.IconSize;
import tasks.Continuation;
import wrappers.CallbackAdapter;
import wrappers.RemoteService;
import wrappers.ServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The coroutine helpers, CallbackAdapter and IconSize, on Android.
 */
@RunWith(RobolectricTestRunner.class)
public class CoroutineHelpersTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty each time.
     */
    private final List<Object> resumed = new ArrayList<>();

    private ContinuationLike recorder(CoroutineContext context, String name) {
        return new ContinuationLike() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object result) {
                // A success is recorded as its value, and a Result.Failure as its exception's
                // simple class name, giving for example "a:CancellationException".
                resumed.add(name + ":" + (Result.isSuccess(result) ? result : ((Result.Failure) result).exception.getClass().getSimpleName()));
            }
        };
    }

    private static CoroutineContext withJob(Job job) {
        return new CoroutineContext(Collections.singletonMap(Job.Key, job));
    }

    @Test
    public void dispatcherRunsTheResumeWithTheStoredResult() {
        List<Runnable> queued = new ArrayList<>();
        // The dispatcher hands its work to queued::add, so the resume waits until the test runs
        // the queue.
        DispatchedContinuation dispatched = new DispatchedContinuation(new Dispatcher(queued::add), recorder(withJob(new Job()), "a"));
        CancellableResumes.resumeCancellableWith(dispatched, "one", null);
        assertTrue(resumed.isEmpty());
        assertEquals(1, dispatched.resumeMode);
        // Running the queued task delivers the stored result "one" to the continuation.
        queued.get(0).run();
        assertEquals(List.of("a:one"), resumed);
    }

    @Test
    public void inlineResumesQueueNestedResumesOnTheThreadsLoop() {
        ContinuationLike inner = recorder(withJob(new Job()), "inner");
        ContinuationLike outer = new ContinuationLike() {
            @Override
            public CoroutineContext getContext() {
                return withJob(new Job());
            }

            @Override
            public void resumeWith(Object result) {
                // This resume starts while outer is still resuming on the same thread; "outer:one"
                // comes first, so the nested resume waits on the thread's event loop until outer
                // returns.
                CancellableResumes.resumeCancellableWith(new DispatchedContinuation(new Dispatcher(null), inner), "two", null);
                resumed.add("outer:" + result);
            }
        };
        CancellableResumes.resumeCancellableWith(new DispatchedContinuation(new Dispatcher(null), outer), "one", null);
        assertEquals(List.of("outer:one", "inner:two"), resumed);
        // Once the outer resume returns, the unconfined loop is no longer active.
        assertFalse(ThreadLocalEventLoop.INSTANCE.getEventLoop().isUnconfinedLoopActive());
    }

    @Test
    public void cancelledJobResumesWithItsCancellationAndDropsTheResult() {
        Job job = new Job();
        // The job is cancelled before the resume, so "one" is dropped and a CancellationException
        // is delivered.
        job.cancel("gone");
        List<Throwable> causes = new ArrayList<>();
        CancellableResumes.resumeCancellableWith(new DispatchedContinuation(new Dispatcher(null), recorder(withJob(job), "a")), "one", causes::add);
        assertEquals(List.of("a:CancellationException"), resumed);
        // The onCancellation callback gets the job's own cancellation exception, the same
        // instance.
        assertSame(job.getCancellationException(), causes.get(0));

        // Mask bit 2 drops the onCancellation callback.
        CancellableResumes.resumeCancellableWith(new DispatchedContinuation(new Dispatcher(null), recorder(withJob(job), "b")), "one", causes::add, 2, null);
        // The count stays at 1, so the second callback was never called.
        assertEquals(1, causes.size());
        assertEquals("b:CancellationException", resumed.get(1));
    }

    @Test
    public void handlerFailureIsPropagatedWrappedAndTheOriginalStill() {
        List<Throwable> propagated = new ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        // Captures propagated exceptions; the finally block restores the previous handler for
        // anything that later runs on this thread.
        thread.setUncaughtExceptionHandler((t, e) -> propagated.add(e));
        IllegalStateException original = new IllegalStateException("boom");
        try {
            CoroutineExceptionUtils.handleCoroutineException(withJob(new Job()), original);
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
        // The list is static and shared by all tests, so only its last element belongs to this
        // call.
        assertSame(original, ThrowingHandler.handled.get(ThrowingHandler.handled.size() - 1));
        // Two exceptions reach the thread handler. The first has ThrowingHandler's failure as its
        // cause and the original suppressed. The second is the original, which itself carries a
        // DiagnosticContextException.
        assertEquals(2, propagated.size());
        assertEquals("handler failed", propagated.get(0).getCause().getMessage());
        assertSame(original, propagated.get(0).getSuppressed()[0]);
        assertSame(original, propagated.get(1));
        assertTrue(original.getSuppressed()[0] instanceof DiagnosticContextException);
    }

    @Test
    public void scopeEnvironmentAndIconSize() {
        CoroutineContext context = withJob(new Job());
        assertEquals("CoroutineScope(coroutineContext=" + context + ")", new CoroutineScopeImpl(context).toString());
        assertTrue(AndroidEnvironment.getHasAndroidBuild());
        // Code 1 gives MINI, and code 7 gives NORMAL.
        assertEquals(IconSize.MINI, IconSize.fromCode(1));
        assertEquals(IconSize.NORMAL, IconSize.fromCode(7));
    }

    @Test
    public void callbackAdapterSendsTheCallbackAndCompletes() {
        List<String> results = new ArrayList<>();
        ResultCallback callback = (title, url) -> results.add(title + " " + url);
        RemoteService service = new RemoteService();
        Continuation continuation = new Continuation();
        // accept completes the continuation at once with a null result, while the callback fires
        // later, when the service publishes.
        new CallbackAdapter(callback).accept(new ServiceClient(service), continuation);
        assertTrue(continuation.isDone());
        assertNull(continuation.join());
        service.publish("Bell", "https://example.com/bell");
        assertEquals(List.of("Bell https://example.com/bell"), results);

        try {
            // A RemoteService passed where a ServiceClient is expected must throw
            // ClassCastException; returning passes the test, and falling through fails it.
            new CallbackAdapter(callback).accept(service, continuation);
        } catch (ClassCastException expected) {
            return;
        }
        throw new AssertionError("a wrong holder must be refused");
    }
}
