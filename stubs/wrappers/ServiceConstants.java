package wrappers;

/**
 * Stand-in for the service call's constants.
 */
public final class ServiceConstants {
    public static final int VERSION = 1;

    private ServiceConstants() {
    }
}
