/*
 * A single getter that supplies an ad unit id string.
 */
package unnamed;

public interface AdConfig {
    String getUnitId();
}
