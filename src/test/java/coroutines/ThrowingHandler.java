package coroutines;

import contexts.CoroutineContext;
import coroutinecore.CoroutineExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A registered handler that records each exception and then fails itself.
 */
public class ThrowingHandler implements CoroutineExceptionHandler {
    /**
     * Static and never cleared, so it accumulates across tests. Read its last entry.
     */
    static final List<Throwable> handled = new ArrayList<>();

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        handled.add(exception);
        // Fails after recording, so tests can see the handler's own failure propagated.
        throw new IllegalArgumentException("handler failed");
    }
}
