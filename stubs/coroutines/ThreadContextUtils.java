package coroutines;

import contexts.CoroutineContext;

/**
 * Stand-in for the coroutine runtime's thread context: the element a resume installs on its
 * thread while it runs.
 */
public final class ThreadContextUtils {
    public static final Symbol NO_THREAD_ELEMENTS = new Symbol("NO_THREAD_ELEMENTS");

    private static final ThreadLocal<Object> CURRENT = new ThreadLocal<>();

    private ThreadContextUtils() {
    }

    /**
     * Installs countOrElement on this thread and returns what it replaces; NO_THREAD_ELEMENTS when
     * there is nothing to install.
     */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        // Unlike the runtime, null never reads elements from the context.
        if (countOrElement == null) {
            return NO_THREAD_ELEMENTS;
        }
        Object old = CURRENT.get();
        CURRENT.set(countOrElement);
        return old;
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        if (oldState != NO_THREAD_ELEMENTS) {
            CURRENT.set(oldState);
        }
    }
}
