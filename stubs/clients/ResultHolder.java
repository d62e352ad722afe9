package clients;

/**
 * Stand-in for the service call's client: it holds the service that calls go to.
 */
public interface ResultHolder {
    Object getService();
}
