package wrappers;

import clients.ResultHolder;

/**
 * Stand-in for the service call's client: holds its service.
 */
public class ServiceClient implements ResultHolder {
    private final RemoteService service;

    public ServiceClient(RemoteService service) {
        this.service = service;
    }

    @Override
    public RemoteService getService() {
        return service;
    }
}
