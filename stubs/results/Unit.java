package results;

/**
 * Stand-in for the coroutine runtime's Unit.
 */
public enum Unit {
    INSTANCE
}
