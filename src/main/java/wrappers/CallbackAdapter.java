package wrappers;

import calls.BiConsumer;

import clients.ResultHolder;
import callbacks.ResultCallback;

import tasks.Continuation;

/**
 * Sends the stored callback to the holder's service, then completes the continuation with null.
 */
public final class CallbackAdapter implements BiConsumer {

    public final ResultCallback callback;

    public CallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o, Object o2) {
        // The arguments must be a ServiceClient and a Continuation; other types throw
        // ClassCastException.
        ResultHolder holder = (ServiceClient) o;
        Continuation continuation = (Continuation) o2;
        int version = ServiceConstants.VERSION;
        ((RemoteService) holder.getService()).send(this.callback);
        continuation.complete(null);
    }
}
