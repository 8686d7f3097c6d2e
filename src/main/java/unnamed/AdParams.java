/*
 * An interface with no methods, implemented only as a type marker.
 */
package unnamed;

public interface AdParams {
}
