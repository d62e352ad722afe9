package functions;

/**
 * Stand-in for the coroutine runtime's onCancellation callback: told the cause of a cancellation.
 */
public interface Block {
    void invoke(Throwable cause);
}
