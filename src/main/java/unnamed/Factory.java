package unnamed;

/**
 * Supplies a value of type T on each get call.
 */
public interface Factory<T> {
    T get();
}
