package wrappers;

/**
 * Stand-in for the service call's client: holds its service.
 */
public class ServiceClient {
    private final RemoteService service;

    public ServiceClient(RemoteService service) {
        this.service = service;
    }

    public RemoteService getService() {
        return service;
    }
}
