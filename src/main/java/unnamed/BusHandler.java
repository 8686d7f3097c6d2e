package unnamed;

/**
 * Handles one BusEvent whose payload type matches the handler's own type.
 */
public interface BusHandler<T> {
    void handle(BusEvent<T> event);
}
