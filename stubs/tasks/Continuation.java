package tasks;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the service call's task continuation: completed with the call's result.
 */
public class Continuation extends CompletableFuture<Object> {
}
