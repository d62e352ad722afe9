package coroutines;

import contexts.CoroutineContext;

import java.util.concurrent.Executor;

/**
 * Stand-in for the coroutine runtime's dispatcher: runs resumes on its executor, or, without one,
 * on the resuming thread itself.
 */
public class Dispatcher {
    private final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    public boolean isDispatchNeeded(CoroutineContext context) {
        return executor != null;
    }

    public void dispatch(CoroutineContext context, Runnable task) {
        executor.execute(task);
    }
}
