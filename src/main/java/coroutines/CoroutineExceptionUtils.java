/*
 * Gives an exception to each platform exception handler in turn, then attaches the context as a
 * suppressed diagnostic and propagates the exception.
 */
package coroutines;

import coroutinecore.CoroutineExceptionHandler;
import coroutinecore.HandlerExceptions;

import results.ExceptionHandling;

import contexts.CoroutineContext;

import java.util.Iterator;

public abstract class CoroutineExceptionUtils {

    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        Iterator<CoroutineExceptionHandler> iterator = PlatformExceptionHandlers.getHandlers().iterator();
        while (iterator.hasNext()) {
            CoroutineExceptionHandler handler = iterator.next();
            try {
                handler.handleException(context, exception);
            } catch (Throwable ex) {
                // A handler that throws has its failure wrapped with the original exception and
                // propagated, and the loop goes on to the remaining handlers.
                PlatformExceptionHandlers.propagate(HandlerExceptions.wrap(exception, ex));
            }
        }
        try {
            // Any failure while attaching the diagnostic is swallowed so the original exception is
            // still propagated.
            ExceptionHandling.addSuppressed(exception, new DiagnosticContextException(context));
        } catch (Throwable ex) {}
        PlatformExceptionHandlers.propagate(exception);
    }
}
