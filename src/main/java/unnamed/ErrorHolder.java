/*
 * A mutable holder for a single Throwable in a public field, which stays null until something sets
 * it.
 */
package unnamed;

public class ErrorHolder {
    public Throwable throwable;
}
