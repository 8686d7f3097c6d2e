/*
 * A method-free interface whose implementers share only the type.
 */
package unnamed;

public interface AdTracker {
}
