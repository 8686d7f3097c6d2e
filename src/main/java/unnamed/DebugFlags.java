package unnamed;

/**
 * Holds one global mutable boolean flag, which is false until it is set.
 */
public final class DebugFlags {
    public static boolean a;
}
