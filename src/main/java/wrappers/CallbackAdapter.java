/*
 * Adapter that passes its stored callback to a client's service and then completes a continuation.
 */
package wrappers;

import calls.BiConsumer;

import callbacks.ResultCallback;

import tasks.Continuation;

public final class CallbackAdapter implements BiConsumer {

    public final ResultCallback callback;

    public CallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o, Object o2) {
        // Both arguments are cast unchecked, so any other types throw ClassCastException before
        // anything is sent.
        ServiceClient holder = (ServiceClient) o;
        Continuation continuation = (Continuation) o2;
        holder.getService().send(this.callback);
        // Completion with null happens only after send returns; if send throws, the continuation
        // is never completed.
        continuation.complete(null);
    }
}
