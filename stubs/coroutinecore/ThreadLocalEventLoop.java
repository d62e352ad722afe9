package coroutinecore;

/**
 * Stand-in for the coroutine runtime's event loop registry: one loop a thread.
 */
public final class ThreadLocalEventLoop {
    public static final ThreadLocalEventLoop INSTANCE = new ThreadLocalEventLoop();

    private final ThreadLocal<EventLoop> loops = ThreadLocal.withInitial(EventLoop::new);

    private ThreadLocalEventLoop() {
    }

    public EventLoop getEventLoop() {
        return loops.get();
    }
}
