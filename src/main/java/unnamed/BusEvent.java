package unnamed;

/**
 * An event that reports the class of its payload through getType.
 */
public interface BusEvent<T> {
    Class<T> getType();
}
