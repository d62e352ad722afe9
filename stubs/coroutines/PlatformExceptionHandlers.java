package coroutines;

import coroutinecore.CoroutineExceptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Stand-in for the coroutine runtime's platform exception handlers.
 */
public final class PlatformExceptionHandlers {
    private PlatformExceptionHandlers() {
    }

    /**
     * The handlers that java.util.ServiceLoader finds.
     */
    public static List<CoroutineExceptionHandler> getHandlers() {
        List<CoroutineExceptionHandler> handlers = new ArrayList<>();
        for (CoroutineExceptionHandler handler : ServiceLoader.load(CoroutineExceptionHandler.class,
                CoroutineExceptionHandler.class.getClassLoader())) {
            handlers.add(handler);
        }
        return handlers;
    }

    /**
     * Hands the exception to the current thread's uncaught-exception handler.
     */
    public static void propagate(Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
