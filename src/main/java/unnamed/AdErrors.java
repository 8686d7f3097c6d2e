/*
 * Creates, without throwing, an IllegalStateException naming the metadata's ad string.
 */
package unnamed;

public final class AdErrors {
    public static Exception createError(AdMetadata config) {
        return new IllegalStateException("No query info for ad " + config.getAdString());
    }
}
