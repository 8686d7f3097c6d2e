/*
 * Lets an implementation react to an ad failure passed in as an Exception.
 */
package unnamed;

public interface AdsErrorHandler {
    void handleError(Exception error);
}
