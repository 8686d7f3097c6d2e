/*
 * Declares no methods; a class implements it purely as a type.
 */
package unnamed;

public interface AdRenderer {
}
