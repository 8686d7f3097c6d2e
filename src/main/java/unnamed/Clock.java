package unnamed;

/**
 * Source of the current time, returned as a long by now.
 */
public interface Clock {
    long now();
}
