/*
 * Subscription contract that registers a handler for an event type, optionally with the executor
 * to run it on.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface EventBus {
    <T> void subscribe(Class<T> eventType,
                       Executor executor,
                       BusHandler<? super T> handler);

    <T> void subscribe(Class<T> eventType,
                       BusHandler<? super T> handler);
}
