/*
 * Empty interface declaring no methods; DefaultBackground implements it.
 */
package unnamed;

public interface BackgroundDelegate {
}
