package unnamed;

/**
 * encode returns the given name unchanged.
 */
public final class EventEncoder {
    public static String encode(String name) {
        return name;
    }
}
