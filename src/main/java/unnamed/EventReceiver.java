package unnamed;

/**
 * Receives an event record together with its transport context and callback; dispatch forwards to
 * receive with the arguments reordered.
 */
public interface EventReceiver {
    void receive(TransportContext transportContext, EventRecord event, EventCallback callback);

    static void dispatch(EventReceiver receiver, TransportContext transportContext, EventCallback callback, EventRecord event) {
        receiver.receive(transportContext, event, callback);
    }
}
