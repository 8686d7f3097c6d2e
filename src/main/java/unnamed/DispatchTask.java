/*
 * Wraps one event dispatch as a Runnable so it can be handed to an executor. The constructor
 * captures the receiver, transport context, callback and event, and run hands all four to
 * EventReceiver.dispatch.
 */
package unnamed;

public final class DispatchTask implements Runnable {

    public final EventReceiver receiver;

    public final TransportContext transportContext;

    public final EventRecord event;

    public final EventCallback callback;

    public DispatchTask(EventReceiver receiver,
                        TransportContext transportContext,
                        EventCallback callback,
                        EventRecord event) {
        this.receiver = receiver;
        this.transportContext = transportContext;
        this.callback = callback;
        this.event = event;
    }

    public static Runnable create(EventReceiver receiver,
                                  TransportContext transportContext,
                                  EventCallback callback,
                                  EventRecord event) {
        // Returns the task typed only as Runnable; the arguments keep the constructor's order,
        // with callback before event.
        return new DispatchTask(receiver, transportContext, callback, event);
    }

    @Override
    public void run() {
        // The receiver is passed as the first argument of the static dispatch method, not used as
        // the call target.
        EventReceiver.dispatch(receiver, transportContext, callback, event);
    }
}
