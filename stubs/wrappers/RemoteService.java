package wrappers;

import callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the remote service: it keeps each callback it is sent and hands every result it
 * publishes to them.
 */
public class RemoteService {
    private final List<ResultCallback> callbacks = new ArrayList<>();

    public void send(ResultCallback callback) {
        callbacks.add(callback);
    }

    public void publish(String title, String url) {
        for (ResultCallback callback : callbacks) {
            callback.onResult(title, url);
        }
    }
}
