package robust.shared;

/**
 * Treats null and a zero-length string alike, while a string of spaces counts as content.
 */
public final class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
