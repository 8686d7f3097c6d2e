package unnamed;

/**
 * Publishes a BusEvent of any payload type.
 */
public interface EventPublisher {
    void post(BusEvent<?> event);
}
