/*
 * Contract for ad loaders: one initialize step plus native, interstitial and rewarded loads, with
 * outcomes reported through callbacks or parameters.
 */
package unnamed;

import android.content.Context;

public interface AdLoader {
    void loadNativeAd(Context context, String unitId, AdType type, AdParams params, TokenHeaders headers);

    void loadInterstitial(Context context, String unitId, AdType type, AdLoadCallback callback);

    void initialize(Context context, boolean debug, AdLoadCallback callback);

    void loadRewarded(Context context, AdType type, AdParams params, TokenHeaders headers);
}
