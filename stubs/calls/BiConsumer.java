package calls;

/**
 * Stand-in for the service call's two-argument callback.
 */
public interface BiConsumer {
    void accept(Object first, Object second);
}
