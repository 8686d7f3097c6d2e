package unnamed;

/**
 * Holds NO_RECEIVER, one shared Object instance usable as a sentinel value.
 */
public final class CallableRef {
    public static final Object NO_RECEIVER = new Object();
}
