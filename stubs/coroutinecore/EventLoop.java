package coroutinecore;

import java.util.ArrayDeque;

/**
 * Stand-in for the coroutine runtime's event loop: a use count and a queue of resumes waiting to
 * run on this thread.
 */
public class EventLoop {
    private static final long UNCONFINED = 1L << 32;

    private long useCount;
    private final ArrayDeque<Runnable> unconfinedQueue = new ArrayDeque<>();

    public boolean isUnconfinedLoopActive() {
        return useCount >= UNCONFINED;
    }

    public void dispatchUnconfined(Runnable task) {
        unconfinedQueue.addLast(task);
    }

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? UNCONFINED : 1;
    }

    public void decrementUseCount(boolean unconfined) {
        useCount -= unconfined ? UNCONFINED : 1;
    }

    /**
     * Runs one waiting resume; false when none waits.
     */
    public boolean processUnconfinedEvent() {
        Runnable task = unconfinedQueue.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
