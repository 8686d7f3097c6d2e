/*
 * Event bus that delivers each posted event to the handlers subscribed to its exact type, each
 * handler on its own executor. Events posted before drainQueue runs are held in a queue and
 * replayed by it; after that, post dispatches at once. The bus's lock guards the subscriber map
 * and the queue, and dispatch runs outside it.
 */
package unnamed;

import androidx.annotation.GuardedBy;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class QueuedEventBus implements EventBus, EventPublisher {
    public final Executor defaultExecutor;
    @GuardedBy("this")
    public final Map<Class<?>, ConcurrentHashMap<BusHandler<Object>, Executor>> subscribers;
    @GuardedBy("this")
    public Queue<BusEvent<?>> pendingEvents;

    public QueuedEventBus(Executor executor) {
        this.subscribers = new HashMap();
        this.pendingEvents = new ArrayDeque();
        this.defaultExecutor = executor;
    }

    public static void dispatchToSubscriber(Map.Entry entry, BusEvent event) {
        BusHandler handler = (BusHandler) entry.getKey();
        handler.handle(event);
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, BusHandler<? super T> handler) {
        Checks.checkNotNull(type);
        Checks.checkNotNull(handler);
        Checks.checkNotNull(executor);
        if (!this.subscribers.containsKey(type)) {
            this.subscribers.put(type, new ConcurrentHashMap());
        }
        // Subscribing the same handler again for a type replaces its executor rather than adding a
        // second delivery.
        this.subscribers.get(type).put((BusHandler<Object>) handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> type, BusHandler<? super T> handler) {
        subscribe(type, this.defaultExecutor, handler);
    }

    // Delivers the events queued before this call; afterwards events are delivered directly.
    public void drainQueue() {
        Queue<BusEvent<?>> pending = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                pending = this.pendingEvents;
                // Nulling the field under the lock makes later posts skip the queue, and a second
                // drain finds nothing to replay.
                this.pendingEvents = null;
            }
        }
        if (pending != null) {
            for (BusEvent<?> event : pending) {
                post(event);
            }
        }
    }

    public final synchronized Set<Map.Entry<BusHandler<Object>, Executor>> getSubscribers(BusEvent<?> event) {
        Map<BusHandler<Object>, Executor> subscribers = this.subscribers.get(event.getType());
        // Returns the live entry set of the inner map, so post iterates a weakly consistent view
        // of the subscriptions.
        return subscribers == null ? Collections.emptySet() : subscribers.entrySet();
    }

    public void post(BusEvent<?> event) {
        Checks.checkNotNull(event);
        synchronized (this) {
            Queue<BusEvent<?>> queue = this.pendingEvents;
            if (queue != null) {
                queue.add(event);
                return;
            }
        }
        for (Map.Entry<BusHandler<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(() -> dispatchToSubscriber(entry, event));
        }
    }
}
