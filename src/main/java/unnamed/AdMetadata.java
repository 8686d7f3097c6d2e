/*
 * Exposes the ad string that AdErrors puts into its error message.
 */
package unnamed;

public interface AdMetadata {
    String getAdString();
}
